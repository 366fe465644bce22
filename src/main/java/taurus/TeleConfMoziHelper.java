/*
 * Wires the mozi conference engine into the host app, once per process. init sets up logging and
 * registers services and push handlers, then starts ConfEngine and statistics. It finishes setup
 * in the engine's release callback: gray config, the new-conference listener, session filters and
 * the education-user capture resolution. Each new session then gets a cellular policy,
 * incoming-call UI, pending tasks and a state listener that records statistics until the session
 * ends. The other public statics query or hang up the current session, change the
 * cellular-in-Wi-Fi policy and build the ongoing-conference notification.
 */
package taurus;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.moziapp.ui.BaseMemberDecorView;
import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.config.VideoResolution;
import com.alibaba.android.mozisdk.mozi.client.CellularStrategy;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfPushModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushModelBroadcast;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushRegister;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziCoreAppService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.PendingIntentUtils;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.List;
import java.util.Map;

import org.webrtc.mozi.MediaCodecCache;

import owt.base.GrayConfigProvider;
import owt.base.OwtClientConfig;
import owt.base.utils.GrayField;
import owt.conference.api.BeautifyStrategy;

/**
 * All members are static. The only mutable state held here is the initialized flag; everything
 * else lives in the singletons this class configures.
 */
public class TeleConfMoziHelper {
  private static final String LOG_TAG = "TeleConfMoziHelper";
  /**
   * These push type ids are handed to ConfPushRegister in registerConfPushes. CONF_PUSH_TYPE also
   * carries the broadcast that feeds FlashConfEngine.
   */
  public static final int CONF_PUSH_TYPE = 2434;
  public static final int OPS_PUSH_TYPE = 2435;
  public static final int SUBTITLE_PUSH_TYPE = 61000;

  /**
   * Passed to the NetworkDetectSyncHandler constructor, and only when the network-diagnosis push
   * flag is on.
   */
  public static final int NETWORK_DETECT_PUSH_TYPE = 52002;
  /**
   * Registered only when the video conf live-sync flag is on.
   */
  public static final int CONF_LIVE_PUSH_TYPE = 89000;

  /**
   * Keys for two independent pending tasks in TeleConfHelper. The new-conf task lives from
   * onNewConf until the session ends; the foreground task follows the app's foreground and
   * background transitions.
   */
  private static final String NEW_CONF_KEY = "new_conf";
  private static final String FOREGROUND_KEY = "foreground";
  /**
   * Written only at the end of init, under the class lock. If any earlier step throws, it stays
   * false and the next call reruns the whole sequence.
   */
  private static boolean initialized = false;

  /**
   * Runs on a background thread, posted from init.
   */
  static void initChannels() {
    initTelephoneChannel();
  }

  /**
   * Called from the engine release callback. It has an effect only if the engine reports it is
   * initialized.
   */
  static void refreshGrayConfig() {
    applyGrayConfig();
  }

  /**
   * Synchronized on the class, so concurrent callers run one after another. Once a call has
   * completed, later calls return at once.
   */
  public static synchronized void init(final Context context) {
    if (initialized) {
      return;
    }
    Logger3.log("mozi_conf", LOG_TAG, "mozi init total");
    // 初始化logger
    setupLogger();
    // The flag only moves registerConfPushes before or after initEngine. Services are registered
    // before the engine starts on both paths.
    final boolean enableInitPushAfterInitEngine = ConferenceFeatureFlags.isEnableInitPushAfterInitEigine();
    if (!enableInitPushAfterInitEngine) {
      registerConfPushes();
    }
    registerServices();
    // With lazy loading, statistics setup and ConfReporter registration move into the release
    // callback in initEngine. Either way, ConfReporter.registerListener runs once.
    final boolean lazyLoad = ConferenceFeatureFlags.isLazyLoadStatisticModule();
    initEngine(context, lazyLoad);
    if (enableInitPushAfterInitEngine) {
      registerConfPushes();
    }

    if (!lazyLoad) {
      // On the non-lazy path, ConfReporter is registered here, after the engine has been started.
      ConfReporter.registerListener();
    }
    // Called only for its singleton instance; the returned dispatcher is not kept.
    KeyEventDispatcher.getInstance();
    CommonConfigManager.INSTANCE.start();
    ConfInterruptRecovery.INSTANCE.init();
    // Moves the telephone channel lookup off the calling thread.
    ThreadDispatcher.runInBackground(new Runnable() {
      @Override
      public void run() {
        initChannels();
      }
    });

    // init codec cache async
    ActivityUtils.createThread("TeleCodecCache").start(new Runnable() {
      @Override
      public void run() {
        MediaCodecCache.initCodecCache();
      }
    });
    initialized = true;
    // setup toast provider
    ToastProvider.setProvider(ConfToast.getInstance());
  }

