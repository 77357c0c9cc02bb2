// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.utils;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Event log: every log() call is kept in memory in order (read with events()) and printed. */
public class UtilsLog {
    private static final List<Event> sEvents = new ArrayList<>();

    public static class Event {
        public final String module;
        public final String key;
        public final JSONObject params;

        Event(String module, String key, JSONObject params) {
            this.module = module;
            this.key = key;
            this.params = params;
        }

        @Override
        public String toString() {
            return module + "/" + key + (params == null ? "" : " " + params);
        }
    }

    public static void log(String module, String key, JSONObject params) {
        Event event = new Event(module, key, params);
        synchronized (sEvents) {
            sEvents.add(event);
        }
        Log.i("UtilsLog", event.toString());
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** A copy of the events logged so far. */
    public static List<Event> events() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    public static void clear() {
        synchronized (sEvents) {
            sEvents.clear();
        }
    }
}
