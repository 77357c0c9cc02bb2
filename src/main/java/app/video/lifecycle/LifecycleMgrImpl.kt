/*
 * When init runs, this class registers an activity lifecycle callback object with the Application.
 * Every callback method in that object has an empty body, so activity events pass through without
 * any effect.
 */
package app.video.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cm.video.utils.PageType

class LifecycleMgrImpl : LifecycleMgr {

    private var mPageType = PageType.UNKNOWN

    override fun init(application: Application) {
        // Each call registers a further callbacks object, so calling init twice delivers every
        // activity event twice.
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }

    /**
     * Nested, not inner: it holds no reference to this manager and cannot reach mPageType.
     */
    class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Activity 已被创建
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            // Activity 已恢复到可见状态
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }




}
