/*
 * Turns a drawable resource id into the URL the image loaders take for it, an
 * android.resource:// URI of the app's package, so that file icons and remote pictures go through
 * the same URL-based loading.
 */
package taurus;

public class IconUrlBuilder {

    public static String build(String url) {
        return url != null && url.startsWith("/") ? "file://" + url : url;
    }

    public static String build(int resId) {
        return "android.resource://" + AppContext2.getContext().getPackageName() + "/" + resId;
    }
}
