/*
 * Wraps a DJCoText to expose positional insert and remove, reading of the full text and
 * CoTextListener registration, together with the CoValue id, key and handle. Instances are built
 * only through wrap or the static getCoText. getCoText returns null when the TangleContainer has
 * no text for the id.
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJCoText;

public final class CoTextWrapper implements CoValue {

    private DJCoText coText;

    private CoTextWrapper(DJCoText text) {
        this.coText = text;
    }

    public static CoTextWrapper getCoText(TangleContainer container, String id) {
        return container.getCoText(id);
    }

    public static CoTextWrapper wrap(DJCoText text) {
        return new CoTextWrapper(text);
    }

    @Override
    public String getId() {
        return this.coText.b();
    }

    @Override
    public String getKey() {
        return this.coText.d();
    }

    @Override
    public DJCdsHandle getHandle() {
        return this.coText.c();
    }

    /**
     * This getter gives package-private access to the wrapped DJCoText for code in taurus.
     */
    DJCoText getCoText() {
        return coText;
    }

    /**
     * get the content of the CoText
     */
    public String getValue() {
        return this.coText.a();
    }

    /**
     * insert a string into the CoText
     *
     * @param position the index of inserting
     * @param text     the text to be inserted
     */
    public void insert(int position, String text) {
        // position and text are forwarded without range or null checks in this class, so any
        // bounds rules are those of the wrapped text.
        this.coText.a(position, text);
    }

    /**
     * remove text from the CoText
     *
     * @param start from the index to remove
     * @param len   the length of the text to be removed
     */
    public void remove(int start, int len) {
        // start and len are forwarded unchecked, in the same way as in insert.
        this.coText.a(start, len);
    }

    /**
     * 添加事件回调监听
     *
     * @param listener 需要设置的CoTextListener 事件回调监听
     */
    public void addEventListener(CoTextListener listener) {
        // A null listener returns before any logging or registration, and removeEventListener
        // applies the same guard.
        if (listener == null) {
            return;
        }
        Logger5.log("[CoText] addEventListener");
        this.coText.a(listener);
    }

    public void removeEventListener(CoTextListener listener) {
        if (listener == null) {
            return;
        }
        Logger5.log("[CoText] removeEventListener");
        this.coText.b(listener);
    }

    public void reset() {
        this.coText.e();
    }

    public void destroy() {
        Logger5.log("[CoText] destroy");
    }

}
