/*
 * Loads one library page at a time through MaterialLibViewModel and appends each to one
 * MaterialGridAdapter. SmartRefreshLayout's load-more asks for the next page and stays on only
 * while the result reports has_next.
 */
package com.bramerel.app.main.material

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sdk.core.ui.base.BaseActivity2
import com.bramerel.app.R
import com.bramerel.app.core.viewmodel.MaterialLibViewModel
import com.bramerel.app.main.art.MaterialActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * One whole library, page by page as the list is pulled up; a material opens the material pager.
 */
class MaterialMoreActivity : BaseActivity2(R.layout.activity_material_more) {
    private val viewModel: MaterialLibViewModel by viewModels()
    private val adapter: MaterialGridAdapter by lazy {
        MaterialGridAdapter { position -> MaterialActivity.start(this, adapter.items(), position, "library") }
    }
    /**
     * The next page to ask for; it moves on only after a page arrives.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pageType = intent.getIntExtra("page_type", 0)
        val name = intent.getStringExtra("name").orEmpty()
        findViewById<View>(R.id.imageBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.textTitle).text = name
        findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = adapter
        }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener { load(pageType, name, refreshLayout) }
        load(pageType, name, refreshLayout)
    }

    private fun load(pageType: Int, name: String, refreshLayout: SmartRefreshLayout) {
        viewModel.loadPage(pageType, page).observe(this) { result ->
            refreshLayout.finishLoadMore()
            // A failed page leaves page unchanged, so the next pull asks for it again.
            val pics = result?.toGroup(pageType, name)?.pic_list ?: return@observe
            adapter.items().addAll(pics)
            // For example, with 6 items shown and 3 added, itemCount is 9, and the insert covers
            // positions 6 to 8.
            adapter.notifyItemRangeInserted(adapter.itemCount - pics.size, pics.size)
            // A null has_next counts as no next page.
            refreshLayout.setEnableLoadMore(result.has_next == true)
            page++
        }
    }

    companion object {
        fun start(context: Context, pageType: Int, name: String) {
            // The extra keys match those that onCreate reads; a missing page_type reads as 0.
            context.startActivity(Intent(context, MaterialMoreActivity::class.java).putExtra("page_type", pageType).putExtra("name", name))
        }
    }
}
