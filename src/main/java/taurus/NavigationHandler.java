/*
 * What the Flutter page router asks of the app (FlutterNavigator): whether it opens a request
 * itself, opening a native page or web URL, and opening a Flutter page.
 */
package taurus;

public interface NavigationHandler {

    boolean canOpen(NavigationRequest request);

    void openUrl(NavigationRequest request);

    void openPageFromRequest(NavigationRequest request);
}
