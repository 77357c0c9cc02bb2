// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.in;

public abstract class ICMThreadPoolListener {
    public ICMThreadPoolListener() {
    }

    /** Runs on a worker thread. */
    public abstract void onRun();

    /** Runs on the main thread after onRun. */
    public void onComplete() {
    }
}
