// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.utils;

public class CMInitConfig {
    public final boolean isDebug;
    public final String host;
    public final String secret;
    public final String brand;
    public final String campaign;
    public final String channel;
    public final boolean isTest;

    public CMInitConfig(boolean isDebug, String host, String secret, String brand, String campaign, String channel,
                        boolean isTest) {
        this.isDebug = isDebug;
        this.host = host;
        this.secret = secret;
        this.brand = brand;
        this.campaign = campaign;
        this.channel = channel;
        this.isTest = isTest;
    }
}
