/*
 * Stand-in for the maker's WindVane web container: decides which requests the app's network stack
 * carries for the UC kernel; it takes every request.
 */
package android.taobao.windvane.extra.uc;

public class AliNetworkDecider {

    public boolean useThirdNetwork(String url) {
        return url != null;
    }
}
