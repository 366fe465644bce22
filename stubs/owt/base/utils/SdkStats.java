/*
 * Stand-in for the conference media engine's (OWT) statistics batch of one category, which no
 * registry serves: its logs and the business/category tags (biz, logCatgory, formate, ...).
 */
package owt.base.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkStats {
    private final List<LogData> logs = new ArrayList<>();
    private final Map<String, Object> bizCatgory = new HashMap<>();

    public List<LogData> getLogs() {
        return logs;
    }

    public void addLog(LogData log) {
        logs.add(log);
    }

    public Map<String, Object> getBizCatgory() {
        return bizCatgory;
    }

    public void setCatgory(String catgory) {
        bizCatgory.put("catgory", catgory);
    }

    public void setBiz(String biz) {
        bizCatgory.put("biz", biz);
    }

    public void setFormate(String formate) {
        bizCatgory.put("formate", formate);
    }
}
