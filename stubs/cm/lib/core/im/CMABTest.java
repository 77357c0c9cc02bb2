// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.im;

import cm.lib.core.in.ICMABTest;

/** No A/B test config is fetched, so every user is in group 0. */
public class CMABTest implements ICMABTest {
    @Override
    public int getHitIndex() {
        return 0;
    }
}
