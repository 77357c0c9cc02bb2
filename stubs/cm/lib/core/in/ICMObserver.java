// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.in;

import androidx.lifecycle.LifecycleOwner;

/** Holds listeners; a listener added with an owner is dropped when the owner is destroyed. */
public interface ICMObserver<T> extends ICMObj {
    void addListener(LifecycleOwner owner, T listener);

    void addLifecycleListener(T listener, LifecycleOwner owner);
}
