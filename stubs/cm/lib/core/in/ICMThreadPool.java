// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.in;

/** Runs onRun on a worker thread, then onComplete on the main thread. */
public interface ICMThreadPool extends ICMObj {
    void run(ICMThreadPoolListener listener);
}
