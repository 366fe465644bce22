/*
 * Acts as a transparent, short-lived screen that reads who to call and how from its launching
 * intent, then routes the request to a system phone call, a VoIP call, a voice conference or a
 * video conference, and closes itself. onCreate reads the extras into fields, registers a local
 * broadcast receiver and then calls dispatchCall. The system-call path looks up a phone number
 * asynchronously and places the call from the main-thread handler. The other paths either call at
 * once or ask ConferenceManager3 which call types are allowed before launching anything.
 * calleeMobile and calleeStateCode are written from the number lookup callback and read later when
 * the call is placed, and most paths end in finishCalling.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.Logger3;
import taurus.ResourceIds4;
import taurus.ContactUtils;
import taurus.CallLauncher;
import taurus.SystemCallHelper;
import taurus.ConfAutoAnswer;
import taurus.TeleConfManager2;
import taurus.ConfSettings2;
import taurus.ConferenceManager3;
import taurus.ConfCallbacks;
import taurus.MainThreadHandler3;

/**
 * 打开这个页面, 判断用户意图
 * 1. 打电话(VOIP或系统电话)
 * 2. 开启语音会议
 * 3. 开启视频会议
 *         if (WiFi)
 *             开启视频会议
 *         else
 *             3G提示
 */
public class TeleConfCallingActivity extends DingtalkBaseActivity
{
    /**
     * Used as the log tag, together with LOG_LABEL, in every Logger3.log call here.
     */
    private static final String TAG = TeleConfCallingActivity.class.getSimpleName();

    /**
     * Wait used before placing a system call when the window is not attached yet; the delay is 0
     * once it is attached.
     */
    private static final long CALL_DELAY_MS = 1000L;

    private static final String LOG_LABEL = "tele_conf";

    //被叫用户列表
    private List<UserIdentityObject> userIdentities;
    //用于判断普通电话还是视频电话
    private CallTypeEnum callType;

    /**
     * 提供给语音会议/视频会议.
     */
    private String conversationId;

    /**
     * 系统电话的时候, 需要获取callee对应的mobile.
     * 这个值在发起系统电话的时候要用到.
     */
    private String calleeMobile;
    /**
     * Filled together with calleeMobile from the number lookup result and passed unchanged to
     * createSystemPhoneCall.
     */
    private String calleeStateCode;

    /**
     * Progress view from the layout; each branch hides it before showing an error or dialog or
     * handing off a call, and the null checks cover a layout without it.
     */
    private View progressLayout;

