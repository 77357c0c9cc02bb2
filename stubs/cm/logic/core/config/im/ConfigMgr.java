// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.core.config.im;

import org.json.JSONObject;

import cm.logic.core.config.in.IConfigMgr;

public class ConfigMgr implements IConfigMgr {
    private JSONObject mConfig;

    @Override
    public JSONObject getConfig() {
        return mConfig;
    }

    @Override
    public void setConfig(JSONObject config) {
        mConfig = config;
    }
}
