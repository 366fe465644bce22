/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "home_setting_stub_menu": the stub menu of the home settings. No code in the tree calls a member
 * of it yet, so it declares none; HomeSettingStubMenuImpl is the form the registry builds.
 */
package taurus;

public interface HomeSettingStubMenu {
}
