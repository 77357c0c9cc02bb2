/*
 * Tests the material library screen and its "more" list against the PhotoTestKit server, which
 * setUp starts and tearDown stops for each test. settle() waits until a condition holds while
 * lists fill from the server. The first test walks the library's three sections, opens a detail
 * from the first one and likes a picture there, then follows the second section's more link. The
 * second test opens a more list directly and taps into the material pager.
 */
package com.bramerel.app.main.material

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.R
import com.bramerel.app.bean.HotGroupBean
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.main.PhotoTestKit
import com.bramerel.app.main.PhotoTestKit.settle
import com.bramerel.app.main.art.MaterialActivity
import com.bramerel.app.main.picdetail.PicDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MaterialLibraryTest {
    @Before
    fun setUp() = PhotoTestKit.start()

    @After
    fun tearDown() = PhotoTestKit.stop()

    /**
     * Rows bind only after layout, so this waits until a holder exists for the position before
     * clicking its item view.
     */
    private fun RecyclerView.tap(position: Int) {
        settle { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun libraryShowsStickersMattingsAndSoupsOpeningDetailAndMore() {
        val a = Robolectric.buildActivity(MaterialLibActivity::class.java).setup().get()
        val sections = a.findViewById<ViewGroup>(R.id.ll_sections)
        // Each child of ll_sections holds its own list. The test expects exactly three sections,
        // in the order the titles below show.
        val lists = (0 until 3).map { sections.getChildAt(it).findViewById<RecyclerView>(R.id.rv_section) }
        // Every section shows five items once its data has arrived, and the titles are only
        // compared after that.
        settle { lists.all { it.adapter?.itemCount == 5 } }
        assertEquals(listOf("贴纸", "抠图", "鸡汤"), (0 until 3).map { sections.getChildAt(it).findViewById<TextView>(R.id.tv_section_title).text })
        lists[0].tap(1)
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(PicDetailActivity::class.java.name, detail.component?.className)
        // The section index and page_type do not line up: section 0's detail sends 1, section 1's
        // more link sends 0, and the direct more test uses 2 with the third title.
        assertEquals(1, detail.getIntExtra("page_type", -1))
        assertEquals("贴纸", detail.getStringExtra("category_name"))
        // The detail receives the section's whole group as a serializable extra, so pic_list can
        // be read straight from the intent.
        assertEquals(2001L, (detail.getSerializableExtra("pic_list") as HotGroupBean).pic_list!![0].pic_id)
        // The server sends no like count for materials: the detail counts from 0.
        val rows = Robolectric.buildActivity(PicDetailActivity::class.java, detail).setup().get().findViewById<RecyclerView>(R.id.recycler_view)
        // A local function that looks the row up again on every call, so each read sees the
        // current binding rather than a stale holder.
        fun likes() = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_like_count).text
        settle { rows.findViewHolderForAdapterPosition(0) != null }
        assertEquals("0", likes())
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_like).performClick()
        settle()
        // Liking raises the count from 0 to 1 once the click's work has settled.
        assertEquals("1", likes())
        // The more link belongs to the second section, so the more screen opens with that
        // section's page_type.
        sections.getChildAt(1).findViewById<TextView>(R.id.tv_section_more).performClick()
        val more = shadowOf(a).nextStartedActivity
        assertEquals(MaterialMoreActivity::class.java.name, more.component?.className)
        assertEquals(0, more.getIntExtra("page_type", -1))
    }

    @Test
    fun moreListsTheWholeLibraryAndOpensTheMaterialPager() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MaterialMoreActivity::class.java).putExtra("page_type", 2).putExtra("name", "鸡汤")
        val a = Robolectric.buildActivity(MaterialMoreActivity::class.java, intent).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        settle { list.adapter?.itemCount == 5 }
        assertEquals("鸡汤", a.findViewById<TextView>(R.id.textTitle).text)
        list.tap(2)
        val pager = shadowOf(a).nextStartedActivity
        assertEquals(MaterialActivity::class.java.name, pager.component?.className)
        // The pager gets both the tapped position and the whole list, so entry 2 of tag_pic_group
        // is the tapped picture, id 4003.
        assertEquals(2, pager.getIntExtra("tag_pic_position", -1))
        assertEquals("library", pager.getStringExtra("tag_from"))
        // The extra comes back as an untyped list; filterIsInstance keeps only HotPicBean entries
        // before indexing.
        assertEquals(4003L, (pager.getSerializableExtra("tag_pic_group") as List<*>).filterIsInstance<HotPicBean>()[2].pic_id)
    }
}
