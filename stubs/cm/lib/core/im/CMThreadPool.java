// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.im;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import cm.lib.core.in.ICMThreadPool;
import cm.lib.core.in.ICMThreadPoolListener;

public class CMThreadPool implements ICMThreadPool {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final AtomicInteger sPending = new AtomicInteger();

    /** Tasks whose onComplete is not yet posted to the main thread (tests wait for 0, then idle it). */
    public static int pending() {
        return sPending.get();
    }

    @Override
    public void run(final ICMThreadPoolListener listener) {
        if (listener == null) {
            return;
        }
        sPending.incrementAndGet();
        final Handler handler = new Handler(Looper.getMainLooper());
        sExecutor.execute(() -> {
            try {
                listener.onRun();
            } finally {
                handler.post(listener::onComplete);
                sPending.decrementAndGet();
            }
        });
    }
}
