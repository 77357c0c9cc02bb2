package app.home

import cm.lib.core.`in`.ICMMgr
import androidx.fragment.app.FragmentActivity

/**
 * 首页 grid 入口跳转（漫画 / 抠图 / 拼图 / 素材库 / 编辑 / 群照 / 虚化）。
 */
interface HomeEntry : ICMMgr {
    /**
     * fromUser only decides whether ClickTracker calls fire. EventTracker events fire either way.
     */
    fun onEntryAction(activity: FragmentActivity, position: Int, fromUser: Boolean)

    fun onEntrySelected(activity: FragmentActivity, position: Int)
}
