// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class UtilsMediaStore {
    /** Asks the media scanner to index the file at path. */
    public static void scan(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
