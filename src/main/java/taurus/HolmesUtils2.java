/*
 * Converts a key-value map into HolmesKeyValuePair entries and derives a short name for the
 * current process from its full name.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.holmesinterface.HolmesKeyValuePair;
import com.alibaba.doraemon.Doraemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holmes工具类
 */
public class HolmesUtils2 {

    public static final String MAIN_PROCESS = "main";

    /**
     * 将key-value对转化成holmes接受的列表
     *
     * @param map key-value集合
     * @return holmes接受的列表
     */
    public static List<HolmesKeyValuePair> toHolmesPairs(final Map<String, Object> map) {
        List<HolmesKeyValuePair> pairList = new ArrayList<>();
        // A null map gives an empty list. Null values become "" so no pair carries null, and the
        // list order follows the map's iteration order.
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                //value为空的话转化为空字符串
                pairList.add(new HolmesKeyValuePair(entry.getKey(), entry.getValue() == null ? "" : entry.getValue()));
            }
        }
        return pairList;
    }

    /**
     * 获取进程后缀
     *
     * @return 当前进程名":"后面的部分，没有则为main
     */
    public static String getProcessSuffix() {
        String currentProcessName = Doraemon.getCurrentProcessName();
        String suffixTag = MAIN_PROCESS;
        if (!TextUtils.isEmpty(currentProcessName)) {
            String[] infos = currentProcessName.split(":");
            // "pkg:remote" gives "remote". A name with no colon, an empty name, "pkg:" (split
            // drops the trailing empty part) and "a:b:c" (three parts) all fall back to "main".
            if (infos.length == 2) {
                //拥有 ：后面的进程名称
                return infos[1];
            }
        }
        return suffixTag;
    }
}
