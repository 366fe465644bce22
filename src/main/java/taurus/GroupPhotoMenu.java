/*
 * Menu entry for the group photo, enabled only for a host when the business function is available
 * and isInfoFlagA holds. A click reports the event, checks that the function is present, then gets
 * the session's GroupPhotoManager. In its Init state the last group photo is synced before the
 * result is shown; in any other state the result is shown at once.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager;
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

/**
 * 大合照菜单
 */
public class GroupPhotoMenu extends BizFunctionFeature {
    private static final String ENABLE_KEY = "enable_conf_group_photo";

    /**
     * Public and static so callers can ask without an instance. All three conditions must hold,
     * checked left to right.
     */
    public static boolean isGroupPhotoAvailable(final IConfSession confSession) {
        return ConfBizUtils.isFunctionAvailable(confSession, ConfBizFunction.GroupPhoto)
                // 主持人
                && confSession.getSelf().isHost(true)
                && ConfUtils3.isInfoFlagA(confSession);
    }

    @Override
    public boolean isHidden(IConfSession confSession) {
        return !ConfUtils3.isCloudRecordOn(confSession);
    }

    @Override
    public boolean isEnabled(IConfSession confSession) {
        return isGroupPhotoAvailable(confSession);
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession confSession) {
        ConfMenuItem.Builder builder = new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.GroupPhoto)
                .setTitle(ConfResources.StringIds.TL_camera_fill_24)
                .setSubtitle(ConfResources.StringIds.dt_conf_group_photo_title);

        addBizFunctionItems(confSession, builder);
        return builder.build();
    }

    @Override
    public void onClick(final IConfSession confSession, final Context context, BaseInflatedView.InitContext initContext) {
        ClickReporter.reportSpmClickWithProps("a21hs.b61281006", "conf_group_photo_start",
                ClickReporter.buildSessionProps(confSession));

        // An absent function ends the click after showing the alert and recording the limit.
        if (!ConfBizUtils.isFunctionPresent(confSession, getBizFunction())) {
            ConfBizUtils.queryAndShowAlert(confSession, context, getBizFunction());
            AdUtils.recordConfLimit(confSession, "groupPhoto");
            return;
        }
        // A suspended function under the Fp gray only records the limit, and the click still
        // continues.
        if (GrayUtils.isFpEnabled(confSession) && ConfBizUtils.isFunctionSuspended(confSession, getBizFunction())) {
            AdUtils.recordConfLimit(confSession, "groupPhoto");
        }

        final GroupPhotoManager manager = GroupPhotoManager.getInstance(confSession);
        // With no manager for this session the click stops here.
        if (manager == null) {
            return;
        }

        if (GroupPhotoManager.State.Init == manager.getState()) {
            if (context instanceof DingtalkBaseActivity) {
                ((DingtalkBaseActivity) context).showLoadingDialog();
            }
            // The loading dialog shown just above is dismissed in showPhotoResult, which runs from
            // the sync callback.
            manager.syncLastGroupPhoto(new Runnable() {
                @Override
                public void run() {
                    showPhotoResult(manager, context);
                }
            });
        } else {
            showPhotoResult(manager, context);
        }
    }

    private void showPhotoResult(GroupPhotoManager manager, final Context context) {
        if (context instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) context).dismissLoadingDialog();
        }
        // States are ordered by serial. Collecting or any later state opens the detail page, and
        // earlier states open the start dialog.
        if (manager.getState().getSerial() >= GroupPhotoManager.State.Collecting.getSerial()) {
            GroupPhotoDetailLauncher.launch(context);
        } else {
            GroupPhotoStartDialog.show(context, manager);
        }
    }

    @Override
    ConfBizFunction getBizFunction() {
        return ConfBizFunction.GroupPhoto;
    }
}
