/*
 * One eagerly made instance serves as the CMFactory: its init fills the interface map, pairing
 * each manager interface with its implementation class. The companion also holds the Application
 * that managers read through getApplication; setApplication must run before any getApplication
 * call, or the lateinit property throws.
 */
package app.sdk.core

import android.app.Application
import app.adconfig.AdConfig
import app.adconfig.AdConfigApi
import app.api.ApiService
import app.api.ApiServiceImpl
import app.bgimage.BgImageLoader
import app.bgimage.BgImageManager
import app.home.HomeEntry
import app.home.HomeEntryImpl
import app.manager.MaterialManager
import app.manager.MaterialManagerImpl
import app.sdk.album.AlbumManager
import app.sdk.album.AlbumManagerImpl
import cm.lib.core.im.CMFactory
import lib.photo.app.core.transform.PhotoService
import lib.photo.app.core.transform.PhotoServiceImpl
import cm.lib.core.`in`.ICMObj
import com.bramerel.core.factory.config.ConfigMgrImpl
import com.bramerel.core.factory.config.IConfigMgr

/**
 * The photo side's factory and application holder, built like VideoFactory.
 */
class AppHolder : CMFactory() {

    companion object {
        /**
         * Built when the companion is first touched, which runs the registrations in init.
         */
        private val instance = AppHolder()

        fun getInstance() = instance

        @JvmStatic
        fun getFactory() = getInstance()

        fun getApplication(): Application = getInstance().application

        fun setApplication(application: Application) {
            getInstance().application = application
        }
    }

    lateinit var application: Application

    init {
        // The map must exist before any registerImplementation call below writes to it.
        mCMFactoryInterfaceMap = HashMap()
        registerImplementation(AdConfigApi::class.java, AdConfig::class.java)
        registerImplementation(AlbumManager::class.java, AlbumManagerImpl::class.java)
        registerImplementation(MaterialManager::class.java, MaterialManagerImpl::class.java)
        registerImplementation(BgImageManager::class.java, BgImageLoader::class.java)
        registerImplementation(HomeEntry::class.java, HomeEntryImpl::class.java)
        registerImplementation(PhotoService::class.java, PhotoServiceImpl::class.java)
        registerImplementation(ApiService::class.java, ApiServiceImpl::class.java)
        registerImplementation(IConfigMgr::class.java, ConfigMgrImpl::class.java)
    }

    /**
     * Registering the same interface again replaces the earlier entry.
     */
    fun <T : ICMObj?> registerImplementation(
        clazz: Class<T>,
        vararg implementations: Class<out T>
    ) {
        // One slot per implementation class, all starting null; nothing is constructed here.
        val instances = arrayOfNulls<ICMObj?>(implementations.size)
        // copyOf keeps the stored array apart from the caller's vararg array.
        mCMFactoryInterfaceMap[clazz] =
            CMFactory.CMFactoryImplementMap(implementations.copyOf(), instances)
    }
}
