// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.tool;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import cm.lib.CMLibFactory;
import cm.logic.CMLogicFactory;
import cm.logic.core.config.in.IConfigMgr;
import cm.logic.utils.CMInitConfig;
import cm.logic.utils.UtilsLogic;

/** Application base: makes the app known to the library, loads the config, then fetches the remote one. */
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
        if (initConfig != null) {
            CMLogicFactory.getInstance().createInstance(IConfigMgr.class).requestConfig(this);
        }
    }

    public abstract void loadConfig(boolean isForce);

    public abstract void requestAd();

    public abstract CMInitConfig getInitConfig();
}
