// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** In-process event bus: observers of a type get each post of it on the main thread until their owner is destroyed. */
public class Bus {
    private static final Map<String, List<Observer>> sObservers = new ConcurrentHashMap<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public interface Observer {
        void onEvent(Object data);
    }

    public static void observe(LifecycleOwner owner, String type, Observer observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        final List<Observer> list = sObservers.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>());
        list.add(observer);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    list.remove(observer);
                }
            }
        });
    }

    public static void postEvent(String type) {
        postEvent(type, type);
    }

    public static void postEvent(final String type, final Object data) {
        sHandler.post(() -> {
            List<Observer> list = sObservers.get(type);
            if (list != null) {
                for (Observer observer : list) {
                    observer.onEvent(data);
                }
            }
        });
    }
}
