// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.core.config.im;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import cm.lib.CMLibFactory;
import cm.lib.core.in.ICMHttp;
import cm.lib.core.in.ICMHttpListener;
import cm.lib.core.in.ICMHttpResult;
import cm.logic.core.config.in.IConfigMgr;
import cm.logic.tool.CMApplication;

/** Holds what the last fetch of /api/v1/config brought: the answer's data, which carries the "config" object. */
public class ConfigMgr implements IConfigMgr {
    private JSONObject mConfig;

    @Override
    public JSONObject getConfig() {
        return mConfig;
    }

    @Override
    public void requestConfig(final CMApplication application) {
        String url = "https://" + application.getInitConfig().host + "/api/v1/config";
        CMLibFactory.getInstance().createInstance(ICMHttp.class).requestToBufferByPostAsync(url, null, null, null,
                new ICMHttpListener() {
                    @Override
                    public void onRequestToBufferByPostAsyncComplete(String u, Map<String, String> headers,
                                                                     Object body, ICMHttpResult result) {
                        mConfig = parse(result);
                        if (mConfig != null) {
                            application.loadConfig(true);
                        }
                    }
                });
    }

    /** The data of a {code: 1, data: {...}} answer; null for a failed request or any other answer. */
    private static JSONObject parse(ICMHttpResult result) {
        if (!result.isSuccess() || result.getBuffer() == null) {
            return null;
        }
        try {
            JSONObject answer = new JSONObject(new String(result.getBuffer(), StandardCharsets.UTF_8));
            return answer.optInt("code") == 1 ? answer.optJSONObject("data") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
