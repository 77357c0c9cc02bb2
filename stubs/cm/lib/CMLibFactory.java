// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib;

import android.app.Application;

import java.util.HashMap;

import cm.lib.core.im.CMABTest;
import cm.lib.core.im.CMFactory;
import cm.lib.core.im.CMHttp;
import cm.lib.core.im.CMThreadPool;
import cm.lib.core.im.CMTimer;
import cm.lib.core.in.ICMABTest;
import cm.lib.core.in.ICMHttp;
import cm.lib.core.in.ICMObj;
import cm.lib.core.in.ICMThreadPool;
import cm.lib.core.in.ICMTimer;

/** Factory of the library's own objects; a timer is new on each call, the rest are shared. */
public class CMLibFactory extends CMFactory {
    private static final CMLibFactory sInstance = new CMLibFactory();
    private static Application sApplication;

    private CMLibFactory() {
        mCMFactoryInterfaceMap = new HashMap<>();
        register(ICMHttp.class, CMHttp.class);
        register(ICMABTest.class, CMABTest.class);
        register(ICMThreadPool.class, CMThreadPool.class);
        register(ICMTimer.class, CMTimer.class);
    }

    private void register(Class<?> clazz, Class<?> implementation) {
        mCMFactoryInterfaceMap.put(clazz, new CMFactoryImplementMap(new Class<?>[]{implementation}, new ICMObj[1]));
    }

    public static CMLibFactory getInstance() {
        return sInstance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T createInstance(Class<T> clazz) {
        if (clazz == ICMTimer.class) {
            return (T) new CMTimer();
        }
        return super.createInstance(clazz);
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    /** The running application (the one set by CMApplication, else the process's current one). */
    public static Application getApplication() {
        try {
            Object current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (current != null) {
                return (Application) current;
            }
        } catch (Exception ignored) {
        }
        return sApplication;
    }
}
