// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.in;

/** Marker of every manager interface. */
public interface ICMMgr extends ICMObj {
}
