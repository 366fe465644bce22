/*
 * Holds the CustomRingtone function detail and action info returned by the privilege query that
 * SoundManager caches, with describe() giving a short log text.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziActionInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziFunctionDetailModel;

/**
 * 自定义铃声权限描述
 */
public class SoundPrivilege {
    private MoziFunctionDetailModel functionDetail;
    private MoziActionInfoModel actionInfo;

    public SoundPrivilege(MoziFunctionDetailModel functionDetail, MoziActionInfoModel actionInfo) {
        this.functionDetail = functionDetail;
        this.actionInfo = actionInfo;
    }

    public MoziFunctionDetailModel getFunctionDetail() {
        return functionDetail;
    }

    public MoziActionInfoModel getActionInfo() {
        return actionInfo;
    }

    public String describe() {
        // A null detail gives "none"; otherwise the result is the functionId followed by ",
        // status:" and the status.
        if (functionDetail == null) {
            return "none";
        }
        return functionDetail.functionId + ", status:" + functionDetail.status;
    }
}
