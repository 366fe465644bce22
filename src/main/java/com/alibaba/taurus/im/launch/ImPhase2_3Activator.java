/*
 * Boots the chat module once at startup. start registers the app lifecycle hooks, the group
 * QR-code routing, the home header views, the header menu entry, the add-menu entries and the chat
 * plugins, then logs a fixed set of error codes. If a saved login is found it initialises the
 * logged-in state at once; otherwise it waits for the chat core's login callback to do so.
 * initWithLoginState is the single entry for login-dependent work. It defers the read-status,
 * special-focus, ding-notification and notification-channel setup by three seconds on the main
 * thread; logout and an id change reset the ding notifications with the other caches. The lifecycle
 * listener pins the host service to the burn-chat list while that list is on screen, and cleans
 * caches whenever any activity is destroyed.
 */
package com.alibaba.taurus.im.launch;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelUtils;
import com.alibaba.android.dingtalkim.activities.BurnChatSessionListActivity;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.image.ImageMagicianImpl;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;
import com.alibaba.taurus.user.interfaze.model.User;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import taurus.ChannelRegistry;
import taurus.MessageNotifySwitch;
import taurus.LongParser;
import taurus.MainThreadHandler;
import taurus.ChatCleaner;
import taurus.AppContext2;
import taurus.ServiceLocator2;
import taurus.LoginManager;
import taurus.Plugin2;
import taurus.ErrorInfo;
import taurus.ResultCallback;
import taurus.TaurusNotificationChannels;
import taurus.TraceLogger2;
import taurus.DingHostService;
import taurus.DingNotificationManager;
import taurus.DecryptManager;
import taurus.LicenseExpiredHeaderView;
import taurus.NetworkErrorHeaderView;
import taurus.ChatAtReadStatusManager;
import taurus.SpecialFocusModelManager;
import taurus.TranslateHelper;
import taurus.ChatRouteProcessor;
import taurus.ExternalIntentProcessor;
import taurus.ImChatService;
import taurus.ImCore;
import taurus.MessageListener3;
import taurus.HeaderMenuEntry;
import taurus.CreateGroupAction;
import taurus.HeaderSource;
import taurus.HomeHeaderItemFactory;
import taurus.GroupQrCodeInterceptor;
import taurus.ResourceIds7;
import taurus.DingAddMenuManager;
import taurus.GeoAddMenuManager;
import taurus.SpaceAddMenuManager;
import taurus.TeleconfAddMenuManager;
import taurus.ChatPluginFactory;
import taurus.SendMessageItem;
import taurus.OpenChatProcessor;
import taurus.NotificationConfigService;
import taurus.DingUserRepository;
import taurus.TaurusLog2;
import taurus.ActivityCleaner;
import taurus.UrlRouter2;
import taurus.ChatPluginKey;
import taurus.ChatPluginWrapper;
import taurus.Consumer;
import taurus.Schedulers;

/**
 * 业务插件激活 - 初始化 im
 */
public class ImPhase2_3Activator extends Plugin2 {
	private static final String TAG = "ImPhase2_3Activator";

	/**
	 * Registration runs before the login check, so menus, headers and routing exist even when
	 * nobody is logged in yet; only login-dependent setup is deferred.
	 */
	@Override
	public void start(Map<String, Object> arguments) {
		registerAppLifecycle();

		// 二维码入群
		initQrCodeScan();

		// 初始化首页 header 数据。
		initHomeHeader();

		// 初始化首页 headerMenuItem 数据。
		initHeaderMenuItem();

		// 初始化加号 menu item。
		initChatAddMenu();

		// The three plugins are skipped as a group when the chat service is not registered; no
		// error is logged in that case.
		ImChatService pluginService = ServiceLocator2.get(ImChatService.class);
		if (pluginService != null) {
			pluginService.register(ChatPluginKey.class, new ChatPluginWrapper(new SendMessageItem()));
			pluginService.register(ExternalIntentProcessor.class, ChatPluginFactory.factory);
			pluginService.register(ChatRouteProcessor.class, new OpenChatProcessor());
		}

		registerFilteredErrorCodes();

		// A positive account id means a previous session is still usable, so login-dependent setup
		// runs now.
		if (getLoginUserId() > 0) {
			initWithLoginState();
		}
		// 注册聊天的登入登出回调。登入成功将初始化业务插件的功能，登出将清除业务插件初始化数据。
		registerLoginListener();
	}

	/**
	 * Returns 0 unless both a token and a login user exist; otherwise it is whatever LongParser
	 * yields for the user's account id, so a non-numeric id can still lead to the listener path.
	 */
	private long getLoginUserId() {
		long userId = 0;
		if (LoginManager.getInstance().getToken() != null && LoginManager.getInstance().getLoginUser() != null) {
			TaurusLog2.logError(TAG, "Use the last login id to init im:" + LoginManager.getInstance().getLoginUser().accountId);
			userId = LongParser.parse(LoginManager.getInstance().getLoginUser().accountId);
		}
		return userId;
	}

