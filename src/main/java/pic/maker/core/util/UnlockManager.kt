package pic.maker.core.util

import app.sdk.core.util.LockManager
import com.bramerel.app.bean.HotPicBean

object UnlockManager {
    /**
     * True while the picture still needs unlocking: it is locked and not yet unlocked.
     */
    fun isUnlocked(pageType: Int, item: HotPicBean): Boolean = item.showBadge() && !LockManager.isUnlocked(item.pic_id)

    fun unlock(pageType: Int, picId: Long?) = LockManager.unlock(picId)
}
