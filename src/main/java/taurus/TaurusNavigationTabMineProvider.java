/*
 * Factory of the registry entry "taurus_navigation_tab_mine" in ServiceRegistry3: each create()
 * builds a new MineNavigationTabImpl, typed as MineNavigationTab.
 */
package taurus;

public class TaurusNavigationTabMineProvider implements ServiceFactory2<MineNavigationTab> {

    @Override
    public MineNavigationTab create() {
        return new MineNavigationTabImpl();
    }
}
