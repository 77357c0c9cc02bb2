/*
 * Checks and records picture unlocks through LockManager, keyed by picture id; a picture without a
 * badge never needs unlocking.
 */
package pic.maker.core.util

import app.sdk.core.util.LockManager
import com.bramerel.app.bean.HotPicBean

object UnlockManager {
    /**
     * True when the picture needs no unlocking: it is free, or it has been unlocked.
     */
    fun isUnlocked(pageType: Int, item: HotPicBean): Boolean = !item.showBadge() || LockManager.isUnlocked(item.pic_id)

    fun unlock(pageType: Int, picId: Long?) = LockManager.unlock(picId)
}
