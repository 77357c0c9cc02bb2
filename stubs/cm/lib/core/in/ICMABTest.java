// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.in;

public interface ICMABTest extends ICMObj {
    int getHitIndex();
}
