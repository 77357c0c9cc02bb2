// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.in;

import java.util.Map;

public interface ICMHttpListener {
    default void onRequestToBufferByPostAsyncComplete(String url, Map<String, String> headers, Object body,
                                                      ICMHttpResult result) {
    }
}
