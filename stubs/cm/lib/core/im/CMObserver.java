// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.im;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cm.lib.core.in.ICMObserver;

/** Keeps listeners; those bound to a LifecycleOwner are dropped at its ON_DESTROY. */
public class CMObserver<T> implements ICMObserver<T> {
    private final List<T> mListenerList = new CopyOnWriteArrayList<>();

    public interface ICMNotifyListener<T> {
        void onNotify(T listener);
    }

    public void addListener(T listener) {
        if (listener != null && !mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void removeListener(T listener) {
        mListenerList.remove(listener);
    }

    @Override
    public void addListener(LifecycleOwner owner, T listener) {
        if (listener == null) {
            return;
        }
        if (owner == null) {
            addListener(listener);
            return;
        }
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        addListener(listener);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    removeListener(listener);
                }
            }
        });
    }

    @Override
    public void addLifecycleListener(T listener, LifecycleOwner owner) {
        addListener(owner, listener);
    }

    /** Calls block with every listener, on the calling thread. */
    public void notifyListener(ICMNotifyListener<T> block) {
        if (block == null) {
            return;
        }
        for (T listener : mListenerList) {
            block.onNotify(listener);
        }
    }
}
