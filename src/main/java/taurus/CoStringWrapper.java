/*
 * Wraps a DJCoString so callers can read and replace its whole string value and register
 * CoStringListener callbacks, and it exposes id, key and handle through CoValue. Instances come
 * only from wrap or from the static getCoString. getCoString asks a TangleContainer, so it yields
 * null when the container has no such string.
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJCoString;

public final class CoStringWrapper implements CoValue {

    private DJCoString coString;

    private CoStringWrapper(DJCoString string) {
        this.coString = string;
    }

    public static CoStringWrapper getCoString(TangleContainer container, String id) {
        return container.getCoString(id);
    }

    public static CoStringWrapper wrap(DJCoString string) {
        return new CoStringWrapper(string);
    }

    @Override
    public String getId() {
        return this.coString.a();
    }

    @Override
    public String getKey() {
        return this.coString.d();
    }

    @Override
    public DJCdsHandle getHandle() {
        return this.coString.c();
    }

    /**
     * This getter is package-private, so code in taurus can reach the wrapped DJCoString directly.
     */
    DJCoString getCoString() {
        return coString;
    }

    /**
     * set the string value of the CoString.
     */
    public void setValue(String value) {
        // Replaces the whole value in one call, and this class makes no null check on the
        // argument.
        this.coString.a(value);
    }

    /**
     * get the string value of the CoString
     */
    public String getValue() {
        return this.coString.b();
    }

    /**
     * 添加事件回调监听
     *
     * @param listener 需要设置的CoStringListener 事件回调监听
     */
    public void addEventListener(CoStringListener listener) {
        // A null listener returns before any logging or registration on the wrapped string, and
        // removeEventListener applies the same guard.
        if (listener == null) {
            return;
        }
        Logger5.log("[CoString] addEventListener");
        this.coString.a(listener);
    }

    public void removeEventListener(CoStringListener listener) {
        if (listener == null) {
            return;
        }
        Logger5.log("[CoString] removeEventListener");
        this.coString.b(listener);
    }

    public void reset() {
        this.coString.e();
    }

    public void destroy() {
        Logger5.log("[CoString] destroy");
    }

}
