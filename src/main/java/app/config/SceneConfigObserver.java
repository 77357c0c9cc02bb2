/*
 * Holds scene and feature settings parsed from a JSON payload, which callers read from its public
 * fields. init must run before onConfig, since it creates the scene map and the fixed tag list.
 * onConfig reads the nested "config" object, stores one scene config for each object-valued key,
 * and then overwrites the flag, channel id list, ratios and tab list.
 */
package app.config;

import cm.lib.core.im.CMObserver;
import cm.lib.utils.UtilsJson;
import cm.logic.utils.UtilsLogic;

import com.cm.video.core.config.ISceneConfig;

import app.video.VideoFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SceneConfigObserver extends CMObserver implements SceneConfigMgr {

    /**
     * Filled by onConfig and keyed by the JSON key; a later payload overwrites entries with the
     * same key and keeps the others, since the map is never cleared.
     */
    public Map<String, ISceneConfig> sceneConfigs;

    public List<String> tabList = new ArrayList<>();
    /**
     * These starting values are passed back to JsonUnserialization as fallbacks in onConfig, so
     * they stand until a payload supplies the matching key.
     */
    public boolean ksVideoEnabled = true;
    public List<Integer> bdnewsChannelIds = new ArrayList<>();
    public double adMainRatio = 0;
    public double adTabRatio = 0;
    public int adTabLimit = 5;
    public List<String> tags;

    @Override
    public void onConfig(JSONObject config) {
        // A payload without a top-level "config" key changes nothing.
        if (config.has("config")) {
            JSONObject object = null;
            try {
                // getJSONObject throws if "config" is not an object; the outer catch then returns
                // before any field is touched.
                object = config.getJSONObject("config");
                List<String> list = new ArrayList<>();
                try {
                    UtilsJson.JsonUnserialization(object, "no_ad_channel_list", list, String.class, null, null);
                    if (UtilsLogic.sChannel != null) {
                        boolean noAd = list.contains(UtilsLogic.sChannel);
                    }
                } catch (Exception ignored) {
                }
                try {
                    // Every object under the config object is read as a scene config; other values are skipped
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject value = object.optJSONObject(key);
                        if (value == null) {
                            continue;
                        }
                        // Each key gets a new instance from the factory, filled from its own
                        // nested object.
                        ISceneConfig sceneConfig = VideoFactory.getFactory().createInstance(ISceneConfig.class);
                        sceneConfig.Deserialization(value);
                        sceneConfigs.put(key, sceneConfig);
                    }
                } catch (Exception ignored) {
                }
                ksVideoEnabled = UtilsJson.JsonUnserialization(object, "ks_video_enable", ksVideoEnabled);
                // A fresh list is handed to JsonUnserialization to fill, so ids from an earlier
                // payload do not carry over.
                bdnewsChannelIds = new ArrayList<>();
                UtilsJson.JsonUnserialization(object, "bdnews_channel_id", bdnewsChannelIds, Integer.class, null, null);

                adMainRatio = UtilsJson.JsonUnserialization(object, "ad_main", adMainRatio);
                adTabRatio = UtilsJson.JsonUnserialization(object, "ad_tab", adTabRatio);
                adTabLimit = UtilsJson.JsonUnserialization(object, "ad_tab_limit", adTabLimit);
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here also skips the tab list parse, so tabList keeps its earlier
                // contents, while fields assigned before the failing step keep their new values.
                return;
            }
            try {
                // tabList is swapped for an empty list before parsing, so a failed parse leaves it
                // empty or partly filled rather than holding the previous tabs.
                tabList = new ArrayList<>();
                UtilsJson.JsonUnserialization(object, "tab_list", tabList, String.class, null, null);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void init() {
        // Calling init again discards every scene config stored so far.
        sceneConfigs = new HashMap<>();
        // The tag list is rebuilt with the same two fixed entries on each init call.
        tags = new ArrayList<>();
        tags.add("cool");
        tags.add("battery");
    }
}
