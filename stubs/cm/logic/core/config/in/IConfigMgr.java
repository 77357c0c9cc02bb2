// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.core.config.in;

import org.json.JSONObject;

import cm.lib.core.in.ICMMgr;

/** The remote config; null until one is set. */
public interface IConfigMgr extends ICMMgr {
    JSONObject getConfig();

    void setConfig(JSONObject config);
}
