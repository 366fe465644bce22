/*
 * Drives the action buttons at the bottom of the create-conference screen and turns a tap into an
 * activated session. decorateView shows one create button when the request already has callees,
 * and an enter button plus an add-member button when it has none. Every click path ends in
 * activeAndMakeCall. That method puts the topic and licence on the request, lets the selected mode
 * start first if there is one, and then calls activateBlankConf, which records callees, may attach
 * a nickname map and activates the session. ActivateCallback then marks the session as joined from
 * this page and asks the host to enter. modeSelector, set by onMessage, is shared by all these
 * paths.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@RegisterPlugin(value = "tele_conf_create_long_view", cacheType = PluginCacheType.NO_CACHE)
public class CreateConfLongView extends AbstractConfRoomView {
    private static final String TAG = "CreateConfViewPlugin";

    private TextView firstButton;
    private View secondButton;
    private TextView secondText;
    /**
     * Set in decorateView; onMessage reads it to decide which template strings the buttons get.
     */
    private boolean hasCallees;
    /**
     * Last mode passed to onMessage, possibly null. It selects the report event names and decides
     * whether a mode start runs before activation.
     */
    private ConfModeOption modeSelector;
    /**
     * Decides which layout id getLayoutId returns; true only on a pad with the pad pre-layout flag
     * on.
     */
    private final Lazy<Boolean> useLargeLayout = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            return DeviceUtils.isPad() && ConferenceFeatureFlags.isOptPadPreLayout();
        }
    });


    /**
     * @return 是否绑定了view
     */
    @Override
    public boolean bindView(View view) {
        firstButton = (TextView) view.findViewById(AppResources5.id.tele_conf_create_conf_first_btn);
        secondButton = view.findViewById(AppResources5.id.tele_conf_create_conf_second_btn);
        secondText = (TextView) view.findViewById(AppResources5.id.tele_conf_create_conf_second_tv);
        return true;
    }

    @Override
    public boolean decorateView(View view) {
        final ConfRoomContext ctx = (ConfRoomContext) context;
        // With callees already present, only the create button remains. It gets a 52dp bottom
        // margin when its layout params carry margins, and the second button is hidden.
        if (ctx.request != null && !CollectionUtils4.isEmpty(ctx.request.getCalleeList())) {
            hasCallees = true;
            firstButton.setText(UiTemplate.fromDecoratedName(ctx.request.getExtInfo())
                .getString(UiTemplate.UiTemplateKey.STRING_CREATE_CONF)
            );
            ViewGroup.LayoutParams params = firstButton.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = ActivityUtils.dpToPx(
                    AppContextHolder.getInstance().getContext(), 52.0f);
            }
            secondButton.setVisibility(View.GONE);

            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCreateClicked();
                }
            });
        } else {
            // Without callees, the first button creates the conference directly and the second
            // opens member selection first.
            hasCallees = false;
            firstButton.setText(UiTemplate.fromDecoratedName(ctx.request == null ? null : ctx.request.getExtInfo())
                .getString(UiTemplate.UiTemplateKey.STRING_ENTER_ROOM)
            );
            secondButton.setVisibility(View.VISIBLE);
            secondText.setText(UiTemplate.fromDecoratedName(ctx.request == null ? null : ctx.request.getExtInfo())
                .getString(UiTemplate.UiTemplateKey.STRING_ADD_MEMBER)
            );

            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    onCreateClicked();
                }
            });

            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectMemberClicked();
                }
            });
        }
        return true;
    }

    private void onCreateClicked() {
        ClickReporter.reportSpmClick(getSpmCode(), "create_conf");

        ConfRoomContext ctx = (ConfRoomContext) context;
        if (ctx.host == null) {
            return;
        }

        // Mode-specific events are reported only when ctx.tag is non-empty, and only for the two
        // known mode types.
        if (!TextUtils.isEmpty(ctx.tag)) {
            if (modeSelector instanceof VideoConfMode) {
                ClickReporter.reportSpmClick(ctx.tag, "startMeeting");
            } else if (modeSelector instanceof OnlineClassMode) {
                ClickReporter.reportSpmClick(ctx.tag, "startClass");
            }
        }
        ConfRoomContext.ConfRoomHost host = (ConfRoomContext.ConfRoomHost) context.host;
        // refresh runs before the room and message are read, so activeAndMakeCall receives the
        // host's current values.
        host.refresh();
        activeAndMakeCall(host.getRoom(), host.getMessage());

    }

    private void onSelectMemberClicked() {
        ClickReporter.reportSpmClick(getSpmCode(), "select_member_and_create_conf");

        final ConfRoomContext ctx = (ConfRoomContext) context;
        if (ctx.host == null) {
            return;
        }

        if (!TextUtils.isEmpty(ctx.tag)) {
            if (modeSelector instanceof VideoConfMode) {
                ClickReporter.reportSpmClick(ctx.tag, "addPtcpts");
            } else if (modeSelector instanceof OnlineClassMode) {
                ClickReporter.reportSpmClick(ctx.tag, "addStudents");
            }
        }

        final ConfRoomContext.ConfRoomHost host = (ConfRoomContext.ConfRoomHost) context.host;
            host.refresh();

            // Same preconditions as activeAndMakeCall, checked before the picker opens, so the
            // picker is never shown when the call would be refused anyway.
            if (!host.isCreating() || ctx.request == null || host.getSession() == null) {
                return;
            }

            InviteMemberOperation handler = new InviteMemberOperation(ctx.activity, host.getSession());
            handler.inviteMembers(new UserListWithExtrasListener() {
                @Override
                public void onUsersSelected(List<UserIdentityObject> userIdentityObjects) {
                    onUsersSelectedWithExtras(userIdentityObjects, null);
                }

                @Override
                public void onUsersSelectedWithExtras(List<UserIdentityObject> userIdentityObjects, Map<String, String> bookAttributes) {
                    // Null entries and uids of 0 or below are dropped: uids 12, 0 and -3 yield
                    // only "12". The request's bookAttributes are replaced only when non-null. The
                    // call proceeds even when nothing was selected.
                    if (!CollectionUtils4.isEmpty(userIdentityObjects)) {
                        List<String> uids = new LinkedList<String>();
                        for (UserIdentityObject ui : userIdentityObjects) {
                            if (ui != null && ui.uid > 0L) {
                                uids.add(String.valueOf(ui.uid));
                            }
                        }

                        ctx.request.addCalleeList(uids);
                        if (bookAttributes != null) {
                            ctx.request.bookAttributes = bookAttributes;
                        }
                    }

                    activeAndMakeCall(host.getRoom(), host.getMessage());
                }
            }, ctx.request, modeSelector);
    }

    @Override
    public int getLayoutId() {
        if (useLargeLayout.getValue()){
            return AppResources5.layout.tele_conf_tv_item_pad;
        }
        return AppResources5.layout.tele_conf_tv_item;
    }

    @Override
    public void onRoomUpdated(ConfRoomObject room) {
        if (firstButton == null) {
            return;
        }

        // A null room or an unused room enables the button; a room with used set disables it.
        firstButton.setEnabled(room == null || !room.used);
    }

    @Override
    public void onMessage(ConfModeOption message) {
        // Stored before the null check, so a null message also clears the mode used by later
        // clicks.
        modeSelector = message;
        if (message == null) {
            return;
        }
        final ConfRoomContext ctx = (ConfRoomContext) context;
        if (!TextUtils.isEmpty(ctx.tag)) {
            if (message instanceof VideoConfMode) {
                ClickReporter.reportSpmClick(ctx.tag, "selectMeetingMode");
            } else if (message instanceof OnlineClassMode) {
                ClickReporter.reportSpmClick(ctx.tag, "selectClassMode");
            }
        }
        // A mode may replace the template. A null result leaves the button texts as they are.
        UiTemplate template = UiTemplate.fromDecoratedName(ctx.request == null ? null : ctx.request.getExtInfo());
        template = message.decorateTemplate(template);
        if (template != null && firstButton != null) {
            if (hasCallees) {
                firstButton.setText(template.getString(UiTemplate.UiTemplateKey.STRING_CREATE_CONF));
            } else {
                firstButton.setText(template.getString(UiTemplate.UiTemplateKey.STRING_DIRECT_ENTER));
                secondText.setText(template.getString(UiTemplate.UiTemplateKey.STRING_ADD_MEMBER));
            }
        }
    }

    /**
     * Returns without doing anything unless the host is creating and both request and session
     * exist. A non-empty topic overrides the request title, and the room's licence info is always
     * written. With no mode, activation runs at once.
     */
    protected void activeAndMakeCall(ConfRoomObject room, ConfModeOption mode) {
        final ConfRoomContext ctx = (ConfRoomContext) this.context;
        if (ctx.host == null) {
            return;
        }
        final ConfRoomContext.ConfRoomHost h = (ConfRoomContext.ConfRoomHost) this.context.host;
        if (!h.isCreating() || ctx.request == null || h.getSession() == null) {
            return;
        }
        if (!TextUtils.isEmpty(h.getTopic())) {
            ctx.request.setConfTitle(h.getTopic());
        }
        ctx.request.setLicense(ConfRoomHelper.toLicenseExtInfo(room));

        if (mode == null) {
            activateBlankConf();
        } else {
            // Adapter through which the mode sees the activity, request, live topic and session.
            // Its onConfCreated is the only route from a mode to activateBlankConf.
            mode.start(new CreateConfHost() {
                @Override
                public Activity getActivity() {
                    return ctx.activity;
                }

                @Override
                public CreateConfRequest getCreateConfRequest() {
                    return ctx.request;
                }

                @Override
                public String getTitle() {
                    return h.getTopic();
                }

                @Override
                public IConfSession getSession() {
                    return h.getSession();
                }

                @Override
                public void onConfCreated() {
                    activateBlankConf();
                }
            });
        }
    }

    private void activateBlankConf() {
        ConfRoomContext ctx = (ConfRoomContext) this.context;
        if (ctx.host == null) {
            return;
        }
        ConfRoomContext.ConfRoomHost h = (ConfRoomContext.ConfRoomHost) this.context.host;
        // Stops a second activation of the same session. This check is also true when both
        // sessions are null, which returns here before the null check below.
        if (ConfEngine.getInstance().getCurrentSession() == h.getSession()) {
            // already created.
            DDLog.log(TAG, "repeat activateBlankConf");
            return;
        }
        IConfSession session = h.getSession();
        if (session == null) {
            return;
        }

        CreateConfRequest confRequest = ctx.request;
        // Each callee is marked as inviting before the call, provided a tracker exists for the
        // session.
        if (confRequest != null && confRequest.getCalleeList() != null && confRequest.getCalleeList().size() > 0) {
            InviteTracker inviteTracker = InviteTracker.get(session);
            if (inviteTracker != null) {
                for (String s : confRequest.getCalleeList()) {
                    inviteTracker.markInviting(s);
                }
            }
        }

        // With the nickname flag off, or without a conversation id or callees, the call goes ahead
        // with no nickname map.
        if (!ConferenceFeatureFlags.isAddGroupNicknameEnable()) {
            Logger6.info(TAG, "optNicknameSearch is false, so activeAndMakeCallInner directly", new Object[0]);
            makeCall(session, ctx, h);
            return;
        }

        if (confRequest == null || TextUtils.isEmpty(confRequest.getConversationId()) ||
            confRequest.getCalleeList() == null || confRequest.getCalleeList().isEmpty()) {
            Logger6.info(TAG, " confRequest is null or cid is null or calleeList is empty, so activeAndMakeCallInner directly", new Object[0]);
            makeCall(session, ctx, h);
            return;
        }

        List<String> calleeList = confRequest.getCalleeList();

        CalleeInfoManager manager = CalleeInfoManager.getInstance(session);

        // Every callee uid is registered with the manager first. When a nickname map comes back,
        // it is stored on the request as JSON under "key_nickname_map_info" and passed to
        // removeUidsWithNick.
        for (int i = 0; i < calleeList.size(); i++) {
            String uid = calleeList.get(i);
            if (manager != null) {
                manager.addUid(uid);
            }
        }

        Map<String, String> map = NicknameHelper.getNicknameMap(confRequest.getConversationId(), calleeList);
        if (map != null) {
            confRequest.putExtInfo("key_nickname_map_info", JsonUtils6.mapToJsonString(map));

            if (manager != null) {
                manager.removeUidsWithNick(map);
            }
        }

        makeCall(session, ctx, h);
    }

    private void makeCall(IConfSession confSession, ConfRoomContext ctx, ConfRoomContext.ConfRoomHost h) {
        // The callback carries the same session, host and request; its handle method is what
        // enters the conference.
        ConfUtils2.activateAndMakeCall(confSession, ctx.request, new ActivateCallback(confSession, h, ctx.request));
    }

    /**
     * Runs after activation: it writes a page-joined marker into the session state, then has the
     * host enter with the request.
     */
    final static class ActivateCallback extends AbstractCallback {
        private IConfSession session;
        private ConfRoomContext.ConfRoomHost pageHost;
        private CreateConfRequest request;

        public ActivateCallback(IConfSession session, ConfRoomContext.ConfRoomHost pageHost, CreateConfRequest request) {
            this.session = session;
            this.pageHost = pageHost;
            this.request = request;
        }

        @Override
        public void handle() {
            // The marker is stored as the string "true".
            session.getStatistics().put("KEY_CREATE_PAGE_CLICKED_JOINING", String.valueOf(true));
            pageHost.onRequestChanged(request);
            // Clears the session and host references once the host has been told to enter; the
            // request stays referenced.
            session = null;
            pageHost = null;
        }
    }
}
