// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.in;

/** A repeating timer ticking on the main thread; each tick passes the period. */
public interface ICMTimer extends ICMObj {
    void start(long delayMs, long periodMs, ICMTimerListener listener);

    void stop();

    interface ICMTimerListener {
        void onComplete(long period);
    }
}