  /**
   * Starts ConfEngine with a config provider and then asks it to release the engine. Setup that
   * must follow the release runs in the release callback.
   */
  private static void initEngine(final Context context, final boolean lazyLoad) {
    DDLog.d(LOG_TAG, "[init] lazy load");
    // init engine
    ConfEngine.getInstance().initWithProvider(context, new ConfEngine.EngineConfigProvider() {
      @Override
      public EngineConfig getConfig() {
        // The config is built by createEngineConfig whenever the engine asks the provider, so
        // feature flags are read at that moment rather than when init runs.
        return createEngineConfig();
      }
    }, true);

    FlashConfEngine.instance.init();
    // Lazy mode only checks abort statistics now. Full MoziStatisticsManager setup is deferred to
    // the release callback below.
    if (lazyLoad) {
      McsAbortsStatistic.checkAborts();
    } else {
      MoziStatisticsManager.init();
    }
    EngineSwitches.getInstance().apply(ConferenceFeatureFlags.getEngineSwitches());
    // Runs the post-release setup in order: gray config, the new-conf listener, session filters,
    // the RomUtils2 vendor authentication, the edu resolution and, in lazy mode, the deferred
    // statistics.
    ConfEngine.getInstance().releaseEngine(new ConfEngine.ReleaseCallback() {
      @Override
      public void onFinished() {
        refreshGrayConfig();
        registerConfListener(context);
        registerConfInterceptors();
        if (RomUtils2.isOppo()) {
          OlkManagerDelegate.authenticate();
        }

        applyEduResolution();
        if (lazyLoad) {
          // Deferred counterpart of the non-lazy path. Statistics start with initWith(false), and
          // ConfReporter is registered here instead of in init.
          MoziStatisticsManager.initWith(false);
          ConfReporter.registerListener();
        }
      }
    }, true);
    // Five seconds after initEngine, the engine instance is destroyed if the MCS warm-up flag is
    // on. With the flag off, this runnable does nothing.
    ThreadDispatcher.getMainHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (ConferenceFeatureFlags.isMcsProcessWarmUp()) {
          final ConfEngine engine = ConfEngine.getInstance();
          engine.destroy();
        }
      }
    }, 5000L);
  }

  private static void applyEduResolution() {
    // 只针对教育用户生效：按灰度配置设置最小采集分辨率
    final String eduResolution = ConferenceFeatureFlags.getEduUserCameraResolution();
    if (StringUtils3.isBlank(eduResolution)) {
      return;
    }
    // A blank config string has already returned above. Users who are not education users leave
    // the engine config untouched.
    final boolean isEduUser = UserProfileUtils.isEducationOrg();
    if (isEduUser) {
      // A null parse result is ignored. For example, a parse giving width 1280 and height 720 sets
      // minCaptureResolution to VideoResolution(1280, 720) on the live engine config.
      final Resolution res = Resolution.parse(eduResolution);
      if (res != null) {
        DDLog.d(LOG_TAG, "set edu user resolution " + res);
        ConfEngine.getInstance().getEngineConfig().minCaptureResolution =
          new VideoResolution(res.width, res.height);
      }
    }
  }

  private static void applyGrayConfig() {
    // Before the engine is initialized there is nothing to update. createEngineConfig installs a
    // provider on OwtClientConfig at that stage anyway.
    if (ConfEngine.getInstance().isInitialized()) {
      ConfEngine.getInstance().setGrayConfigProvider(createGrayConfigProvider());
    }
  }

  private static void broadcastConfState(Context context, IConfSession.ConfState confState) {
    // 广播会议出现，并标明是否为呼入
    if (context == null || !GrayUtils.isBroadcastEnabled()) {
      return;
    }

    // Sent through LocalBroadcastManager, so only receivers in this process see it. The extra is
    // true only for the Incoming state and false for every other state.
    final Intent intent =
      new Intent("com.alibaba.android.rimet.conf.MOZI_CONF_OCCUR");
    intent.putExtra("mozi_conf_incoming",
      confState == IConfSession.ConfState.Incoming);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Adds a listener that handles every new session in turn: broadcast, incoming alert and caller
   * UI, cellular policy, pending tasks, video preview input, and a per-session state listener that
   * cleans up on Ended.
   */
  private static void registerConfListener(final Context context) {
    ConfEngine.getInstance().addNewConfListener(new ConfEngine.NewConfListener() {
      @Override
      public void onNewConf(final IConfSession session) {
        if (session == null) {
          return;
        }
        // The broadcast goes out for every non-null session, before the incoming-specific
        // handling.
        broadcastConfState(context, session.getState());
        if (session.getState() == IConfSession.ConfState.Incoming) {
          // Alert statistics are keyed by "MCS_" plus the conf id. The Running and Ended branches
          // below reuse the same key, so the alert's start and result line up.
          TeleAlertStatisticProvider.getInstance().reportEvent("MCS_" + session.getConfId(), session.getLocalUserId(), session.getConfInfo().getStartTime());
          // 获取主叫人信息
          UserProfileUtils.loadMcsProfile(session.getHost(), new Callback3<UserInfo2>() {
            // The caller profile arrives asynchronously, so the state is checked again. If the
            // session has left Incoming in the meantime, no incoming UI is shown.
            private void notifyIncoming(UserInfo2 creator) {
              if (session.getState() == IConfSession.ConfState.Incoming) {
                TeleIncomingManager.getInstance().showIncoming(SessionIncomingConf.create(session, creator));
              }
            }

            @Override
            public void onSuccess3(UserInfo2 data) {
              notifyIncoming(data);
            }

            @Override
            public void onFailure(CallResult result) {
              DDLog.error(LOG_TAG, "get incoming caller profile failed");
              // A failed profile lookup still shows the incoming UI, with a null creator.
              notifyIncoming(null);
            }
          });
        }
        // wifi 下的蜂窝网络使用策略
        boolean audioInWifi = (ConfUtils2.isVoipSession(session) || ConfUtils2.isPstnSession(session)) && canUseMobileData(true) && ConferenceFeatureFlags.isUseCellularTipsEnabled();
        // allInWifi wins over audioInWifi, and with the tips flag off both are false, giving
        // DisabledInWifi. Example: a VoIP session with call cellular allowed and tips on, but the
        // flash guide flag off, gives audioInWifi true and allInWifi false, so EnableAudioInWifi.
        boolean allInWifi = canUseMobileData(false) && ConferenceFeatureFlags.isUseCellularTipsEnabled();
        session.setCellularStrategy(allInWifi ? CellularStrategy.EnableAllInWifi :
          (audioInWifi ? CellularStrategy.EnableAudioInWifi : CellularStrategy.DisabledInWifi));
        TeleMainInterfaceProxy.getInstance().end();

        // Started on every foreground entry. On background entry it is cancelled when the
        // screencast wake-lock flag is off or shouldKeepTask returns false; when the flag is on and
        // shouldKeepTask is true, it is left running.
        final APPStateListener appStateListener = new APPStateListener() {
          @Override
          public void onEnterBackground() {
            if (ConferenceFeatureFlags.isOptScreencastWakeLock() &&
              TeleConfHelper.shouldKeepTask(session)) {
              return;
            }

            TeleConfHelper.cancelPendingTask(FOREGROUND_KEY);
          }

          @Override
          public void onEnterForeground() {
            TeleConfHelper.startPendingTask(context, FOREGROUND_KEY);
          }
        };

        // This app-state listener is registered per session and removed in the Ended branch below,
        // so it lives only as long as its session.
        final LifecycleMonitor lifecycleMonitor = ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE"));
        lifecycleMonitor.registerAppStateListener(appStateListener);
        final boolean isBackground = lifecycleMonitor.isBackground();
        TeleLog.log(LOG_TAG, "addConfListener.onNewConf isBackground=" + isBackground);
        // In the background with the wake-lock flag on, the new-conf task starts after a 60 000 ms
        // delay; otherwise it starts at once. The Ended branch cancels it either way.
        if (ConferenceFeatureFlags.isOptWakeLock() && isBackground) {
          TeleConfHelper.startPendingTaskDelayed(context, 60 * 1000L, NEW_CONF_KEY);
        } else {
          TeleConfHelper.startPendingTask(context, NEW_CONF_KEY);
        }
        if (ConfVideoPreviewBehavior.create(session) != null) {
          ConfVideoPreviewBehavior.create(session).enableInput();
        }

        // Maps transitions to statistics. Creating, and Joining from Creating, go to the calling
        // flow; Joining from Incoming goes to the incoming flow. Running goes to the calling flow
        // for the creator, else to the incoming flow plus alert success. Calling counts as
        // connected.
        session.addStateListener(new IConfSession.StateListener() {
          @Override
          public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
            if (newState == IConfSession.ConfState.Creating) {
              // 会议创建中
              MoziStatistics.getInstance().getCallingFlow().startFrom("1");
            } else if (newState == IConfSession.ConfState.Joining) {
              // 加入中
              if (oldState == IConfSession.ConfState.Incoming) {
                MoziStatistics.getInstance().getIncomingFlow().switchFlowStep(session.getLocalUserId(), "4");
              } else if (oldState == IConfSession.ConfState.Creating) {
                MoziStatistics.getInstance().getCallingFlow().switchSubFlow("2");
              }
            } else if (newState == IConfSession.ConfState.Running) {
              // 会议中
              if (session.getSelf().isCreator()) {
                MoziStatistics.getInstance().getCallingFlow().succeed();
              } else {
                MoziStatistics.getInstance().getIncomingFlow().succeedFlow(session.getLocalUserId());
                TeleAlertStatisticProvider.getInstance().reportEvent("MCS_" + session.getConfId(), session.getLocalUserId(), true, ConfUtils2.isCallerSession(session));
              }
            } else if (newState == IConfSession.ConfState.Calling) {
              MoziStatistics.getInstance().getCallingFlow().succeed();
            } else if (newState == IConfSession.ConfState.Ended) {
              // 会议结束
              final Intent confEndedIntent = new Intent("tele-video-conf-ended");
              confEndedIntent.putExtra("conferenceId", session.getLocalUserId());
              confEndedIntent.putExtra("confEndCode", session.getOnlineMemberCount());
              LocalBroadcastManager.getInstance(context).sendBroadcast(confEndedIntent);
              // Failure is recorded only when the session never connected: for the creator, when
              // the previous state was neither Running nor Calling; for others, when it was not
              // Running. Example: a creator ending from Joining counts as a calling failure, while
              // one ending from Running does not.
              if (session.getSelf().isCreator()) {
                if (oldState != IConfSession.ConfState.Running && oldState != IConfSession.ConfState.Calling) {
                  MoziStatistics.getInstance().getCallingFlow().failWithCode(session.getOnlineMemberCount());
                }
              } else if (oldState != IConfSession.ConfState.Running) {
                TeleAlertStatisticProvider.getInstance().reportEvent("MCS_" + session.getConfId(), session.getLocalUserId(), false, ConfUtils2.isCallerSession(session));
                MoziStatistics.getInstance().getIncomingFlow().failFlowWithCode(session.getLocalUserId(), session.getOnlineMemberCount());
              }
              // Cleanup that pairs with onNewConf: the main interface is reset, the app-state
              // listener removed and the new-conf task cancelled.
              TeleMainInterfaceProxy.getInstance().reset();
              if (lifecycleMonitor != null) {
                lifecycleMonitor.unregisterAppStateListener(appStateListener);
              }
              TeleConfHelper.cancelPendingTask(NEW_CONF_KEY);
            }
          }
        });
      }
    });
  }

  /**
   * Sets the busy filter first. When the waiting room is enabled, PreConfEngine is then set as a
   * filter and added as a new-conf listener.
   */
  private static void registerConfInterceptors() {
    ConfEngine engine = ConfEngine.getInstance();
    // 拦截器：忙线时拒绝新会议
    engine.setSessionFilter(new ConfEngine.SessionPredicate() {
      @Override
      public boolean matches(IConfSession currentSession) {
        // Returns true on an audio-talk match or after rejecting the session as busy. It returns
        // false for a null session and when no busy condition holds.
        if (currentSession == null) {
          return false;
        }

        // audio talk be aware of call conf session
        if (new AudioTalkBusyInterceptor().matches(currentSession)) {
          // An audio-talk match returns before the incoming statistic is recorded.
          return true;
        }

        MoziStatistics.getInstance().getIncomingFlow().completeFlowStep(currentSession.getLocalUserId(),
          "1");


        // Anchor-busy needs both the feature switch and an active call. It counts as busy only
        // when LiveUtils does not allow calls while the anchor is live.
        boolean isLiveAnchorBusy = FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_live_call_busy_enable") && TeleConfHelper.isCallActive();
        // Any single busy condition rejects the new session, including a current session already
        // held by ConfEngine. Only when none of them hold does the filter return false.
        if (!(TeleMainInterfaceProxy.getInstance().isInConf() ||
          ConferenceState.getInstance().isRunning() ||
          ConferenceManager.getInstance().isFlagTwo() ||
          ConferenceInfo2.getInstance().isInfoActive() ||
          TeleMainInterfaceProxy.getInstance().isRecording() ||
          TeleConfMoziHelper.hasActiveSession() ||
          ActivityUtils.isInCall(null) ||
          (isLiveAnchorBusy && !LiveUtils.enableTeleInAnchorLiving2()) ||
          TeleMainInterfaceProxy.getInstance().isHost())) {
          return false;
        }
        // The rejected session is still recorded as an incoming failure, closing the incoming flow
        // opened just above.
        currentSession.reject(ErrorCode2.of(3));
        MoziStatistics.getInstance().getIncomingFlow().failFlowWithCode(currentSession.getLocalUserId(), currentSession.getOnlineMemberCount());
        return true;
      }
    });
    if (GrayFeatures.isWaitingRoomEnabled()) {
      engine.setSessionFilter(PreConfEngine.INSTANCE);
      engine.addNewConfListener(PreConfEngine.INSTANCE);
    }
  }

  /**
   * Besides building EngineConfig from feature flags, this installs the gray provider and the
   * noise model path on the global OwtClientConfig. Each call refreshes both.
   */
  private static EngineConfig createEngineConfig() {
    OwtClientConfig.get().setGrayConfigProvider(createGrayConfigProvider());

    OwtClientConfig.get().noiseCancellationModelFilePath = new NoiseSuppressModel().readModelFilePath();

    // Values are routed by platform: Gaea fields read GaeaConfigInterface, all others
    // MainModuleUtils. Both use the "conf" namespace and pass the caller's default through.
    EngineConfig config = new EngineConfig(new EngineConfig.ConfigValueProvider() {
      @Override
      public boolean getBoolean(String name, GrayField.Platform platform, boolean defVal) {
        return platform == GrayField.Platform.Gaea ? GaeaConfigInterface.getInstance().getBooleanValue("conf", name, defVal) :
          MainModuleUtils.getLemonBooleanValue2("conf", name, defVal);
      }

      @Override
      public String getString(String name, GrayField.Platform platform, String defVal) {
        return platform == GrayField.Platform.Gaea ? GaeaConfigInterface.getInstance().getStringValue("conf", name, defVal) : MainModuleUtils.getLemonStringValue2("conf", name, defVal);
      }
    });

    DDLog.d(LOG_TAG, "[createEngineConfig] enableFetchWhenUsed");
    // Each flag reader receives a default: KITKAT here, and below the config's own current values
    // for the OpenSL ES blacklist and the soft-decode whitelist.
    config.minOsVersionModifyFDSize = ConferenceFeatureFlags.getMinOsVersionToIncreaseFd(Build.VERSION_CODES.KITKAT);
    config.maxChannelCount = ConferenceFeatureFlags.getMoziSfuChannelLimit();
    config.beautifyStrategy = ConferenceFeatureFlags.isMoziUseBeautifyV2p1() ? BeautifyStrategy.PreferV2P1 : BeautifyStrategy.PreferV2;
    // openslesBlacklist 兼容性，
    config.openslesBlacklist = ConferenceFeatureFlags.getMoziOpenslesBlacklist(config.openslesBlacklist);
    // 偏好软解， 兼容性
    config.preferSoftDecodeWhitelist = ConferenceFeatureFlags.getPreferSoftDecoderWhitelist(config.preferSoftDecodeWhitelist);
    //是否美颜
    config.isBeautifyDefault = BeautifySetting.isBeautifyEnabled();
    // 会议释放时渲染资源延迟释放
    config.isReleaseRenderAwait = true;
    config.audioDeviceDefaultConfig = ConferenceFeatureFlags.getAudioDeviceDefaultConfigLabel();
    return config;
  }

  /**
   * Uses the same platform routing as the ConfigValueProvider in createEngineConfig, so both read
   * the same source for a given key.
   */
  static GrayConfigProvider createGrayConfigProvider() {
    return new GrayConfigProvider() {
      @Override
      public boolean getBoolean(GrayField grayField) {
        // Unpacks key, platform and default from the field and delegates to the three-argument
        // overload below.
        return getBoolean(grayField.key(), grayField.platform(), grayField.defaultValue());
      }

      @Override
      public String getString(String key, GrayField.Platform platform, String defValue) {
        return platform == GrayField.Platform.Gaea ? GaeaConfigInterface.getInstance().getStringValue("conf", key, defValue) : MainModuleUtils.getLemonStringValue2("conf", key, defValue);
      }

      @Override
      public boolean getBoolean(String key, GrayField.Platform platform, boolean defValue) {
        return platform == GrayField.Platform.Gaea ? GaeaConfigInterface.getInstance().getBooleanValue("conf", key, defValue) : MainModuleUtils.getLemonBooleanValue2("conf", key, defValue);
      }
    };
  }

  /**
   * Fills BeanContext, TaskDispatcher and static hooks used elsewhere in the conference code. In
   * init this always runs before the engine starts.
   */
  private static void registerServices() {
    BeanContext.getInstance().register(BaseMemberDecorView.ViewFactory.class, new MemberDecorViewFactory());
    // Both IDL services are registered as factories that obtain the instance from ServiceFactory,
    // rather than as fixed instances.
    BeanContext.getInstance().registerFactory(MoziConfAppService.class, new BeanContext.BeanFactory<MoziConfAppService>() {
      @Override
      public MoziConfAppService create(final Class cls) {
        return ServiceFactory.get(MoziConfAppService.class);
      }
    });
    BeanContext.getInstance().registerFactory(MoziCoreAppService.class, new BeanContext.BeanFactory<MoziCoreAppService>() {
      @Override
      public MoziCoreAppService create(final Class cls) {
        return ServiceFactory.get(MoziCoreAppService.class);
      }
    });
    BeanContext.getInstance().register(AvatarService.class, new AvatarService() {
      @Override
      public String getUid() {
        // The current uid, rendered as a decimal string.
        return String.valueOf(ContactUtils.getCurrentUid2());
      }

      @Override
      public String getNick() {
        return ContactUtils.getCurrentNick2();
      }

      @Override
      public String getMediaId() {
        // Converts the stored avatar URL into a media id.
        return MediaIdManager.transferToMediaIdFromUrl(ContactUtils.getCurrentMediaId2());
      }
    });
    // Both query overloads load through ResourceLoader and report start, success and failure
    // clicks. The callback runs on the main thread with an empty string on success or a CallResult
    // built from the error on failure.
    BeanContext.getInstance().register(QueryService.class, new QueryService() {
              @Override
              public void query(final String url, final Callback3 callback) {
                // An empty url returns without calling the callback, so the caller gets no result
                // at all.
                if (TextUtils.isEmpty(url)) {
                  return;
                }
                ClickReporter.reportClick("teldso_start" + "_" + url);
                ResourceLoader.getInstance().load(url, new ResourceLoader.LoadCallback() {
                  @Override
                  public void onStart() {
                  }

                  @Override
                  public void onProgress(final Object progress, final int percent) {
                    // Progress is only forwarded to an empty handler.
                    handleProgress((Void) progress, percent);
                  }

                  @Override
                  public void onSuccess(final Object result) {
                    handleSuccess((Void) result);
                  }

                  public void handleProgress(final Void progress, final int percent) {
                  }

                  public void handleSuccess(final Void progress) {
                    ClickReporter.reportClick("teldso_success" + "_" + url);
                    ThreadUtils2.callOnMain(callback, "");
                  }

                  @Override
                  public void onException(final String errorCode, final String errorMessage) {
                    ClickReporter.reportClick("teldso_failed" + "_" + url);
                    CallResult result = CallResult.ofCode(errorCode, errorMessage);
                    ThreadUtils2.callOnMain(callback, result);
                  }
                });
              }

              @Override
              public void query(final List<String> urlList, final Callback3<String> callback) {
                // An empty or null-equivalent list also returns without a callback.
                if (CollectionHelper.isEmpty(urlList)) {
                  return;
                }
                // The list is joined with '#' for the click report; for example, ["a", "b"] yields
                // "teldso_start_a#b".
                ClickReporter.reportClick("teldso_start" + "_" + TextUtils.join("#", urlList));
                ResourceLoader.getInstance().load(urlList, new ResourceLoader.LoadCallback() {
                  @Override
                  public void onStart() {
                  }

                  @Override
                  public void onProgress(final Object progress, final int percent) {
                    handleProgress((Void) progress, percent);
                  }

                  @Override
                  public void onSuccess(final Object result) {
                    handleSuccess((Void) result);
                  }

                  public void handleProgress(final Void progress, final int percent) {

                  }

                  public void handleSuccess(final Void progress) {
                    ClickReporter.reportClick("teldso_success" + "_" + TextUtils.join("#", urlList));
                    ThreadUtils2.callOnMain(callback, "");
                  }

                  @Override
                  public void onException(final String errorCode, final String errorMessage) {
                    ClickReporter.reportClick("teldso_fail" + "_" + TextUtils.join("#", urlList));
                    CallResult result = CallResult.ofCode(errorCode, errorMessage);
                    ThreadUtils2.callOnMain(callback, result);
                  }
                });
              }
            }
    );
    // Task handlers are looked up by these task name strings.
    TaskDispatcher.getInstance().register("mic_unmuted", new PromptConfirmHandler());
    TaskDispatcher.getInstance().register("mic_open_limit", new MicOpenLimitHandler());
    BeanContext.getInstance().register(ReadyStateProvider.class,
      new ReadyStateProvider() {
        @Override
        public boolean isReady() {
          // Ready means the app is in the foreground.
          return ActivityUtils.isForeground();
        }
      });
    BeanContext.getInstance().register(MemberItemBgColorProvider.class, new MemberItemBgColorProvider() {
      @Override
      public int getColor(Context context, int defaultColor) {
        // Theme attribute lookup, with the caller's color as the fallback.
        return TeleThemeProvider.getThemeColor(context, AppResources4.TeleAttrs.tele_ui_attr_member_item_bg_color, defaultColor);
      }
    });
    BeanContext.getInstance().register(ResourceResolver.class, BeanContext.get(MemberItemBgColorProvider.class));
    BeanContext.getInstance().register(ActivityHolder2.class, new WeakActivityHolder());

    // Per-session settings come from SessionTeleSettings.obtain. Global settings always resolve to
    // the single GlobalSettings3 instance.
    TeleSettings.sessionProvider = new SettingProviderFactory() {
      @Override
      public SettingProvider getSettingProvider(IConfSession session) {
        return SessionTeleSettings.obtain(session);
      }
    };

    TeleSettings.globalProvider = new GlobalProviderFactory() {
      @Override
      public GlobalSettingProvider getGlobalProvider() {
        return GlobalSettings3.INSTANCE;
      }
    };

    BeanContext.getInstance().register(SchemaLauncher.class, new SchemaLauncher() {
      @Override
      public void openSchema(Context context, String schema) {
        // A null context or schema is ignored. Otherwise the schema is opened as the "url" of a
        // common web view.
        if (context == null || schema == null) {
          return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", schema);
        LightAppUtils.navToCommonWebView2(context, bundle);
      }
    });
    BeanContext.getInstance().register(ConfNotificationFactory.class, new ConfNotificationFactory() {
      @Override
      public Notification createNotification(final Context context, final IConfSession session) {
        // Builds with the context from AppContextHolder; the context argument is not used.
        return buildConfNotification(AppContextHolder.getInstance().getContext(), session);
      }
    });
    BeanContext.getInstance().register(ConfigFetcher2.class, new ConfigFetcher2() {
            @Override
            public void fetchConfigsAsync(
                    final String namespace,
                    final List<String> keys,
                    final Callback3<Map<String, String>> callback
            ) {
              // Both the async and the sync fetch read the group nicknames through NicknameHelper.
              ThreadUtils2.callOnMain(callback, NicknameHelper.getNicknameMap(namespace, keys));
            }

            @Override
            public Map<String, String> fetchConfigs(
                    final String namespace,
                    final List<String> keys
            ) {
              return NicknameHelper.getNicknameMap(namespace, keys);
            }
          }
    );
    BeanContext.getInstance().register(ConfMenuProvider.class, new DefaultConfMenuProvider());
    BeanContext.getInstance().register(ConfNavigatorApi.class, VideoConfNavigator.getInstance());
    ConfBehaviorManager.getInstance().registerProvider(new ConfPluginProvider());
    ContributorRegistry.INSTANCE.registerContributor(new ConfFeatureProvider());
    FloatManagerHost.getInstance().setDelegate(FloatSessionHost.getInstance());


    // 协同编辑
    CollaborativeController.managerFactory = new ConfSessionConverter() {
      @Override
      public Object convert(IConfSession session) {
        // Each conversion creates a new CollaborativeManagerImpl for the session and returns it as
        // Object through the converter.
        return createManager(session);
      }

      public ICollaborativeManager createManager(IConfSession session) {
        return new CollaborativeManagerImpl(session);
      }
    };

    // 协同编辑 选择文档的链接参数
    CollaborativeInfo.urlParamBuilder = new TextAppender() {
      @Override
      public void appendTo(StringBuilder sb, String id, String type) {
        // Formatting of the selected-document parameters is left to SelectDocHelper.
        SelectDocHelper.appendParam(sb, id, type);
      }
    };
  }

  /**
   * Registers push types, installs a statistics-only interceptor and creates the sync handlers.
   * init calls this once, before or after engine init depending on a flag.
   */
  private static void registerConfPushes() {
    // 注册会议推送
    ConfPushModelBroadcast broadcast = new ConfPushModelBroadcast() {
      @Override
      public void onPush(MoziConfPushModel pushModel) {
        // Conference push models are forwarded to FlashConfEngine.
        FlashConfEngine.instance.handleConfPush(pushModel);
      }
    };

    // The three flags are read at this call only, so later flag changes do not alter this
    // registration.
    ConfPushRegister.registerConfPush(AppContextHolder.getInstance().getContext(), CONF_PUSH_TYPE, ConferenceFeatureFlags.isRedailFeedbackAllowed(),
      ConferenceFeatureFlags.isDocumentResolutionAllowed(), ConferenceFeatureFlags.isEnableConfMigrate(), broadcast);

    // 注册会议运维推送
    ConfPushRegister.registerOpsPush(OPS_PUSH_TYPE);

    // 注册会议字幕推送服务
    ConfPushRegister.registerSubtitlePush(SUBTITLE_PUSH_TYPE);

    // 注册会议直播推送服务
    if (ConferenceFeatureFlags.isVideoConfLiveSyncAllowed()) {
      ConfPushRegister.registerConfLivePush(CONF_LIVE_PUSH_TYPE);
    }
    // The handler is constructed here and not stored.
    if (ConferenceFeatureFlags.isNetworkDiagnosisPushV10()) {
      new NetworkDetectSyncHandler(NETWORK_DETECT_PUSH_TYPE);
    }
    ConfPushRegister.registerLicenseInfoPush();

    ConfPushEventDispatcher.getInstance().setPushEventInterceptor(new ConfPushEventDispatcher.ConfPushEventInterceptor() {
      @Override
      public boolean intercept(ConfPushEvent event) {
        if (event == null) {
          return false;
        }
        // Only events with eventType 1 that cast to ConfInvitePushEvent and carry confInfo record
        // the invite-pushed statistic. Every event, including null, returns false.
        if (event.eventType == 1) {
          ConfPushEvent.ConfInvitePushEvent confInvite = CastUtils.castOrNull(event, ConfPushEvent.ConfInvitePushEvent.class);
          if (confInvite != null) {
            if (confInvite.confInfo != null) {
              MoziStatistics.getInstance().getIncomingFlow().startFlow(confInvite.confInfo.conferenceId);
            }
          }
        }
        // 只做统计，不拦截
        return false;
      }
    });

    // These handlers are created here and not kept.
    new SnapshotSyncHandler();
    new GroupPhotoSyncHandler();
    new TrialStatusSyncHandler();
    MzwaUtils.registerPushHandler();
  }

  private static void setupLogger() {
    // 将 mozi 日志转发到统一日志
    DDLog.setLogger(new DDLog.Logger() {
      @Override
      public void log(DDLog.Logger.LogLevel level, String tag, String message) {
        // Every DDLog call, at any level, goes to Logger3 under "mozi_conf" with its own tag. The
        // level is not passed on.
        Logger3.log("mozi_conf", tag, message);
      }
    });
  }


  private static void initTelephoneChannel() {
    // The returned channel id is discarded.
    ChannelRegistry.getInstance().getChannelId(DtChannel.Telephone);
  }

  public static boolean hasActiveSession() {
    // Counts only ConfEngine's current session; a session held by PreConfEngine alone is not
    // counted.
    return ConfEngine.getInstance().getCurrentSession() != null;
  }

  public static void endCurrentConfSession() {
    if (ConfEngine.getInstance().getCurrentSession() != null) {
      ConfEngine.getInstance().getCurrentSession().hangUp();
    }
    // 候会中的会议也一并挂断
    if (PreConfEngine.INSTANCE.getCurrentSession() != null && ConferenceFeatureFlags.isFixLogoutInWaitingRoom()) {
      // The waiting-room session is hung up only when the logout flag is on. The ConfEngine
      // session is hung up whenever one exists.
      PreConfEngine.INSTANCE.getCurrentSession().hangUp();
    }
  }

  /**
   * Same precedence as in onNewConf: allInWifi wins, then audioInWifi, otherwise DisabledInWifi.
   * For example, (false, true) gives EnableAllInWifi. The choice is saved to ConfSettings even
   * when there is no current session.
   */
  public static void updateCellularStrategy(boolean audioInWifi, boolean allInWifi) {
    IConfSession currentSession = ConfEngine.getInstance().getCurrentSession();
    if (currentSession != null) {
      currentSession.setCellularStrategy(allInWifi ? CellularStrategy.EnableAllInWifi :
        (audioInWifi ? CellularStrategy.EnableAudioInWifi : CellularStrategy.DisabledInWifi));
    }
    ConfSettings.setCellularInWifiEnabled(audioInWifi, allInWifi);
  }

  /**
   * For calls, only the call setting matters. Otherwise the flash guide flag must also be on, so
   * with that flag off the result is false whatever the setting.
   */
  public static boolean canUseMobileData(final boolean isCall) {
    if (isCall) {
      return ConfSettings.isCellularInWifiAllowed(true);
    } else {
      return ConferenceFeatureFlags.isFlashGuideAllowed()
        && ConfSettings.isCellularInWifiAllowed(false);
    }
  }

  /**
   * Builds an ongoing notification on the Mute channel. Tapping it opens the video conference
   * screen for the given session.
   */
  public static Notification buildNotification(Context context, String title, String content, IConfSession session) {
    NotificationCompat.Builder builder = TeleNotificationHelper.createBuilder(context);
    builder.setContentTitle(title);
    builder.setContentText(content);
    builder.setTicker(content);
    builder.setChannelId(ChannelRegistry.getInstance().getChannelId(DtChannel.Mute));
    // Because the request code is fixed and FLAG_UPDATE_CURRENT is set, a later notification
    // reuses the matching PendingIntent and replaces its extras with the newest session's intent.
    PendingIntent confIntent = PendingIntent.getActivity(context,
      TeleNotificationHelper.REQUEST_CODE,
      VideoConfNavigator.getInstance().buildVideoConfIntent2(context, session),
      PendingIntentUtils.addMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
    builder.setContentIntent(confIntent);
    Notification notification = builder.build();
    // FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all action.
    notification.flags |= Notification.FLAG_NO_CLEAR;
    return notification;
  }

  public static Notification buildConfNotification(Context context, IConfSession session) {
    // Title and text come from the two string ids shown; the session only decides where a tap
    // navigates.
    return buildNotification(context,
      StringResolver.getString(AppResources4.StringIds.dt_conf_device_conf_share_screen_alert_title),
      StringResolver.getString(AppResources4.StringIds.dt_conf_click_to_going), session);
  }


}
