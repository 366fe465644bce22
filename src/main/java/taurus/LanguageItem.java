/*
 * Sortable translation-language entry built from JSON by LanguageServiceImpl; ordering looks only
 * at index, ascending.
 */
package taurus;

/**
 * <p>Description:语言翻译项</p>
 */
public class LanguageItem implements Comparable<LanguageItem> {
    /**
     * JSON keys that LanguageServiceImpl.parseLanguageList reads from each array element.
     */
    public static final String KEY_INDEX = "index";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DISPLAY_NAME = "display_name";
    // 排序用的下标
    public int index;
    // 语言标识，MCU 的stream type
    public String type;
    // 此语言的显示名称
    public String displayName;

    @Override
    public int compareTo(LanguageItem o) {
        return compareByIndex(o);
    }

    /**
     * A null argument returns 1, so null ranks below every item. Equal indexes return 0, and the
     * stable Collections.sort then keeps their array order.
     */
    public int compareByIndex(LanguageItem o) {
        if (o == null) {
            return 1;
        } else {
            final int thisIndex = this.index;
            final int targetIndex = o.index;
            if (thisIndex > targetIndex) {
                return 1;
            } else if ((thisIndex < targetIndex)) {
                return -1;
            }
        }
        return 0;
    }
}
