/*
 * A single factory instance maps manager interfaces to their implementation classes. All mappings
 * are registered in init when the companion creates that instance. Each entry holds the
 * implementation classes and an equally sized array of instance slots that start empty.
 */
package app.video

import android.app.Application
import app.config.SceneConfigMgr
import app.config.SceneConfigObserver
import app.video.lifecycle.LifecycleMgr
import app.video.lifecycle.LifecycleMgrImpl
import app.video.player.PlayStateMgr
import app.video.stats.StatisticsMgr
import app.video.stats.StatisticsMgrImpl
import app.video.tab.TabMgr
import cm.lib.core.im.CMFactory
import cm.lib.core.`in`.ICMObj
import cm.videoplayer.core.callvideo.CallVideoMgrImpl
import cm.videoplayer.core.callvideo.PrettyGirlVideoMgrImpl
import com.cm.video.core.fragment.FragmentMgr
import com.cm.video.core.setting.SettingMgr
import app.base.core.manager.ICallVideoMgr
import com.alvaza.learning.core.learning.LearningMgrImpl
import learning.data.LearningService

class VideoFactory : CMFactory() {

    companion object {
        /**
         * Created once when the companion loads, which runs init and every registration.
         */
        private val instance = VideoFactory()

        fun getInstance() = instance

        @JvmStatic
        fun getFactory() = getInstance()

        fun getApplication() = getInstance().application
    }


    /**
     * Must be assigned before getApplication or any other read, or lateinit throws.
     */
    lateinit var application: Application

    init {
        // Gives the inherited map a fresh HashMap before any registration writes into it.
        mCMFactoryInterfaceMap = HashMap()
        registerImplementation(
            SceneConfigMgr::class.java,
            SceneConfigObserver::class.java
        )
        registerImplementation(PlayStateMgr::class.java, SettingMgr::class.java)
        registerImplementation(StatisticsMgr::class.java, StatisticsMgrImpl::class.java)
        // Two implementations are listed here, so this entry holds two classes and two empty
        // slots.
        registerImplementation(
            ICallVideoMgr::class.java,
            CallVideoMgrImpl::class.java,
            PrettyGirlVideoMgrImpl::class.java
        )
        registerImplementation(LifecycleMgr::class.java, LifecycleMgrImpl::class.java)
        registerImplementation(TabMgr::class.java, FragmentMgr::class.java)
        registerImplementation(LearningService::class.java, LearningMgrImpl::class.java)
    }

    fun <T : ICMObj?> registerImplementation(
        clazz: Class<T>,
        vararg implementations: Class<out T>
    ) {
        // Copied so that the entry does not share the caller's vararg array.
        val implementationClasses = implementations.copyOf()
        val instances = arrayOfNulls<ICMObj?>(implementations.size)
        instances.fill(null)
        // Registering the same interface again replaces its earlier entry.
        mCMFactoryInterfaceMap[clazz] = CMFactory.CMFactoryImplementMap(implementationClasses, instances)
    }

}
