// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cm.lib.CMLibFactory;

public class ToastUtils {
    /** Shows text in a short toast, on the main thread. */
    public static void show(final String text) {
        Runnable show = () -> Toast.makeText(CMLibFactory.getApplication(), text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
