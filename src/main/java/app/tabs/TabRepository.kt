/*
 * Fixes the tab order as callshow, photo, learning, my, and builds providers from it. tabTypes
 * stays empty until buildTabTypes runs and stores that order.
 */
package app.tabs

import com.cm.video.view.TabType

object TabRepository {
    var tabTypes: List<TabType> = ArrayList()

    fun createProvider(): TabProvider {
        return TabListProvider(buildTabTypes())
    }

    fun buildTabTypes(): List<TabType> {
        val types = ArrayList<TabType>()
        types.add(TabType.callshow)
        types.add(TabType.photo)
        types.add(TabType.learning)
        types.add(TabType.my)
        tabTypes = types
        return types
    }
}