	/**
	 * On Android O and later, registers notification channels 1 to 4 and drops XPN_MESSAGE before
	 * asking the server for the notification type.
	 */
	private void initChannel() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			TaurusNotificationChannels.getWorkMsgChannel();
			ChannelRegistry.getInstance().register(DtChannelUtils.createChannel(1, null));
			ChannelRegistry.getInstance().register(DtChannelUtils.createChannel(2, null));
			ChannelRegistry.getInstance().register(DtChannelUtils.createChannel(3, null));
			ChannelRegistry.getInstance().register(DtChannelUtils.createChannel(4, null));
			ChannelRegistry.getInstance().unregister(DtChannel.XPN_MESSAGE);
		}
		NotificationConfigService.INSTANCE.fetchNotificationType(new ResultCallback<Integer>() {
			@Override
			public void onSuccess(Integer type) {
				// Only an explicit 0 turns message notifications off; a null or any other value,
				// say 1, enables them. A failed fetch leaves the switch unchanged.
				MessageNotifySwitch.getInstance().setEnabled(type == null || type.intValue() != 0);
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				//ignore
			}
		});
	}

	/**
	 * Can run more than once, because the login listener calls it on every login change.
	 */
	private void initWithLoginState(){
		getLoginUserInfo();//提前获取user信息

		DecryptManager.getInstance().init();
		TranslateHelper.init();
		// The 3000 ms delay on the main thread keeps the read-status, special-focus and channel
		// setup off the startup path; all three run together in the posted Runnable.
		MainThreadHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				ChatAtReadStatusManager.Companion.getLazyInstance().init();
				SpecialFocusModelManager.Companion.getInstance().init();
				DingNotificationManager.getInstance().register();
				initChannel();
			}
		}, 3000);
	}

	/**
	 * The ImCore result is used without a null check, so the core service must already be
	 * registered when this runs.
	 */
	private void registerLoginListener() {
		ImCore pluginService = ServiceLocator2.get(ImCore.class);
		pluginService.addListener(new MessageListener3() {
			@Override
			public void onChange() {
				initWithLoginState();
			}

			@Override
			public void onClear() {
				// Logout and account switch both reset the same two caches, so no data from one
				// account carries over to the next.
				ChatAtReadStatusManager.Companion.getLazyInstance().resetCache();
				SpecialFocusModelManager.Companion.getInstance().clearSpecialFocusUsers();
				DingNotificationManager.getInstance().reset();
			}

			@Override
			public void onChangeId(String loginId) {
				ChatAtReadStatusManager.Companion.getLazyInstance().resetCache();
				SpecialFocusModelManager.Companion.getInstance().clearSpecialFocusUsers();
				DingNotificationManager.getInstance().reset();
			}
		});
	}

	/**
	 * Subscribes on the io scheduler and discards both the result and any error; the call only
	 * matters for whatever the loader caches as a side effect.
	 */
	private void getLoginUserInfo() {
		DingUserRepository.getUsersByAccountIds(Collections.singletonList(LoginManager.getInstance().getUserId())).subscribeOn(Schedulers.io()).subscribe(
				new Consumer<List<User>>() {
					@Override
					public void accept(List<User> users) throws Exception {
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {

					}
				});
	}

	/**
	 * Both header views are registered under the same HeaderSource key, network error first and
	 * license expiry second.
	 */
	private void initHomeHeader() {
		ImChatService pluginService = ServiceLocator2.get(ImChatService.class);
		if (pluginService != null) {
			//网络错误提示
			pluginService.register(HeaderSource.class, HomeHeaderItemFactory.create(new NetworkErrorHeaderView()));
			//License过期提示
			pluginService.register(HeaderSource.class, HomeHeaderItemFactory.create(new LicenseExpiredHeaderView()));
		} else {
			TaurusLog2.logError(TAG, "initHomeHeader: pluginService is null!");
		}

	}

	/**
	 * Type 0 entry whose action creates a group; order 200 sets its place among the other header
	 * menu entries.
	 */
	private void initHeaderMenuItem() {
		ImChatService pluginService = ServiceLocator2.get(ImChatService.class);
		if (pluginService != null) {
			HeaderMenuItem headerMenuItem = new HeaderMenuItem();

			headerMenuItem.type = 0;
			headerMenuItem.iconFont = AppContext2.getContext().getString(ResourceIds7.StringIds.taurus_v2_icon_conversation_line);
			headerMenuItem.title = AppContext2.getContext().getString(ResourceIds7.StringIds.home_menu_create_conv_tips);
			headerMenuItem.trackName = "Button-addbutton_groupcreat";
			headerMenuItem.clickListener = new CreateGroupAction();
			headerMenuItem.setOrder(200);

			pluginService.register(HeaderMenuItem.class, new HeaderMenuEntry(headerMenuItem));
		} else {
			TaurusLog2.logError(TAG, "initHeaderMenuItem: pluginService is null!");
		}
	}

	private void initChatAddMenu() {
		addGeoChatAddMenu();
		addDingAddMenu();
		addSpaceAddMenu();
		addTeleconfAddMenu();
	}

	private void addGeoChatAddMenu() {
		GeoAddMenuManager addMenuManager = new GeoAddMenuManager();
		addMenuManager.registerMenu();
	}

	private void addDingAddMenu() {
		DingAddMenuManager addMenuManager = new DingAddMenuManager();
		addMenuManager.registerMenu();
	}

	private void addSpaceAddMenu() {
		SpaceAddMenuManager addMenuManager = new SpaceAddMenuManager();
		addMenuManager.registerMenu();
	}

	private void addTeleconfAddMenu() {
		TeleconfAddMenuManager addMenuManager = new TeleconfAddMenuManager();
		addMenuManager.registerMenu();
	}

	/**
	 * Whitelists the three group-join and QR-code pages with the router and adds the interceptor
	 * that handles group QR-code joins.
	 */
	private void initQrCodeScan() {
		UrlRouter2.router.addWhitelist("/group/join_group_apply.html");
		UrlRouter2.router.addWhitelist("/common/qrcodeTips.htm");
		UrlRouter2.router.addWhitelist("/common/qrcode.htm");
		UrlRouter2.router.register(new GroupQrCodeInterceptor());
	}

	/**
	 * Nothing is deferred here; all setup happens in start.
	 */
	@Override
	public void lazyInit() {
	}

	@Override
	public void stop() {
	}

	/**
	 * Created and resumed both attach, so the host service is re-attached each time the burn-chat
	 * list returns to the foreground; pause releases it.
	 */
	private void registerAppLifecycle() {
		AppStateTracker.getInstance().addListener(new AppStateTracker.ActivityLifecycleListener() {
			@Override
			public void onActivityDestroyed(Activity activity) {
				fixImageMagicianMemLeak(activity);
				// 清除Spannable缓存
				ActivityCleaner.clearSpannableCache();
				ChatCleaner.clean();
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				onBurnListVisible(activity);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				onBurnListVisible(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				onBurnListHidden(activity);
			}

			private void onBurnListVisible(Activity activity) {
				if (activity instanceof BurnChatSessionListActivity) {
					DingHostService dingHostService = ServiceLocator2.get(DingHostService.class);
					if (dingHostService != null) {
						dingHostService.attach(activity);
					}
				}
			}

			private void onBurnListHidden(Activity activity) {
				if (activity instanceof BurnChatSessionListActivity) {
					DingHostService dingHostService = ServiceLocator2.get(DingHostService.class);
					if (dingHostService != null) {
						dingHostService.release();
					}
				}
			}
		});
	}

	/**
	 * Reads the image loader's private downloading pool by reflection and removes every queued
	 * view whose context is the destroyed activity.
	 */
	private void fixImageMagicianMemLeak(Activity activity) {
		ImageMagician imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
		try {
			Field mDownloadingPoolField = ImageMagicianImpl.class.getDeclaredField("mDownloadingPool");
			mDownloadingPoolField.setAccessible(true);
			Map<String, List<View>> mDownloadingPool = (Map<String, List<View>>) mDownloadingPoolField.get(imageMagician);
			if (mDownloadingPool != null && mDownloadingPool.size() > 0) {
				// The map is copied so a change to its keys while iterating cannot break the loop;
				// the copy still shares the original lists, so it.remove() edits the real pool.
				Map<String, List<View>> temp = new HashMap<>(mDownloadingPool);
				for (Map.Entry<String, List<View>> stringListEntry : temp.entrySet()) {
					if (stringListEntry.getValue() != null) {
						Iterator<View> it = stringListEntry.getValue().iterator();
						while (it.hasNext()) {
							View view = it.next();
							// Matches by identity against the activity, so views from other
							// activities stay queued.
							if (view != null && view.getContext() == activity) {
								it.remove();
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			// Any failure, such as a missing field or a cast error, is printed and ignored so that
			// destroying the activity goes on.
			e.printStackTrace();
		}
	}

	/**
	 * 注册过滤错误码列表
	 */
	private void registerFilteredErrorCodes() {
		//登陆错误码
		TraceLogger2.logEvent("impaas_auth", "impaas_login", "100001");
		// Each call logs one event under the login category with a single code; the message codes
		// follow under their own category with an empty second argument.
		TraceLogger2.logEvent("impaas_auth", "impaas_login", "100002");
		TraceLogger2.logEvent("impaas_auth", "impaas_login", "100003");
		TraceLogger2.logEvent("impaas_auth", "impaas_login", "100004");
		TraceLogger2.logEvent("impaas_auth", "impaas_login", "100005");
		TraceLogger2.logEvent("impaas_auth", "impaas_login", "100009");
		TraceLogger2.logEvent("impaas_auth", "impaas_login", "100006");
		TraceLogger2.logEvent("impaas_auth", "impaas_login", "100014");
		TraceLogger2.logEvent("impaas_auth", "impaas_login", "100010");
		//发消息错误码
		TraceLogger2.logEvent("impaas_msg", "", "100004");
		TraceLogger2.logEvent("impaas_msg", "", "100014");
	}
}
