// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.tool;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import cm.lib.CMLibFactory;
import cm.logic.utils.CMInitConfig;
import cm.logic.utils.UtilsLogic;

/** Application base: makes the app known to the library, then loads the config. */
public abstract class CMApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CMLibFactory.setApplication(this);
        MMKV.initialize(this);
        CMInitConfig initConfig = getInitConfig();
        if (initConfig != null) {
            UtilsLogic.sChannel = initConfig.channel;
        }
        loadConfig(false);
    }

    public abstract void loadConfig(boolean isForce);

    public abstract void requestAd();

    public abstract CMInitConfig getInitConfig();
}