    /**
     * Kept in a field so onDestroy unregisters the same instance; set back to null after
     * unregistering.
     */
    private BroadcastReceiver sysCallReceiver;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResourceIds4.LayoutRes.activity_teleconf_checking_permission);

        // Must run before dispatchCall, which reads userIdentities, callType and conversationId.
        readIntentExtras();

        // Registered before dispatching so that a system call broadcast sent during dispatch
        // closes this screen.
        registerSysCallReceiver();

        // Looked up before dispatchCall, because its branches hide this view.
        progressLayout = findViewById(ResourceIds4.IdRes.progress_layout);

        dispatchCall(userIdentities);
    }

    @Override
    public void onDestroy()
    {
        // Unregisters before the base class tears down, so no broadcast reaches a destroyed
        // activity.
        unregisterSysCallReceiver();
        super.onDestroy();
    }

    private void readIntentExtras()
    {
        Intent intent = getIntent();
        // With no intent all three fields stay null, and dispatchCall then returns at its
        // empty-list check.
        if(intent != null)
        {
            userIdentities = intent.getParcelableArrayListExtra("choose_user_identities");
            // -1 is the default handed to CallTypeEnum.get when the extra is absent.
            callType = CallTypeEnum.get(intent.getIntExtra("conf_call_to_user_type", -1));
            conversationId = intent.getStringExtra("conversation_id");
        }
    }

    private void registerSysCallReceiver()
    {
        sysCallReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {
                // Either action means a system call was created or cancelled elsewhere, so this
                // screen has nothing left to do.
                if("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL".equals(intent.getAction())
                        || "com.alibaba.dingtalk.telebase.action.CANCEL_SYSCALL".equals(intent.getAction()))
                {
                    finishCalling();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.dingtalk.telebase.action.CANCEL_SYSCALL");
        filter.addAction("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(sysCallReceiver, filter);
    }

    private void unregisterSysCallReceiver()
    {
        if(sysCallReceiver != null)
        {
            // Clearing the field afterwards makes a second call do nothing.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sysCallReceiver);
            sysCallReceiver = null;
        }
    }

    private void dispatchCall( final List<UserIdentityObject> callees )
    {
        // Nothing is dispatched for a null or empty list, and this method does not finish the
        // activity in that case.
        if(callees == null || callees.isEmpty())
        {
            return ;
        }

        // System calls take this branch before the network check below.
        if(callType != null && callType == CallTypeEnum.TYPE_SYS)
        {
            // Drops nulls, negative uids and the current user; for example [me, A] leaves [A],
            // while [A, B] leaves two entries.
            List<UserIdentityObject> copy = new ArrayList<UserIdentityObject>();
            for(UserIdentityObject callee : callees)
            {
                if(callee != null && callee.uid >= 0 && callee.uid != ContactUtils.getCurrentUid2())
                {
                    copy.add(callee);
                }
            }
            // A system call is placed only to exactly one other user; any other count returns
            // without finishing.
            if(copy.size() != 1)
            {
                return ;
            }
            startSysCall(copy.get(0));
            return ;
        }

        // Every non-system call needs a network; the helper is given null as its context.
        if(ActivityUtils.isNetworkAvailable(null))
        {
            // VoIP skips the server query, while voice conference, video or an unknown type all go
            // through requestCallType.
            if(callType == CallTypeEnum.TYPE_VOIP)
            {
                startVoipCall(callees);
            }
            else
            {
                requestCallType(callees);
            }
        }
        else
        {
            // Offline path: hide the progress view, show the network error and close.
            Logger3.log(LOG_LABEL, TAG, "Net error");

            if(progressLayout != null)
            {
                progressLayout.setVisibility(View.GONE);
            }

            CallLauncher.showNoNetworkWarning(TeleConfCallingActivity.this);
            finishCalling();
        }
    }

    private void startVoipCall( final List<UserIdentityObject> callees )
    {
        if(callees == null || callees.isEmpty())
        {
            return ;
        }

        if(progressLayout != null)
        {
            progressLayout.setVisibility(View.GONE);
        }

        // Only the first non-null callee that is not the current user is called; for [me, A, B]
        // only A is called.
        for(UserIdentityObject callee : callees)
        {
            if(callee != null && callee.uid != ContactUtils.getCurrentUid2())
            {
                Logger3.log(LOG_LABEL, TAG, "Start voip call");
                startVoipCallTo(callee);
                break;
            }
        }

        // Runs whether or not any callee was called.
        finishCalling();
    }

    private void startSysCall( final UserIdentityObject callee )
    {
        // Needs a positive uid, so a callee with uid 0 that passed the filter in dispatchCall
        // stops here.
        if(callee == null || callee.uid <= 0)
        {
            return ;
        }

        Logger3.log(LOG_LABEL, TAG, "check sys call type");

        // Prefers the work mobile and falls back to the personal one when the work mobile is null
        // or empty.
        String mobile = TextUtils.isEmpty(callee.workMobile) ? callee.mobile : callee.workMobile;

        ConfAutoAnswer.getInstance().getUserMobile(callee, null, mobile, false, new ConfAutoAnswer.MobileCallback()
        {
            @Override
            public void onResult( UserMobileObject reqModel )
            {
                // A null result leaves the fields as they were, which is null on a freshly created
                // activity.
                if(reqModel != null)
                {
                    calleeStateCode = reqModel.stateCode;
                    calleeMobile = reqModel.mobile;
                }

                // View changes and starting the call run on the main-thread handler.
                MainThreadHandler3.getHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(progressLayout != null)
                        {
                            progressLayout.setVisibility(View.GONE);
                        }
                        if(!TextUtils.isEmpty(calleeMobile))
                        {
                            // If the window is not attached yet, the call waits CALL_DELAY_MS
                            // (1000 ms); otherwise it is posted with no delay.
                            long delay = isAttachedToWindow() ? 0 : CALL_DELAY_MS;
                            MainThreadHandler3.getHandler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Display name prefers the alias and falls back to the nick.
                                    String name = !TextUtils.isEmpty(callee.alias) ? callee.alias : callee.nick;
                                    boolean result = SystemCallHelper.createSystemPhoneCall(TeleConfCallingActivity.this, callee.uid, name, calleeStateCode, calleeMobile, true);
                                    // Finishes only when the call was created; on false the screen
                                    // stays until a broadcast or the user closes it.
                                    if(result)
                                    {
                                        finishCalling();
                                    }
                                    Logger3.log(LOG_LABEL, TAG, "Create sys call when calling " + result);
                                }
                            }, delay);
                        }
                        else
                        {
                            // With the middle page enabled, finishWithError shows the tip and
                            // opens that page; otherwise only a toast is shown before the
                            // screen closes.
                            if(ConfSettings2.isCallMiddlePageEnabled())
                            {
                                String tips = getString(ResourceIds4.StringRes.dt_conference_get_number_error);
                                finishWithError(tips);
                            }
                            else
                            {
                                ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_get_number_error);
                                finishCalling();
                            }
                        }
                    }
                });
            }
        });
    }

    private void finishWithError( String error )
    {
        ActivityUtils.showToast(error);
        // Passes the whole original userIdentities list and a null conversation id, not the single
        // filtered callee.
        CallLauncher.goSelectMember((Context)TeleConfCallingActivity.this, userIdentities, (String)null);
        finishCalling();
    }

    private void requestCallType( List<UserIdentityObject> callees )
    {
        final CallTypeReqModel request = new CallTypeReqModel();
        // An empty conversation id is sent as null.
        if(!TextUtils.isEmpty(conversationId))
        {
            request.cid = conversationId;
        }
        else
        {
            request.cid = null;
        }
        // preferType stays null when no call type was read from the intent.
        if(callType != null)
        {
            request.preferType = callType.valueOf();
        }
        else
        {
            request.preferType = null;
        }
        // Excludes nulls and the current user; [me, A, B] sends the uids of A and B.
        request.calleeUidList = new ArrayList<Long>();
        for(UserIdentityObject callee : callees)
        {
            if(callee != null && callee.uid != ContactUtils.getCurrentUid2())
            {
                request.calleeUidList.add(callee.uid);
            }
        }
        Logger3.log(LOG_LABEL, TAG, "Get call type with " + request.preferType);

        // The listener is wrapped through the EVENTBUTLER artifact together with this activity
        // before it is passed to queryCallType.
        ConfCallbacks.StateCallback callback = ( (EventButler)Doraemon.getArtifact("EVENTBUTLER") ).newCallback(new ConfCallbacks.StateCallback<CallTypeRspModel>()
        {
            @Override
            public void onFailure( String code, String reason, Throwable error )
            {
                // A failed query is handled the same way as having no network.
                Logger3.log(LOG_LABEL, TAG, "Get call type fail " + code + ", " + reason);

                if(progressLayout != null)
                {
                    progressLayout.setVisibility(View.GONE);
                }

                CallLauncher.showNoNetworkWarning(TeleConfCallingActivity.this);
                finishCalling();
            }

            @Override
            public void onSuccess( CallTypeRspModel response )
            {
                if(response != null && response.callTypeList != null)
                {
                    // A non-empty list holds the allowed call types; an empty one means the call
                    // is blocked and cause explains why.
                    if(!response.callTypeList.isEmpty())
                    {
                        // canDo becomes true when the preferred type is listed, or when video
                        // conference is preferred and either video type is listed; for example
                        // preferring VIDEO_CONF with [VIDEO_P2P] gives true.
                        boolean canDo = false;
                        for(Integer candidate : response.callTypeList)
                        {
                            if(candidate != null)
                            {
                                if(request.preferType == candidate)
                                {
                                    canDo = true;
                                    break;
                                }
                            	else if(request.preferType == CallTypeEnum.TYPE_VIDEO_CONF.valueOf())
                            	{
                            	    if(CallTypeEnum.TYPE_VIDEO_P2P.valueOf() == candidate || CallTypeEnum.TYPE_VIDEO_CONF.valueOf() == candidate)
                            	    {
                            	        canDo = true;
                            	        break;
                            	    }
                            	}
                            }
                        }

                        if(canDo)
                        {
                            // Video calls start at once only on WiFi; otherwise the user must
                            // confirm through the mobile data warning.
                            if(CallTypeEnum.TYPE_VIDEO_P2P.valueOf() == request.preferType || CallTypeEnum.TYPE_VIDEO_CONF.valueOf() == request.preferType)
                            {
                                if(ActivityUtils.isWifiConnected(null))
                                {
                                    Logger3.log(LOG_LABEL, TAG, "Start video call");
                                    startVideoCall(userIdentities);
                                }
                                else
                                {
                                    if(progressLayout != null)
                                    {
                                        progressLayout.setVisibility(View.GONE);
                                    }

                                    Logger3.log(LOG_LABEL, TAG, "Net is 3g");
                                    showThreeGWarning(userIdentities);
                                    // Returns before finishCalling so the activity stays alive to
                                    // host the dialog, whose buttons then finish it.
                                    return ;
                                }
                            }
                            else if(CallTypeEnum.TYPE_CONF_CALL.valueOf() == request.preferType)
                            {
                                Logger3.log(LOG_LABEL, TAG, "Start conf call");
                                startConference(userIdentities);
                            }

                            // Reached after starting a video or conference call, and also when the
                            // preferred type is neither, in which case the screen just closes.
                            finishCalling();
                        }
                        else
                        {
                            // The preferred type is not allowed, so the middle page opens with the
                            // original callees and conversation id.
                            CallLauncher.goSelectMember(TeleConfCallingActivity.this, userIdentities, conversationId);
                            finishCalling();
                        }
                    }
                    else
                    {
                        if( progressLayout != null ) {
                            progressLayout.setVisibility(View.GONE);
                        }
                        // Only the cause text is shown; the dialog closes the screen when
                        // acknowledged.
                        showPreventDialog(response.preventList, response.cause);
                    }
                }
            }
        }, ConfCallbacks.StateCallback.class, this);

        // The result arrives through the wrapped callback above.
        ConferenceManager3.getInstance().queryCallType(request, callback);
    }

    private void startConference( final List<UserIdentityObject> callees )
    {
        if(callees != null && !callees.isEmpty())
        {
            Bundle bundle = new Bundle();
            // The conference is started with an empty conversation id, not the conversationId
            // field.
            bundle.putString("conversation_id", "");
            bundle.putBoolean("conference_from_home", true);

            CallLauncher.goToConference(this, callees, bundle);
            return ;
        }

        Logger3.log(LOG_LABEL, TAG, "Goto conf, size " + callees.size());
    }

    private void startVoipCallTo( UserIdentityObject callee )
    {
        if(callee == null || callee.uid == ContactUtils.getCurrentUid2())
        {
            return ;
        }

        // Overwrites the callee's mobile in the passed object with calleeMobile, or with null when
        // no number was looked up.
        if(TextUtils.isEmpty(calleeMobile))
        {
            callee.mobile = null;
        }
        else
        {
            callee.mobile = calleeMobile;
        }

        CallLauncher.startVoipCallWithExtra(this, callee, conversationId);
    }

    private void startVideoCall( List<UserIdentityObject> callees )
    {
        if(callees == null || callees.isEmpty())
        {
            return ;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromService", false);
        bundle.putString("message", "conf_caller");

        // -1 means no type was chosen: VIDEO_P2P maps to 0 and VIDEO_CONF to 1, and any other case
        // leaves checkInviteLimit to decide from the callees.
        int type = -1;
        if(callType != null)
        {
            if(CallTypeEnum.TYPE_VIDEO_P2P.valueOf() == callType.valueOf())
            {
                type = 0;
            }
            else if(CallTypeEnum.TYPE_VIDEO_CONF.valueOf() == callType.valueOf())
            {
                type = 1;
            }
        }

        bundle.putInt("conf_video_to_user_type", type < 0 ? TeleConfManager2.getInstance().checkInviteLimit(callees) : type);
        bundle.putBoolean("conf_video_auto", true);
        bundle.putBoolean("conf_video_3g_remind_flag", false);
        bundle.putString("conversation_id", conversationId);

        CallLauncher.goToVideoConfChecked(this, callees, bundle);
    }

    private void showThreeGWarning( final List<UserIdentityObject> callees )
    {
        // No dialog is shown for a dead activity, and nothing is finished here in that case.
        if(!ActivityUtils.isActivityAlive(this))
        {
            return ;
        }

        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(ResourceIds4.StringRes.dt_conf_callselect_3g_warning_tip);
        builder.setPositiveButton(ResourceIds4.StringRes.login_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                builder.dismiss();
                // Confirming starts the video call even on mobile data, then closes this screen.
                startVideoCall(callees);
                finishCalling();
            }
        });
        builder.setNegativeButton(ResourceIds4.StringRes.login_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                builder.dismiss();
                finishCalling();
            }
        });
        builder.show();
    }

    private void showErrorDialog( String error )
    {
        // No dialog is shown for an empty message or a dead activity.
        if(!ActivityUtils.isActivityAlive(this) || TextUtils.isEmpty(error))
        {
            return ;
        }

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(error).setPositiveButton(ResourceIds4.StringRes.dt_common_i_know, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                builder.dismiss();
                finishCalling();
            }
        });
        builder.show();
    }

    private void showPreventDialog( List<Long> preventList, String error )
    {
        if(!ActivityUtils.isActivityAlive(this) || TextUtils.isEmpty(error))
        {
            return ;
        }

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(error).setPositiveButton(ResourceIds4.StringRes.dt_common_i_know, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                builder.dismiss();
                finishCalling();
            }
        });
        // Not cancelable, so only the button can close the dialog and finish the screen.
        builder.setCancelable(false);
        builder.show();
    }

    private void finishCalling()
    {
        if(ActivityUtils.isActivityAlive(this))
        {
            finish();
            // 0 means no enter animation for the next screen, while this screen leaves with its
            // own fade-out resource.
            overridePendingTransition(0, ResourceIds4.AnimRes.conf_redpacktes_alpha_out);
        }
    }
}
