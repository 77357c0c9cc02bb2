/*
 * Makes the view for each tab type. Every view gets two drawables, a label from string resources,
 * and the same pair of shared colors.
 */
package app.tabs

import android.content.Context
import app.util.ValidityUtils
import com.cm.video.R
import com.cm.video.view.MainTabView
import com.cm.video.view.TabType

object TabViewFactory {
    /**
     * Both colors are read once, on first use of this object, through the application resources,
     * so VideoFactory must already hold the application by then.
     */
    val colorNormal: Int = ValidityUtils.getColorRes(R.color.color_tab_normal)
    val colorSelected: Int = ValidityUtils.getColorRes(R.color.color_tab_select)

    /**
     * Entry point used by TabListProvider.getTabView; it forwards unchanged to buildTabView.
     */
    fun createTabView(context: Context, type: TabType): MainTabView {
        return buildTabView(context, type)
    }

    fun buildTabView(context: Context, type: TabType): MainTabView {
        // Branches differ only in their two drawables and their label string. The when covers
        // every TabType, so a new type fails to compile until it gets a branch here.
        return when (type) {
            TabType.photo -> MainTabView(
                context,
                R.drawable.ic_bianji_w,
                R.drawable.ic_bianji_x,
                ValidityUtils.getStringText(R.string.tab_text_photo),
                colorNormal,
                colorSelected
            )

            TabType.mvideo -> MainTabView(
                context,
                R.drawable.ic_xiaojiejie_w,
                R.drawable.ic_xiaojiejie_x,
                ValidityUtils.getStringText(R.string.tab_text_xiaojiejie),
                colorNormal,
                colorSelected
            )

            TabType.callshow -> MainTabView(
                context,
                R.drawable.ic_shenghuoquan_w,
                R.drawable.ic_shenghuoquan_x,
                ValidityUtils.getStringText(R.string.tab_text_callshow),
                colorNormal,
                colorSelected
            )

            TabType.my -> MainTabView(
                context,
                R.drawable.ic_wode_w,
                R.drawable.ic_wode_x,
                ValidityUtils.getStringText(R.string.tab_text_my),
                colorNormal,
                colorSelected
            )

            TabType.learning -> MainTabView(
                context,
                R.drawable.ic_learning_w,
                R.drawable.ic_learning_x,
                ValidityUtils.getStringText(R.string.tab_text_learning),
                colorNormal,
                colorSelected
            )
        }
    }
}
