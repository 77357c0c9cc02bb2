/*
 * Builds one section per LIBRARIES entry, each with its own three-column grid filled from page 1
 * of MaterialLibViewModel. The more link opens MaterialMoreActivity with the same page type and
 * name.
 */
package com.bramerel.app.main.material

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sdk.core.ui.base.BaseActivity2
import com.bramerel.app.R
import com.bramerel.app.core.viewmodel.MaterialLibViewModel
import com.bramerel.app.main.picdetail.PicDetailActivity

/**
 * The material library: the first page of stickers, mattings and soups, each opening its pictures'
 * detail, with a "more" link to the whole library.
 */
class MaterialLibActivity : BaseActivity2(R.layout.activity_material_lib) {
    private val viewModel: MaterialLibViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.imageBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.textTitle).setText(R.string.material_lib)
        val sections = findViewById<LinearLayout>(R.id.ll_sections)
        for ((pageType, name) in LIBRARIES) {
            val section = layoutInflater.inflate(R.layout.item_material_section, sections, false)
            // Inflated with attachToRoot false and added right away, so the sections appear in
            // LIBRARIES order.
            sections.addView(section)
            section.findViewById<TextView>(R.id.tv_section_title).text = name
            section.findViewById<View>(R.id.tv_section_more).setOnClickListener { MaterialMoreActivity.start(this, pageType, name) }
            val list = section.findViewById<RecyclerView>(R.id.rv_section)
            list.layoutManager = GridLayoutManager(this, 3)
            // Each section observes its own LiveData; a null page or group leaves that grid empty.
            viewModel.loadPage(pageType, 1).observe(this) { page ->
                val group = page?.toGroup(pageType, name) ?: return@observe
                // A new adapter is made for each result. Any tap opens the detail for the whole
                // group, since the tapped position is not passed on.
                list.adapter = MaterialGridAdapter { PicDetailActivity.startWithCategory(this, group, pageType, name) }.apply {
                    setData(group.pic_list.orEmpty().toMutableList())
                }
            }
        }
    }

    /**
     * Entries are shown in list order, and each page type goes unchanged to MaterialMoreActivity
     * and PicDetailActivity.
     */
    companion object {
        /** Page type (the cache folder code of BgImageManager) and name of each library. */
        val LIBRARIES = listOf(1 to "贴纸", 0 to "抠图", 2 to "鸡汤")
    }
}
