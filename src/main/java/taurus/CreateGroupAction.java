/*
 * The "create group" entry of the home header menu: opens the contact picker for the people of a
 * new group (the CREATE_GROUP scene, up to 200 of them) and, when the pick is finished, opens the
 * chat with the picked users through the IM UI service, which creates the group.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupAction implements HeaderMenuItem.OnMenuClickListener {

    @Override
    public void onMenuClick(final Context context, HeaderMenuItem menuItem) {
        final ContactSelectService service = ServiceLocator2.getService(ContactSelectService.class);
        if (service == null || !(context instanceof Activity)) {
            return;
        }
        final ContactSelectParam[] param = new ContactSelectParam[1];
        param[0] = new ContactSelectParam.Builder()
                .setMaxSelectCount(200)
                .setSelectMode(2)
                .setMultiSelect(true)
                .setShowSelectedList(true)
                .setBizScene("CREATE_GROUP")
                .setEventHandler((IEventHandler) event -> onPicked((Activity) context, service, param[0], event))
                .build();
        service.startSelect(context, param[0]);
    }

    @SuppressWarnings("unchecked")
    private static boolean onPicked(final Activity activity, final ContactSelectService service, final ContactSelectParam param,
                                    ContactSelectEvent event) {
        if (!TextUtils.equals(event.name, "EVENT_SELECT_FINISH")) {
            return false;
        }
        List<ContactSelectModel> picked = (List<ContactSelectModel>) event.data;
        List<String> userIds = new ArrayList<>();
        if (picked != null) {
            for (ContactSelectModel model : picked) {
                if (model.getContactSelectObject() != null && !TextUtils.isEmpty(model.getContactSelectObject().getUserId())) {
                    userIds.add(model.getContactSelectObject().getUserId());
                }
            }
        }
        ImUiService imUiService = ServiceLocator2.getService(ImUiService.class);
        if (userIds.isEmpty() || imUiService == null) {
            return false;
        }
        imUiService.openChatByUsers(activity, userIds, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean opened) {
                service.finishSelect(param);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                ToastUtil.show(activity, errorInfo == null ? null : errorInfo.getMessage());
            }
        });
        return true;
    }
}
