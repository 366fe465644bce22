/*
 * Converts cloud-record layout data between the RPC models and the RecordService.RecordRequest
 * used by callers, and checks whether the local member hosts the session. The start path builds an
 * RPC layout model from a request, and the result paths turn RPC layout models back into requests.
 * Panel lists map one-to-one in both directions, and an empty list becomes null.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.record.RecordService;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfRecordLayoutSettingModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfRecordUserPanelModel;

import java.util.ArrayList;
import java.util.List;

public class CloudRecordLayoutMapper {

    /**
     * A null session counts as not host; otherwise the answer comes from the local member's
     * isHost(false).
     */
    public static boolean isSessionHost(IConfSession session) {
        if (session == null) {
            return false;
        }
        return session.getSelf().isHost(false);
    }

    /**
     * Builds the layout for a live layout update: enableVadBox is always forced to true, while
     * gridCount and smallWindowPosition are left at their defaults.
     */
    public static MoziConfRecordLayoutSettingModel buildLayoutSetting(String mode, List<CloudRecordMember> panelList) {
        MoziConfRecordLayoutSettingModel layoutSettings = new MoziConfRecordLayoutSettingModel();
        layoutSettings.mode = mode;
        layoutSettings.enableVadBox = true;
        layoutSettings.panelList = toUserPanelModels(panelList);
        return layoutSettings;
    }

    /**
     * A null or empty input returns null rather than an empty list, so the outgoing model then
     * carries no panel list at all.
     */
    private static List<MoziConfRecordUserPanelModel> toUserPanelModels(List<CloudRecordMember> panelList){
        if(panelList == null || panelList.isEmpty()){
            return null;
        }
        List<MoziConfRecordUserPanelModel> panel = new ArrayList<>();
        for (CloudRecordMember userPanel : panelList) {
            MoziConfRecordUserPanelModel panelModel = new MoziConfRecordUserPanelModel();
            // Each entry copies only the uid and source type; order is preserved.
            panelModel.userId = userPanel.getUid();
            panelModel.sourceType = userPanel.getSource();
            panel.add(panelModel);
        }
        return panel;
    }

    /**
     * Inverse of toUserPanelModels, with the same rule that null or empty input gives null.
     */
    private static List<CloudRecordMember> toPanelItems(List<MoziConfRecordUserPanelModel> userPanelList) {
        if (userPanelList == null || userPanelList.isEmpty()) {
            return null;
        }
        List<CloudRecordMember> panel = new ArrayList<>();
        for (MoziConfRecordUserPanelModel userPanel : userPanelList) {
            CloudRecordMember panelItem = new CloudRecordMember(userPanel.userId, userPanel.sourceType);
            panel.add(panelItem);
        }
        return panel;
    }

    /**
     * Returns null for a null model, which is what a start callback receives when no layout was
     * sent; the boxed gridCount and enableVadBox are unwrapped through ConvertUtil2, while mode
     * and smallWindowPosition pass through as they are.
     */
    public static RecordService.RecordRequest toServiceLayout(MoziConfRecordLayoutSettingModel model) {
        if (model == null) {
            return null;
        }
        int gridCount = ConvertUtil2.toInt(model.gridCount);
        boolean enableVadBox = ConvertUtil2.toBoolean(model.enableVadBox);
        List<CloudRecordMember> panelList = toPanelItems(model.panelList);
        return new RecordService.RecordRequest(model.mode, model.smallWindowPosition, gridCount, enableVadBox, panelList);
    }

    /**
     * Copies mode, panels, enableVadBox, gridCount and smallWindowPosition, so a request
     * converted here and back through toServiceLayout keeps its window position.
     */
    public static MoziConfRecordLayoutSettingModel toLayoutModel(RecordService.RecordRequest request) {
        if (request == null) {
            return null;
        }
        MoziConfRecordLayoutSettingModel model = new MoziConfRecordLayoutSettingModel();
        model.mode = request.mode;
        model.panelList = toUserPanelModels(request.members);
        model.enableVadBox = request.enableVadBox;
        model.gridCount = request.gridCount;
        model.smallWindowPosition = request.smallWindowPosition;
        return model;
    }
}
