/*
 * Runs the in-meeting chat overlay of a conference screen: a chat bar, a danmaku message list,
 * full-screen Lottie atmosphere animations, a reaction and status panel, and a broadcast banner.
 * onViewCreated captures the current session and builds the views. It then resolves the chat
 * conversation id, either at once from the session or later from a push event or a meeting-group
 * event; every path goes through applyConversationId, so the field and the danmaku view stay in
 * step. onActivityCreated registers the fragment with the session, the danmaku setting and
 * MCSViewState, and onDestroyView removes those registrations. Send actions fetch a conversation
 * id on demand when none is known yet.
 */
package com.alibaba.android.teleconf.chat;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.chat.atmosphere.Atmosphere;
import com.alibaba.android.teleconf.chat.danmaku.TeleDanmakuRecyclerView;
import com.alibaba.android.teleconf.chat.input.ChatBar;
import com.alibaba.android.teleconf.chat.rpc.MoziGetInMeetingChatResultModel;
import com.alibaba.android.teleconf.mozi.manager.MCSViewState;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;
import com.alibaba.wukong.im.Message;

import java.util.List;

import taurus.ActivityUtils;
import taurus.BottomSheetUtils;
import taurus.Callback3;
import taurus.CollectionUtils3;
import taurus.ChatCidEvent;
import taurus.ChatDanmakuSetting;
import taurus.ChatHelper;
import taurus.BroadcastView;
import taurus.ConfControlService;
import taurus.ConfEngine;
import taurus.ConfSessionUtil;
import taurus.ConfUtils3;
import taurus.CallResult;
import taurus.DanmakuContentUtils;
import taurus.DanmakuView2;
import taurus.DialogThemes;
import taurus.GrayFeatures;
import taurus.InteractionPanel;
import taurus.Logger6;
import taurus.MeetingGroupManager;
import taurus.MessageConsumer;
import taurus.PropertyStore;
import taurus.R;
import taurus.SettingChangeListener;
import taurus.StringResolver;
import taurus.StringUtils3;
import taurus.TeleBroadcastMessagePresenter;
import taurus.TeleSettings;
import taurus.ThreadDispatcher;
import taurus.ToastProvider;
import taurus.UserProfileUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public class TeleChatFragment extends DingtalkBaseFragment
	implements IConfSession.StateListener, MCSViewState.StateListener, MCSViewState.ViewTypeListener,
	PropertyStore.ValueChangeListener, BroadcastView, SettingChangeListener {

	private static final String TAG = "TeleImFragment";
	private static final String ATMOSPHERE_SEND_TIPS_KEY = "atmosphere_send_tips";

	/**
	 * Bottom margins in pixels, computed once at class load from dp values with a null context.
	 * The WITH_TIP pair applies when MCSViewState reports a tip shown, and DANMAKU_MARGIN_HIDDEN
	 * applies when the chat bar is gone. Each danmaku margin sits 44 dp above its chat bar
	 * counterpart: 194 vs 150, and 154 vs 110.
	 */
	private static final int CHAT_BAR_MARGIN_WITH_TIP = ActivityUtils.dpToPx(null, 150.0F);
	private static final int CHAT_BAR_MARGIN = ActivityUtils.dpToPx(null, 110.0F);
	private static final int DANMAKU_MARGIN_WITH_TIP = ActivityUtils.dpToPx(null, 194.0F);
	private static final int DANMAKU_MARGIN = ActivityUtils.dpToPx(null, 154.0F);
	private static final int DANMAKU_MARGIN_HIDDEN = ActivityUtils.dpToPx(null, 100.0F);

	private ViewGroup rootView;
	private ChatBar chatBar;
	private InteractionPanel interactionPanel;
	private TeleDanmakuRecyclerView danmakuList;

	private IConfSession session;
	private DanmakuView2 danmakuView;
	private ChatDanmakuSetting danmakuSetting;
	private String conversationId;
	private LottieAnimationView animationView;
	private View broadcastView;

	/**
	 * Whether the host has turned chat off (ConfSessionUtil.isChatDisabled, "enable_chat" "0"), as
	 * isChatBlocked reads it. It is filled in onActivityCreated and refreshed only when the
	 * "enable_chat" property changes, so it stays false when the session was null.
	 */
	private boolean chatAllowed;

	/**
	 * Meeting-group switch evaluated against the engine's current session and read through
	 * getValue. It picks the layout, the conversation-id source, whether broadcasts run, and which
	 * view receives the danmaku margin.
	 */
	private final Lazy<Boolean> meetingGroupEnabled = LazyKt.lazy(new Function0() {

		@Override
		public Object invoke() {
			return GrayFeatures.isMeetingGroupEnabled(ConfEngine.getInstance().getCurrentSession());
		}
	});

	/**
	 * invoke reads the session field when it runs. It is only requested from initConversationId
	 * and onDestroyView, which both run after onViewCreated has set session. The fragment itself
	 * is passed in as the BroadcastView.
	 */
	private final Lazy<TeleBroadcastMessagePresenter> broadcastPresenter = LazyKt.lazy(new Function0() {

		@Override
		public Object invoke() {
			return new TeleBroadcastMessagePresenter(session, TeleChatFragment.this);
		}
	});

	/**
	 * Set once in onViewCreated. It also decides whether onDestroyView removes the type listener,
	 * which matches the add in initViews.
	 */
	private boolean annotationEnabled = false;

	@Override
	public int getLayoutId() {
		return meetingGroupEnabled.getValue() ? R.layout.fragment_tele_chat_v2 : R.layout.fragment_tele_chat;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The session must be captured before initViews, because view setup and the annotation
		// check both read it.
		session = ConfEngine.getInstance().getCurrentSession();
		annotationEnabled = GrayFeatures.isAnnotationEnabled(session);
		initViews(view);
		initConversationId();
	}

	private void initViews(View view) {
		rootView = (ViewGroup) view.findViewById(R.id.root);
		chatBar = (ChatBar) view.findViewById(R.id.view_interaction_bar);
		// Type 2 opens the conversation page. Type 1 opens the chat panel unless
		// isChatBlocked(true) stops it. Any other value is ignored.
		chatBar.setInteractionBarListener(new ChatBar.InteractionListener() {

			@Override
			public void onInteraction(int type) {
				if (type == 2) {
					navigateToConversation();
				} else if (type == 1) {
					if (isChatBlocked(true)) { return; }
					showChatPanel();
				}
			}
		});

		danmakuList = (TeleDanmakuRecyclerView) view.findViewById(R.id.view_danmaku_list);
		// With reverseLayout set to true, adapter position 0 is laid out at the bottom and later
		// positions stack upward. Vertical scrolling is disabled, so user gestures never scroll
		// the list.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true) {

			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		danmakuList.setLayoutManager(layoutManager);
		danmakuList.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Adds an 8 dp gap below every item except position 0. With the reversed layout
				// that item is the bottom-most row, so gaps appear between rows but never under
				// the last one.
				if (parent.getChildAdapterPosition(view) != 0) {
					outRect.bottom = ActivityUtils.dpToPx(getContext(), 8.0F);
				}
			}
		});
		danmakuList.setItemClickListener(new TeleDanmakuRecyclerView.OnItemClickListener2() {
			@Override
			public void onItemClick(View view, int pos) {
				navigateToConversation();
			}
		});

		// Incoming message batches reach this consumer. Each non-empty batch is searched for an
		// atmosphere, and a null result is ignored by showAtmosphereAnimation.
		danmakuView = new DanmakuView2(danmakuList, chatBar, new MessageConsumer() {

			@Override
			public void consumeMessages(List<? extends Message> msgs) {
				if (!CollectionUtils3.isEmpty(msgs)) { showAtmosphereAnimation(ChatHelper.findAtmosphere(msgs)); }
			}
		});

		ChatHelper.release();

		if (annotationEnabled) {
			MCSViewState state = MCSViewState.getInstance(session);
			if (state != null) {
				// The bar starts hidden when annotation is already running. Later annotation
				// changes arrive through onTypeChanged.
				if (state.isAnnotationShowing()) { chatBar.setVisibility(View.GONE); }
				state.addTypeListener(TeleChatFragment.this);
			}
		}
	}

	private void navigateToConversation() {
		DDLog.d(TAG, "navToConversationPage id = " + conversationId);
		// The red point is cleared before the page opens, whether or not the id fetch later
		// succeeds.
		chatBar.setRedPointVisible(false);

		// With no id yet, the chat is fetched first. On success the id is stored through
		// applyConversationId, so later calls skip the fetch, and then the page opens. On failure
		// a network-error toast is shown.
		if (TextUtils.isEmpty(conversationId)) {
			ChatHelper.fetchInMeetingChat(session, new Callback3<MoziGetInMeetingChatResultModel>() {

				@Override
				public void onSuccess3(MoziGetInMeetingChatResultModel model) {
					applyConversationId(model.conversationId);
					ChatHelper.openChatPage(getActivity(), conversationId);
				}

				@Override
				public void onFailure(CallResult error) {
					ToastProvider.getProvider().showToast(R.string.conf_txt_timeout_warn_network_error);
				}
			});
		} else {
			ChatHelper.openChatPage(getActivity(), conversationId);
		}
	}

	private void initConversationId() {
		String chatId = ConfSessionUtil.getChatConversationId(session);
		DDLog.d(TAG, "initConversationId: " + chatId);
		if (TextUtils.isEmpty(chatId)) {
			// Chooses where a missing id will come from. When meeting groups are off or cloud
			// recording is off, the fragment waits for a conference status push. Otherwise it
			// waits for a CHAT_CID event from the meeting group manager. If that manager is null,
			// neither source is registered and the id is only fetched on first use.
			if (!meetingGroupEnabled.getValue() || ConfUtils3.isCloudRecordOff(session)) {
				ConfPushEventDispatcher.getInstance().addPushEventHandler(pushHandler);
			} else {
				MeetingGroupManager manager = ConfSessionUtil.getChatConversation(session);
				if (manager != null) { manager.addListener(groupListener); }
			}
		} else {
			applyConversationId(chatId);
		}
		// The broadcast presenter starts whether or not a conversation id is known yet.
		if (meetingGroupEnabled.getValue()) { broadcastPresenter.getValue().start(); }
	}

	/**
	 * This is the only place the id is assigned, and it keeps danmakuView in step. It is called
	 * for the initial read, by the push handler and the group listener, and after every on-demand
	 * fetch.
	 */
	private void applyConversationId(String id) {
		DDLog.d(TAG, "setConversationId: " + id);
		this.conversationId = id;
		danmakuView.setConversationId(id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no session, nothing is registered, chatAllowed stays false and the margins keep
		// their layout values.
		if (session == null) { return; }
		chatAllowed = ConfSessionUtil.isChatDisabled(session);
		session.addStateListener(this);
		session.getQualityStats().addQualityListener(this);
		danmakuSetting = (ChatDanmakuSetting) TeleSettings.getSetting(session, TeleSettingKey.ChatDanmaku);
		if (danmakuSetting != null) { danmakuSetting.addListener(this); }
		danmakuView.bindSession(session);

		MCSViewState viewState = MCSViewState.getInstance(session);
		if (viewState != null) { viewState.addStateListener(this); }
		// Runs an initial margin pass so the layout matches the current view state before any
		// change event arrives.
		updateLayoutMargins();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The unread count is fetched on every start, possibly with an empty conversationId. A
		// failure leaves the red point unchanged.
		ChatHelper.fetchUnreadCount(conversationId, new Callback3<Integer>() {

			@Override
			public void onSuccess3(Integer count) {
				chatBar.setRedPointVisible(count != null && count > 0);
			}

			@Override
			public void onFailure(CallResult error) {
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// The panel and any running animation are torn down on stop, so neither lingers when the
		// fragment becomes visible again.
		dismissInteractionPanel();
		removeAnimation();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (session != null) {
			session.removeStateListener(this);
			session.getQualityStats().removeQualityListener(this);
		}
		if (danmakuSetting != null) { danmakuSetting.removeListener(this); }
		danmakuView.clear3();
		MCSViewState viewState = MCSViewState.getInstance(session);
		if (viewState != null) {
			viewState.removeStateListener(this);
			if (annotationEnabled) { viewState.removeTypeListener(this); }
		}
		// Removal is unconditional. This covers both a handler that is still registered and one
		// that already removed itself.
		ConfPushEventDispatcher.getInstance().removePushEventHandler(pushHandler);
		if (meetingGroupEnabled.getValue()) {
			MeetingGroupManager manager = ConfSessionUtil.getChatConversation(session);
			if (manager != null) { manager.removeListener(groupListener); }
			broadcastPresenter.getValue().stop();
		}
	}

	//@formatter:off
	//------------------------  IConfSession.StateListener  -----------------------------------
	//@formatter:on

	@Override
	public void onStateChange(IConfSession.ConfState old, IConfSession.ConfState state) {
		// On Ended, the exit is broadcast with the current id, which is still empty if it was
		// never resolved.
		if (IConfSession.ConfState.Ended == state) { ChatHelper.broadcastExitChat(conversationId); }
	}

	//@formatter:off
	//------------------------  PropertyStore.ValueChangeListener  -----------------------------------
	//@formatter:on

	@Override
	public void onValueChanged(String key, String oldValue, String newValue) {
		if (TextUtils.equals(key, "enable_chat")) { chatAllowed = ConfSessionUtil.isChatDisabled(session); }
	}

	//@formatter:off
	//------------------------  MCSViewState.StateListener  -----------------------------------
	//@formatter:on

	@Override
	public void onStateChange(MCSViewState old) {
		updateLayoutMargins();
	}

	//@formatter:off
	//------------------------  MCSViewState.ViewTypeListener  -----------------------------------
	//@formatter:on

	@Override
	public void onTypeChanged(MCSViewState.Type type, boolean old, boolean v) {
		if (type == MCSViewState.Type.Annotation) { updateLayoutMargins(); }
	}

	//@formatter:off
	//------------------------  private methods  -----------------------------------
	//@formatter:on

	private void updateLayoutMargins() {
		MCSViewState viewState = MCSViewState.getInstance(session);
		if (viewState == null) { return; }
		// Worked cases: if the bar is hidden or annotation is running, the danmaku margin is 100
		// dp and the bar is GONE. If a tip is shown, the bar margin is 150 dp and the danmaku
		// margin is 194 dp. Otherwise the bar margin is 110 dp and the danmaku margin is 154 dp.
		int margin = DANMAKU_MARGIN;

		if (viewState.shouldHideChatBar() || (annotationEnabled && viewState.isAnnotationShowing())) {
			margin = DANMAKU_MARGIN_HIDDEN;
			chatBar.setVisibility(View.GONE);
			// The panel was built with the chat bar as an argument, so it is dismissed together
			// with the bar.
			dismissInteractionPanel();
		} else {
			int chatMargin = CHAT_BAR_MARGIN;
			if (viewState.isTipShown()) {
				chatMargin = CHAT_BAR_MARGIN_WITH_TIP;
				margin = DANMAKU_MARGIN_WITH_TIP;
			}
			chatBar.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) chatBar.getLayoutParams();
			lp.bottomMargin = chatMargin;
			chatBar.setLayoutParams(lp);
		}

		// The v2 layout puts the danmaku margin on the list's parent. The older layout puts it on
		// the list itself.
		if (meetingGroupEnabled.getValue()) {
			ViewGroup parent = (ViewGroup) danmakuList.getParent();
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
			lp.bottomMargin = margin;
			parent.setLayoutParams(lp);
		} else {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) danmakuList.getLayoutParams();
			lp.bottomMargin = margin;
			danmakuList.setLayoutParams(lp);
		}
	}

	//@formatter:off
	//------------------------  SettingChangeListener  -----------------------------------
	//@formatter:on

	@Override
	public void onSettingChanged(TeleSettingKey key, Object value) {
		// Only switching the setting off hides the list. Switching it back on does not make the
		// list visible again here.
		if (TeleSettingKey.ChatDanmaku == key && value instanceof Boolean && !(Boolean) value) {
			danmakuList.setVisibility(View.GONE);
		}
	}

	//@formatter:off
	//------------------------  Atmosphere Animation  -----------------------------------
	//@formatter:on

	private void showChatPanel() {
		// Only one panel exists at a time, because the previous one is released first.
		dismissInteractionPanel();
		interactionPanel = new InteractionPanel(getActivity(), chatBar, session.getSelf().getChatState(),
			new InteractionPanel.InteractionListener() {

				@Override
				public void onEmotionSelected(final EmotionGridView.EmotionGridItemModel emotion) {
					// Reactions call isChatBlocked(false), which ignores the member's chat state,
					// unlike the chat bar tap, which passes true.
					if (isChatBlocked(false)) { return; }

					if (TextUtils.isEmpty(conversationId)) {
						ChatHelper.fetchInMeetingChat(session, new Callback3<MoziGetInMeetingChatResultModel>() {

							@Override
							public void onSuccess3(MoziGetInMeetingChatResultModel model) {
								applyConversationId(model.conversationId);
								ChatHelper.sendReaction(conversationId, emotion);
							}

							@Override
							public void onFailure(CallResult error) {
							}
						});
					} else {
						ChatHelper.sendReaction(conversationId, emotion);
					}
				}

				@Override
				public void onAtmosphereSelected(final Atmosphere atmosphere) {
					if (isChatBlocked(false)) {
						return;
					}

					// The first atmosphere sent in a session needs confirmation. Confirming stores
					// "1" in the session statistics, so later sends go straight out. Cancelling
					// stores nothing, so the dialog appears again next time.
					if (!TextUtils.equals(session.getStatistics().get(ATMOSPHERE_SEND_TIPS_KEY), "1")) {
						DialogThemes.createDialogBuilder(getActivity()).setTitle("")
							.setMessage(StringResolver.getString(R.string.dt_conf_atmosphere_send_tips))
							.setPositiveButton(StringResolver.getString(R.string.dt_send),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										session.getStatistics().put(ATMOSPHERE_SEND_TIPS_KEY, "1");
										sendAtmosphere(atmosphere);
									}
								})
							.setNegativeButton(StringResolver.getString(R.string.cancel), null)
							.setCancelable(true)
							.show();
					} else {
						sendAtmosphere(atmosphere);
					}
				}

				// Uses the same fetch-then-send pattern as reactions. If the fetch fails, the
				// atmosphere is dropped without notice.
				private void sendAtmosphere(final Atmosphere atmosphere) {
					if (TextUtils.isEmpty(conversationId)) {
						ChatHelper.fetchInMeetingChat(session, new Callback3<MoziGetInMeetingChatResultModel>() {

							@Override
							public void onSuccess3(MoziGetInMeetingChatResultModel model) {
								applyConversationId(model.conversationId);
								ChatHelper.sendEmotionMessage(conversationId, atmosphere.getKeyword());
							}

							@Override
							public void onFailure(CallResult error) {
							}
						});
					} else {
						ChatHelper.sendEmotionMessage(conversationId, atmosphere.getKeyword());
					}
				}

				@Override
				public void onStateChanged(ConfMember.ChatState state) {
					// Switching back to STATE_NONE is always allowed, while other states must pass
					// isChatBlocked first. The value is written as the "personality_status"
					// conference field, and the update is skipped when no ConfControlService
					// component exists.
					if (state != ConfMember.ChatState.STATE_NONE && isChatBlocked(false)) { return; }
					ConfControlService controlService = session.getComponent(ConfControlService.class);
					if (controlService != null) {
						controlService.updateConfField("personality_status", state.value, null);
					}
				}
			});

		interactionPanel.applyText();
	}

	private void dismissInteractionPanel() {
		if (interactionPanel != null) {
			interactionPanel.dismiss();
			interactionPanel = null;
		}
	}

	private void showAtmosphereAnimation(final Atmosphere atmosphere) {
		if (atmosphere == null) { return; }
		// An animation plays only while the fragment is resumed. It is also skipped when the
		// danmaku setting's getValue(true) returns false.
		if (!isResumed()) { return; }
		if (danmakuSetting != null && !danmakuSetting.getValue(true)) { return; }

		// View changes are posted to the main thread through ThreadDispatcher. Any earlier
		// animation view is removed first, so at most one overlay exists.
		ThreadDispatcher.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				removeAnimation();
				animationView = new LottieAnimationView(rootView.getContext());
				rootView.addView(animationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				animationView.setAnimation(atmosphere.getLottieRes());
				animationView.addAnimatorListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The overlay view removes itself when playback ends. Cancellation needs
						// no handler, because removeAnimation already cancels and removes the
						// view.
						removeAnimation();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
				animationView.playAnimation();
			}
		});
	}

	private void removeAnimation() {
		if (animationView != null) {
			// Playback is cancelled before the view is detached. The field is then set to null, so
			// repeated calls do nothing.
			if (animationView.isAnimating()) { animationView.cancelAnimation(); }
			rootView.removeView(animationView);
			animationView = null;
		}
	}

	/**
	 * Returns true and shows a toast when chatAllowed is true, the local member is not host, and
	 * either enableInt is false or the member's chat state is STATE_NONE. The host is never
	 * reported as blocked.
	 */
	private boolean isChatBlocked(boolean enableInt) {
		if (chatAllowed && !ConfUtils3.isHostOfSession(session, true)
			&& (!enableInt || session.getSelf().getChatState() == ConfMember.ChatState.STATE_NONE)) {
			ToastProvider.getProvider().showToast(R.string.dt_conf_chat_disable);
			return true;
		}
		return false;
	}

	//@formatter:off
	//------------------------  BroadcastView  -----------------------------------
	//@formatter:on

	@Override
	public void showMessage(final Message message) {
		if (message == null) { return; }
		// The stub is inflated once, on the first message, and only while the fragment has a view.
		// The inflated banner is reused after that.
		if (broadcastView == null && getView() != null) {
			ViewStub viewStub = (ViewStub) getView().findViewById(R.id.view_message_broadcast);
			broadcastView = viewStub.inflate();
		}
		if (broadcastView != null) {
			// The close listener is reattached for every message and only hides the banner.
			broadcastView.findViewById(R.id.conf_group_broadcast_close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					BottomSheetUtils.setVisible(broadcastView, false);
				}
			});

			// The sender's nick is looked up among members by the sender id as a string. If there
			// is no member or the nick is empty, the profile loads asynchronously; a failed load
			// shows nothing, and a null profile shows an empty name.
			ConfMember member = session.getMemberByName(String.valueOf(message.senderId()));
			String name = member != null ? member.getAgent().userNick : "";
			if (TextUtils.isEmpty(name)) {
				UserProfileUtils.loadProfileById(message.senderId(), new Callback3<UserProfileObject>() {

					@Override
					public void onSuccess3(UserProfileObject profile) {
						showBroadcastText(profile != null ? profile.nick : "", message);
					}

					@Override
					public void onFailure(CallResult error) {
					}
				});
			} else {
				showBroadcastText(name, message);
			}
		}
	}

	private void showBroadcastText(String senderName, Message message) {
		TextView text = broadcastView != null
			? (TextView) broadcastView.findViewById(R.id.conf_group_broadcast_text)
			: null;
		if (text != null) {
			// Shows "name：content" with a full-width colon, so an empty name leaves only the colon
			// before the text.
			text.setText(senderName + "：" + DanmakuContentUtils.getDisplayText(message));
			BottomSheetUtils.setVisible(broadcastView, message != null);
		}
	}

	//@formatter:off
	//------------------------  MeetingGroup  -----------------------------------
	//@formatter:on

	private final MeetingGroupManager.GroupEventListener groupListener = new MeetingGroupManager.GroupEventListener() {

		@Override
		public void onGroupEvent(MeetingGroupEvent event) {
			// Only CHAT_CID events with a non-empty cid are applied. The cast relies on that event
			// type being a ChatCidEvent.
			if (event != null && event.getEventType() == MeetingGroupEvent.EventType.CHAT_CID) {
				String cid = ((ChatCidEvent) event).cid;
				if (!TextUtils.isEmpty(cid)) { applyConversationId(cid); }
			}
		}
	};

	private final ConfPushEventDispatcher.ConfPushEventHandler pushHandler = new ConfPushEventDispatcher.ConfPushEventHandler() {

		@Override
		public void onPushEvent(ConfPushEvent event) {
			// 3 is the conference status push event type
			if (event.eventType != 3
				|| !(event instanceof ConfPushEvent.ConfStatusPushEvent)) { return; }
			if (GrayFeatures.isPushConfIdFixEnabled(session)) {
				if (StringUtils3.isBlank(session.getLocalUserId())) {
					Logger6.log(TAG, "confId is empty, so return");
					return;
				}
				ConfPushEvent.ConfStatusPushEvent confEvent = (ConfPushEvent.ConfStatusPushEvent) event;
				if (!StringUtils3.equalsSafe(session.getLocalUserId(), confEvent.confId)) {
					Logger6.log(TAG, "model confId is not equal current session confId, so return");
					return;
				}
			}

			// The id is read again from the session, not from the event. Once it is non-empty the
			// handler unregisters itself, so the id is applied only once through this path.
			String chatId = ConfSessionUtil.getChatConversationId(session);
			if (!TextUtils.isEmpty(chatId)) {
				applyConversationId(chatId);
				ConfPushEventDispatcher.getInstance().removePushEventHandler(pushHandler);
			}
		}
	};
}
