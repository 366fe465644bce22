/*
 * Online class mode hangs up any current session and copies the host's create request into
 * CreateConfParams. It then starts an online class through ClassroomManager and finishes the host
 * activity. It also replaces whatever UI template it is given with the education template.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.template.UiTemplate;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 在线课堂模式
 */
public class OnlineClassMode extends ConfModeOption {

    @Override
    public void start(CreateConfHost createConfHost) {
        if (createConfHost == null){
            return;
        }
        if (createConfHost.getSession() != null) {
            createConfHost.getSession().hangUp();
        }

        StatTracker.getInstance().ctrlClicked("online_class_create");
        final CreateConfParams params = new CreateConfParams();
        // 传递 createConfRequest 中的选项
        if (createConfHost.getCreateConfRequest() != null) {
            params.setFromCid(createConfHost.getCreateConfRequest().getConversationId());
            params.setConfPreset(createConfHost.getCreateConfRequest().getPreset());
            // A non-blank title typed on the host page is handed on as the class title.
            if (!StringHelper.isBlank(createConfHost.getTitle())) {
                params.setConfTitle(createConfHost.getTitle());
            }

            if (createConfHost.getCreateConfRequest().getCalleeList() != null) {
                //传递会议与会人的 uid 数据
                final List<Long> uidList = new LinkedList<>();
                for (String s : createConfHost.getCreateConfRequest().getCalleeList()) {
                    // Entries that parse to 0, the fallback passed here, are skipped, so only
                    // nonzero uids reach the params.
                    long aLong = LongParser.parse(s, 0L);
                    if (aLong != 0) {
                        uidList.add(aLong);
                    }
                }
                params.setCalleeList(uidList);
            }

            //传递扩展信息
            Map<String, String> map = JsonUtils.jsonStringToMap(createConfHost.getCreateConfRequest().getExtInfo());
            if (map != null) {
                // Ext info is forwarded only when the request's JSON becomes a map, with
                // classSource forced to "2" even if it was already present.
                map.put("classSource", "2");
                params.setExtInfo(JsonUtils.mapToJsonString(map));
            }
        }
        // Runs even when the request is null, in which case the params carry no request options.
        ClassroomManager.getInstance().createClassroom(createConfHost.getActivity(), params);
        //结束当前 Activity
        if (createConfHost.getActivity() != null){
            createConfHost.getActivity().finish();
        }
    }

    @Override
    public UiTemplate decorateTemplate(UiTemplate uiTemplate) {
        return UiTemplate.fromName("education");
    }
}
