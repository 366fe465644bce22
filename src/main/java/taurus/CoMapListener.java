package taurus;

import com.alibaba.android.tangle.sdk.DJCoMapOpType;

/**
 * 分布式K/V容器变更监听，主要用于获取键值对字典的数据变化。
 */
public interface CoMapListener {

    /**
     * Data change listener for CoMap.
     *
     * @param opType operation types
     * @param key    related key
     * @param value  related value
     */
    void onValueChanged(OperationContext context, DJCoMapOpType opType, String key,
        TypedValue3 value);
}
