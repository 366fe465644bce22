/*
 * Callback for a conference join. It receives the join result model, the join model and
 * joining-status updates with member state info, and it reports whether a join is in progress and
 * supports cancelling.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.service.confrpc.model.JoinConfResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziJoinConfModel;

public interface JoinConfCallback {

    /**
     * on join result.
     *
     * @param resultModel result.
     */
    void onJoinResult(JoinConfResultModel resultModel);

    /**
     * on join model.
     *
     * @param model join model.
     */
    void onJoinModel(MoziJoinConfModel model);

    /**
     * on join status.
     *
     * @param joining joining flag.
     * @param stateInfo state info.
     */
    void onJoinStatus(boolean joining, MemberStateInfo stateInfo);

    /**
     * 当前接入状态
     *
     * @return bool
     */
    boolean isJoining();

    /**
     * on cancel.
     */
    void cancel();
}
