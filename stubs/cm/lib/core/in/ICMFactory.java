// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.in;

/** A factory that creates the implementation registered for an interface. */
public interface ICMFactory {
    <T> T createInstance(Class<T> clazz);
}
