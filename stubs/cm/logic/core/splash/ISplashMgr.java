// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.core.splash;

import android.content.Intent;

import cm.lib.core.in.ICMMgr;

public interface ISplashMgr extends ICMMgr {
    void init(long timeoutMs);

    /** True when the intent was handled here and the splash should just finish. */
    boolean dealIntent(Intent intent);
}
