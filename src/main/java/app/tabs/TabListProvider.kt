/*
 * Serves tabs from a fixed list of tab types. The count is the list size, and each position maps
 * to a view built by TabViewFactory and to a fragment chosen by type.
 */
package app.tabs

import android.content.Context
import androidx.fragment.app.Fragment
import com.alvaza.learning.ui.learning.LearningContainerFragment
import com.cm.video.main.callshow.PrettyGirlFragment2
import com.cm.video.main.callshow.VideoListFragment2
import com.cm.video.main.photo.PhotoFragment
import com.cm.video.main.setting.SettingFragment
import com.cm.video.view.MainTabView
import com.cm.video.view.TabType

class TabListProvider(private val tabs: List<TabType>) : TabProvider {
    override val tabCount: Int
        get() = tabs.size

    override fun getTabView(context: Context, position: Int): MainTabView {
        return TabViewFactory.createTabView(context, tabs[position])
    }

    override fun getTabType(position: Int): TabType {
        return tabs[position]
    }

    override fun createFragment(position: Int): Fragment {
        // The when covers every TabType, so no else branch is needed. A new fragment is made on
        // each call, and a position outside the list throws.
        return when (tabs[position]) {
            TabType.photo -> PhotoFragment()
            TabType.mvideo -> PrettyGirlFragment2()
            TabType.callshow -> VideoListFragment2()
            TabType.my -> SettingFragment.newInstance()
            TabType.learning -> LearningContainerFragment()
        }
    }
}
