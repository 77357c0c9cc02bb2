// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.in;

public interface ICMHttpResult {
    /** True when the server answered with a 2xx status. */
    boolean isSuccess();

    /** The response body, or null when none was read. */
    byte[] getBuffer();

    /** The failure, or null. */
    Exception getException();
}
