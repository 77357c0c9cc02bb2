/*
 * Manager interface with a single init call that takes the Application.
 */
package app.video.lifecycle

import android.app.Application
import cm.lib.core.`in`.ICMMgr

interface LifecycleMgr : ICMMgr {

    fun init(application: Application)

}
