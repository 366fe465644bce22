/*
 * A screen that hosts a Flutter page (a FlutterBoost fragment or activity, or a multi-engine
 * fragment), as the container registry finds it by page id; getPageName names the page in reports.
 */
package taurus;

public interface PageContainer {
    String getPageName();
}
