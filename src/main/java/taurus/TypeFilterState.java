/*
 * Tracks which of five participant types are selected and reports the result through a
 * DataCallback as a ConfSnapshot. The constructor seeds the flags from a previous list and starts
 * the snapshot in the data state with layout TYPE_DEFAULT. apply must run before selectIndex so
 * that participantTypes exists. selectIndex, setSearchKeyword and setError each notify once and
 * then, except for a TYPE_SEVEN selection, drop the callback so later calls report nothing.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class TypeFilterState {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SEVEN = 7;

    /**
     * Set to null after a one-shot notification; from then on every notify does nothing.
     */
    private DataCallback<ConfSnapshot> callback;
    private ConfSnapshot state;

    public boolean hasTypeOne = false;
    public boolean hasTypeTwo = false;
    public boolean hasTypeThree = false;
    public boolean hasTypeFive = false;
    public boolean hasTypeSeven = false;


    /**
     * @param deviceTypes 上次设定的选择设备类型
     */
    public TypeFilterState(List<Integer> deviceTypes, DataCallback<ConfSnapshot> callback) {
        applyTypes(deviceTypes);
        state = new ConfSnapshot();
        // While muted is true, notifications go to onDataReceived; setError sets it to false so
        // they go to onException instead.
        state.muted = true;
        state.layout = TYPE_DEFAULT;
        this.callback = callback;
    }


    /**
     * 根据类型列表设置选中状态，列表为空时全选
     *
     * @param types 设备类型列表
     */
    private void applyTypes(List<Integer> types) {
        if (types == null || types.size() == 0) {
            selectAll();
            return;
        }

        for (Integer integer : types) {
            // Values other than the five known types fall through the switch, so a non-empty list
            // holding only unknown values or nulls leaves nothing selected instead of selecting
            // all.
            if (integer == null) continue;

            switch (integer) {
                case TYPE_ONE:
                    hasTypeOne = true;
                    break;
                case TYPE_TWO:
                    hasTypeTwo = true;
                    break;
                case TYPE_THREE:
                    hasTypeThree = true;
                    break;
                case TYPE_FIVE:
                    hasTypeFive = true;
                    break;
                case TYPE_SEVEN:
                    hasTypeSeven = true;
                    break;
            }
        }
    }


    /**
     * 根据选中状态生成类型列表
     */
    private void buildTypeList() {
        // The fixed order 7, 3, 1, 2, 5 defines which type each index in selectIndex refers to.
        // Example: with only types 1 and 5 selected the list is [1, 5], so index 1 selects type 5.
        List<Integer> deviceTypes = new ArrayList<>(5);

        if (hasTypeSeven) {
            deviceTypes.add(TYPE_SEVEN);
        }

        if (hasTypeThree) {
            deviceTypes.add(TYPE_THREE);
        }

        if (hasTypeOne) {
            deviceTypes.add(TYPE_ONE);
        }

        if (hasTypeTwo) {
            deviceTypes.add(TYPE_TWO);
        }

        if (hasTypeFive) {
            deviceTypes.add(TYPE_FIVE);
        }

        state.participantTypes = deviceTypes;
    }


    /**
     * 全选
     */
    public void selectAll() {
        hasTypeOne = true;
        hasTypeTwo = true;
        hasTypeThree = true;
        hasTypeFive = true;
        hasTypeSeven = true;
    }


    /**
     * 生成类型列表并通知回调
     */
    public void apply() {
        buildTypeList();
        notifyListener();
    }


    /**
     * 选择类型筛选项
     * @param index 类型列表中的索引，-1 表示不选
     */
    public void selectIndex(int index) {
        // Without a prior apply, participantTypes is null and any index gives TYPE_NONE; an index
        // at or past the list size leaves layout unchanged but still notifies.
        if (index == -1 || state.participantTypes == null) {
            state.layout = TYPE_NONE;
        } else if (index < state.participantTypes.size()) {
            state.layout = state.participantTypes.get(index);
        }
        notifyListener();
        // 非 TYPE_SEVEN 时回调只通知一次
        if (state.layout != TYPE_SEVEN) {
            callback = null;
        }
    }


    public void setSearchKeyword(String keyword) {
        state.name = keyword;
        notifyListener();
        callback = null;
    }


    public void setError(int error, String errorMsg) {
        state.muted = false;
        // The error code travels in maxCount and the message in topic; notifyListener passes the
        // code to onException as a decimal string.
        state.maxCount = error;
        state.topic = errorMsg;
        notifyListener();
        callback = null;
    }


    private void notifyListener() {

        if (callback != null) {
            if (state.muted) {
                callback.onDataReceived(state);
            } else {
                callback.onException(state.maxCount + "", state.topic);
            }
        }
    }
}
