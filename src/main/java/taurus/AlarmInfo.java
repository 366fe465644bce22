/*
 * Plain data holder for an alarm record; toAlarmModel copies its four fields one-to-one into a new
 * AlarmModel for the log IDL layer.
 */
package taurus;

import com.alibaba.wukong.idl.log.models.AlarmModel;

import java.util.Map;

public class AlarmInfo {
    public String moduleName;
    public Map<String, String> reason;
    public int subtype;
    public String subtypeDesc;

    /**
     * The reason map is shared by reference, so later changes to it show up in the returned model.
     */
    public AlarmModel toAlarmModel() {
        AlarmModel model = new AlarmModel();
        model.moduleName = moduleName;
        model.reason = reason;
        model.subtype = subtype;
        model.subtypeDesc = subtypeDesc;
        return model;
    }
}
