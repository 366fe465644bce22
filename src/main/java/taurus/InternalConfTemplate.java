/*
 * Runs an interactive flow for an in-session conference action: the user picks an organization,
 * confirms a panel listing users fetched for that organization, and then the session's control
 * service is called with the chosen org id. Each step is asynchronous and starts the next through
 * a Callback3, so every failure or cancel along the chain is forwarded unchanged to the caller's
 * single callback. When the local member is a co-host and the feature flag is on, the org list is
 * narrowed to orgs shared with the host, whose profile is fetched first. Alerts, pickers and
 * panels are shown only while the activity is active.
 */
package taurus;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtAlertDialogFragment;
import com.alibaba.android.dingtalkui.dialog.DtBottomSheetDialogFragment;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.panel.control.MoziVideoConfBottomSheetDialogFragmentContainer;

import java.util.ArrayList;
import java.util.List;

public class InternalConfTemplate {
    private static final String LOG_TAG = "InternalConfTemplate";

    /**
     * Entry point. With a null callback it returns silently, since there would be nowhere to
     * report; a null session or an inactive activity fails at once with "params exception".
     * Otherwise the three steps run strictly in order, each starting only after the previous step
     * succeeds. The caller gets onSuccess3(null) only after the control-service call succeeds.
     */
    public static void start(final FragmentActivity activity,
                             final IConfSession session,
                             final Callback3 callback) {
        if (callback == null) {
            return;
        }
        if (session == null || !ActivityUtils.isActive(activity)) {
            callback.onFailure(CallResult.ofMessages("params exception"));
            return;
        }
        chooseCommonOrg(activity, session, new Callback3<Long>() {
            @Override
            public void onSuccess3(Long aLong) {
                // Converts the boxed org id chosen in the picker to a primitive long so the later
                // callbacks can capture it.
                final long orgId = LongParser.parse(aLong);

                showUserSelection(activity, session, orgId, new Callback3() {
                    @Override
                    public void onSuccess3(Object o) {
                        // The user-selection step's result is ignored; only the org id captured
                        // above is passed on.
                        stopVideoById(session, orgId, new Callback3<Long>() {
                            @Override
                            public void onSuccess3(Long aLong) {
                                callback.onSuccess3(null);
                            }

                            @Override
                            public void onFailure(CallResult callResult) {
                                callback.onFailure(callResult);
                            }
                        });
                    }

                    @Override
                    public void onFailure(CallResult callResult) {
                        callback.onFailure(callResult);
                    }
                });
            }

            @Override
            public void onFailure(CallResult callResult) {
                callback.onFailure(callResult);
            }
        });
    }

    /**
     * Fetches the users tied to the local user and the org, then asks for confirmation in a panel.
     * An empty id list skips the panel and succeeds with null, so the flow goes straight on to the
     * control call. Confirming fetches again by the fetched list and reports through the same
     * callback. Cancelling fails with "user cancel".
     */
    private static void showUserSelection(final FragmentActivity activity,
                                          final IConfSession session,
                                          long orgId,
                                          final Callback3 callback) {
        ConfManagerImpl.getNotInOrgMembers(session.getLocalUserId(), orgId, new Callback3<List<MoziConfUserModel>>() {
            @Override
            public void onSuccess3(List<MoziConfUserModel> list) {
                final List<Long> userIds = ConfInfoConverter.toUserIds(list);
                if (CollectionUtils5.isEmpty(userIds)) {
                    callback.onSuccess3(null);
                } else {
                    // The fetch is asynchronous, so the activity is checked again here before any
                    // UI is built from it.
                    if (!ActivityUtils.isActive(activity)) {
                        callback.onFailure(CallResult.ofMessages("activity illegalStateException"));
                        return;
                    }
                    PanelConfig config = new PanelConfig(activity, userIds);
                    config.title = StringResolver.getString(AppResources4.StringIds.dt_conf_internal_title);
                    config.subTitle = StringResolver.getString(AppResources4.StringIds.dt_conf_internal_sub_title);
                    // The window's decor view is the anchor the panel is attached to.
                    config.anchorView = activity.getWindow().getDecorView();
                    config.listener = new PanelConfig.PanelListener() {
                        @Override
                        public void onConfirm() {
                            ConfManagerImpl.kickMembers(session.getLocalUserId(), list, callback);
                        }

                        @Override
                        public void onCancel() {
                            callback.onFailure(CallResult.ofMessages("user cancel"));
                        }
                    };
                    showPanel(config);
                }
            }

            @Override
            public void onFailure(CallResult callResult) {
                callback.onFailure(callResult);
            }
        });
    }

