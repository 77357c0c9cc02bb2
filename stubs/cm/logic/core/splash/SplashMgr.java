// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.core.splash;

import android.content.Intent;

/** No splash ads and no intents of its own: every intent goes on to the app. */
public class SplashMgr implements ISplashMgr {
    private long mTimeoutMs;

    @Override
    public void init(long timeoutMs) {
        mTimeoutMs = timeoutMs;
    }

    @Override
    public boolean dealIntent(Intent intent) {
        return false;
    }
}
