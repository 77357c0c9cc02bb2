/*
 * Contract for a manager that takes a JSON configuration and can be set up with init.
 */
package app.config;

import cm.lib.core.in.ICMMgr;
import cm.lib.core.in.ICMObserver;

import org.json.JSONObject;

public interface SceneConfigMgr extends ICMMgr, ICMObserver {

    void onConfig(JSONObject config);

    void init();

}