    /**
     * Builds the dialog from the config and forwards confirm and cancel to config.listener, which
     * is read at click time. With no listener set, the dialog gets none and its buttons report
     * nowhere.
     */
    private static void showPanel(PanelConfig config) {
        PanelDialog dialog = new PanelDialog(config.activity, config.userIds);
        dialog.setTexts(config.title, config.subTitle, config.hint);
        if (config.listener != null) {
            dialog.setListener(new PanelConfig.PanelListener() {
                @Override
                public void onConfirm() {
                    config.listener.onConfirm();
                }

                @Override
                public void onCancel() {
                    config.listener.onCancel();
                }
            });
        }
        dialog.setDecorView(config.anchorView);
    }


    /**
     * Ends the conference through the control service. On failure a toast is shown before the
     * failure is forwarded; on success the result is dropped and null is passed on.
     */
    public static void stopVideoAction(IConfSession session, final Callback3 callback){
        ConfControlService controlService = session.getComponent(ConfControlService.class);
        controlService.endConf(new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                callback.onSuccess3(null);
            }

            @Override
            public void onFailure(CallResult callResult) {
                ConfToast.getInstance().setSubtitle(StringResolver.getString(
                        AppResources4.StringIds.conf_txt_video_action_fail_toast)
                );
                callback.onFailure(callResult);
            }
        });
    }

    /**
     * Calls setTimeLimit with the chosen org id, with the same failure toast and the same
     * null-on-success behaviour as stopVideoAction.
     */
    private static void stopVideoById(IConfSession session, final long orgId, final Callback3 callback){
        ConfControlService controlService = session.getComponent(ConfControlService.class);
        controlService.setTimeLimit(orgId, new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                callback.onSuccess3(null);
            }

            @Override
            public void onFailure(CallResult callResult) {
                ConfToast.getInstance().setSubtitle(StringResolver.getString(
                        AppResources4.StringIds.conf_txt_video_action_fail_toast)
                );
                callback.onFailure(callResult);
            }
        });
    }

    /**
     * Works out which org the user acts for and reports its id. With no orgs (null or empty) a
     * toast is shown and the step fails with "params error". A co-host under the enabled flag may
     * pick only orgs the host also belongs to; everyone else picks from all of their orgs.
     */
    private static void chooseCommonOrg(final FragmentActivity activity,
                                        final IConfSession session,
                                        final Callback3<Long> callback) {
        final List<OrgEmployeeExtensionObject> orgs =
                InternalConfUtils.getOrgEmployees();

        if(CollectionUtils5.isEmpty(orgs)) {
            ConfToast.getInstance().setSubtitle(StringResolver.getString(
                    AppResources4.StringIds.dt_conf_internal_error_no_org)
            );
            callback.onFailure(CallResult.ofMessages("params error"));
            return;
        }
        //双代主持人帮开则选择双代主持人和主持人的交集组织，无交集则弹框提示
        if (session.getSelf().isCohost() && ConferenceFeatureFlags.isCoHostInternalConfEnable()) {
            // The first member whose isHost(false) is true is taken as the host; null entries
            // never match.
            ConfMember hostMember = session.findMember(new Filter3() {
                @Override
                public boolean filter(Object o) {
                    return isHostMember((ConfMember) o);
                }

                public boolean isHostMember(ConfMember confMember) {
                    if (confMember == null) {
                        return false;
                    } else {
                        return confMember.isHost(false);
                    }
                }
            });
            if (hostMember != null) {
                // Long.parseLong throws on a non-numeric uid, and the catch turns that into the
                // "get host org fail" alert; exceptions thrown synchronously by the profile call
                // land there as well.
                try {
                    ContactUtils.getUserProfileInMerge2(Long.parseLong(hostMember.getUid()),
                            new DataCallback() {
                                public void onException(String taskTag, String reason) {
                                    showAlert("get host org onException", callback, activity);
                                }

                                @Override
                                public void onProgress(Object o, int i) {
                                    // 暂不实现
                                }

                                @Override
                                public void onDataReceived(Object result) {
                                    handleHostProfile((UserProfileObject) result);
                                }

                                public void handleHostProfile(UserProfileObject object) {
                                    if (object == null) {
                                        showAlert("get host userProfileObject null", callback, activity);
                                        return;
                                    }
                                    List<Long> orgIdList = object.orgIdList;

                                    if (CollectionUtils5.isEmpty(orgIdList)) {
                                        showAlert("get host orgIdList null", callback, activity);
                                        return;
                                    }

                                    // Keeps the order of the host's org list and takes the first
                                    // local org with each id. Example: host ids [7, 9] and local
                                    // orgs with ids 9 and 3 give only the org with id 9. Null ids
                                    // are skipped, and an id the host lists twice adds its org
                                    // twice.
                                    List<OrgEmployeeExtensionObject> commonOrgList = new ArrayList<>();
                                    for (Long key : orgIdList) {
                                        if(key != null) {
                                            for (OrgEmployeeExtensionObject org : orgs) {
                                                if (org.orgId == key.longValue()) {
                                                    commonOrgList.add(org);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (CollectionUtils5.isEmpty(commonOrgList)) {
                                        showAlert("coHost and host have no common org", callback, activity);
                                        return;
                                    }
                                    // The picker gets the callback passed to chooseCommonOrg, so a
                                    // pick completes the whole org step.
                                    showOrgPicker(activity, commonOrgList, callback);
                                }
                            });
                } catch (Exception e) {
                    showAlert("get host org fail", callback, activity);
                }
            } else {
                showAlert("CoHost get host null", callback, activity);
            }
        } else {
            showOrgPicker(activity, orgs, callback);
        }
    }

    /**
     * Logs the reason, shows an alert if the activity is active, then fails the callback with the
     * reason text. The alert text is the same for every reason; the reason reaches only the log
     * and the CallResult. The callback is failed even when no alert could be shown.
     */
    private static void showAlert(String errorTlog, Callback3 callback, FragmentActivity activity) {
        DDLog.d("InternalConfTemplate", "InternalConfTemplate " + errorTlog);
        if (ActivityUtils.isActive(activity)) {
            DtAlertDialogFragment.Builder dialogBuilder = new CustomHeaderDialogFragment(activity, activity.getSupportFragmentManager());
            dialogBuilder
                    .setMessage(AppResources4.StringIds.dt_conf_mozi_host_co_host_not_inner_conf)
                    .setPositiveButton(AppResources4.StringIds.dt_common_i_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setCancelable(true);
            // The builder is shown only when it reports that no dialog is already showing.
            if (!dialogBuilder.isShowing()) {
                dialogBuilder.show();
            }
        }

        if (callback != null) {
            callback.onFailure(CallResult.ofMessages(errorTlog));
        }

    }

    /**
     * Shows the orgs as an action sheet whose rows are built in list order, so a clicked index
     * maps straight back into orgs: tapping the second row (which = 1) reports orgs.get(1).orgId.
     * Cancelling fails with "user cancel". The themed container is used when TeleThemeProvider is
     * enabled and the stock bottom sheet otherwise; both get the same rows and listeners.
     */
    private static void showOrgPicker(final FragmentActivity activity,
                                      final List<OrgEmployeeExtensionObject> orgs,
                                      final Callback3<Long> callback){
        if(!ActivityUtils.isActive(activity)){
            callback.onFailure(CallResult.ofMessages("activity illegalStateException"));
            return;
        }

        final List<DtActionSheetItemBuilder> itemBuilderList = new ArrayList<>();
        for(OrgEmployeeExtensionObject org : orgs){
            DtActionSheetItemBuilder builder = new DtActionSheetItemBuilder(activity);
            builder.setText(org.orgName);
            itemBuilderList.add(builder);
        }

        DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onSuccess3(orgs.get(which).orgId);
            }
        };

        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onFailure(CallResult.ofMessages("user cancel"));
            }
        };
        if (TeleThemeProvider.isEnabled()) {
            MoziVideoConfBottomSheetDialogFragmentContainer.createActionSheet(activity,
                    activity.getSupportFragmentManager(),
                    itemBuilderList,
                    onItemClickListener,
                    onCancelListener);
        } else {
            DtBottomSheetDialogFragment.Builder builder = new DtBottomSheetDialogFragment.Builder(activity,
                    activity.getSupportFragmentManager());

            builder.setItems(itemBuilderList);
            builder.setOnItemClickListener(onItemClickListener);
            builder.setOnCancelListener(onCancelListener);

            builder.setCancelable(true).show();
        }
    }
}
