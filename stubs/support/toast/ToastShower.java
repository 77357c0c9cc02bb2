// Stand-in for the outside toast helper SDK (support.toast): shows the toast.
package support.toast;

import android.widget.Toast;

public class ToastShower {
    public static void show(Toast toast) {
        toast.show();
    }
}
