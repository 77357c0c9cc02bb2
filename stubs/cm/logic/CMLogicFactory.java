// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic;

import java.util.HashMap;

import cm.lib.core.im.CMFactory;
import cm.lib.core.in.ICMObj;
import cm.logic.core.config.im.ConfigMgr;
import cm.logic.core.config.in.IConfigMgr;
import cm.logic.core.splash.ISplashMgr;
import cm.logic.core.splash.SplashMgr;

public class CMLogicFactory extends CMFactory {
    private static final CMLogicFactory sInstance = new CMLogicFactory();

    private CMLogicFactory() {
        mCMFactoryInterfaceMap = new HashMap<>();
        mCMFactoryInterfaceMap.put(IConfigMgr.class, new CMFactoryImplementMap(new Class<?>[]{ConfigMgr.class}, new ICMObj[1]));
        mCMFactoryInterfaceMap.put(ISplashMgr.class, new CMFactoryImplementMap(new Class<?>[]{SplashMgr.class}, new ICMObj[1]));
    }

    public static CMLogicFactory getInstance() {
        return sInstance;
    }
}
