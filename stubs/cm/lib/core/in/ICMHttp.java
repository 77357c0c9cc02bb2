// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.in;

import java.util.Map;

/** HTTP client: the async form calls back on the main thread. */
public interface ICMHttp extends ICMObj {
    void requestToBufferByPostAsync(String url, Map<String, String> params, Map<String, String> headers,
                                    Object body, ICMHttpListener listener);

    ICMHttpResult requestToBufferByPostSync(String url, Map<String, String> params, Map<String, String> headers);
}
