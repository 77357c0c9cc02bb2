// Stand-in for the outside crash-reporting SDK (crash.report): plain, reports nothing.
package crash.report;

import android.content.Context;

/** No crash reporting here; init only records the host. */
public class CrashSdk {
    private static String sHost;

    public static void init(Context context, String host) {
        sHost = host;
    }
}
