// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.core.config.in;

import org.json.JSONObject;

import cm.lib.core.in.ICMMgr;
import cm.logic.tool.CMApplication;

/** The remote config; null until a fetch brings one. */
public interface IConfigMgr extends ICMMgr {
    JSONObject getConfig();

    /** Fetches the config from the host of the application's init config, then runs its loadConfig(true). */
    void requestConfig(CMApplication application);
}
