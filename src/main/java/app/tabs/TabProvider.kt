/*
 * Contract a tab host uses to get the tab count and, for each position, its view, type and
 * fragment.
 */
package app.tabs

import android.content.Context
import androidx.fragment.app.Fragment
import com.cm.video.view.MainTabView
import com.cm.video.view.TabType

interface TabProvider {
    val tabCount: Int
    fun getTabView(context: Context, position: Int): MainTabView
    fun getTabType(position: Int): TabType
    fun createFragment(position: Int): Fragment
}
