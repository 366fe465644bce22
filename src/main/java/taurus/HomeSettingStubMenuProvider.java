/*
 * Factory of the registry entry "home_setting_stub_menu" in ServiceRegistry3: each create() builds
 * a new HomeSettingStubMenuImpl, typed as HomeSettingStubMenu.
 */
package taurus;

public class HomeSettingStubMenuProvider implements ServiceFactory2<HomeSettingStubMenu> {

    @Override
    public HomeSettingStubMenu create() {
        return new HomeSettingStubMenuImpl();
    }
}
