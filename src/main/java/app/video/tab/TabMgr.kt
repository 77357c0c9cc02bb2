/*
 * Manager interface offering one call: switch to a given tab.
 */
package app.video.tab

import cm.lib.core.`in`.ICMMgr
import com.cm.video.view.TabType

interface TabMgr : ICMMgr {

    fun switchTab(tabType: TabType)



}
