// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.im;

import android.os.Handler;
import android.os.Looper;

import cm.lib.core.in.ICMTimer;

/** Ticks on the main thread every periodMs once delayMs has passed (first tick at delayMs + periodMs), passing periodMs. */
public class CMTimer implements ICMTimer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTick;

    @Override
    public void start(long delayMs, final long periodMs, final ICMTimerListener listener) {
        stop();
        mTick = new Runnable() {
            @Override
            public void run() {
                if (mTick != this) {
                    return;
                }
                mHandler.postDelayed(this, periodMs);
                if (listener != null) {
                    listener.onComplete(periodMs);
                }
            }
        };
        mHandler.postDelayed(mTick, delayMs + periodMs);
    }

    @Override
    public void stop() {
        if (mTick != null) {
            mHandler.removeCallbacks(mTick);
            mTick = null;
        }
    }
}
