/*
 * Runs the second half of start phase two. initImSdk wires the IM SDK by installing parsers,
 * providers and interceptors and by registering service implementations. initImBiz then starts the
 * business layer, exposes the JS APIs through the web container and subscribes to events.
 * initImSdk runs first, so its ServiceLocator registrations already exist when initImBiz runs.
 */
package com.alibaba.taurus.im.launch;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.open.jsapi.JsApiGroupServiceImpl;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.sync.SyncStatusNotifier;
import com.selrovel.protocol.android.LWP;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Map;

import taurus.AppContextHolder;
import taurus.ConversationIconProvider;
import taurus.ExtraEmotionFilter;
import taurus.AvatarUrlResizer;
import taurus.ContextProvider;
import taurus.ConversationUtils;
import taurus.AppContext;
import taurus.ServiceLocator;
import taurus.Plugin2;
import taurus.ImageUrlResizer;
import taurus.MessageBoxUnread;
import taurus.ImBizBootstrap;
import taurus.CryptoHelper;
import taurus.GroupServiceImpl;
import taurus.ShareSenderImpl;
import taurus.UrlSigner;
import taurus.ShareSender;
import taurus.RpcClient;
import taurus.ImageLoaderInterceptorImpl;
import taurus.ImSessionListener;
import taurus.UnreadCountEvent2;
import taurus.LoginListenerRegistry;
import taurus.LoginListenerRegistryImpl;
import taurus.ShowJoinGroupApplyApi;
import taurus.EmotionPickerHandler;
import taurus.JsApiChatService;
import taurus.LocalMessageJsApi;
import taurus.FileSendJsApi;
import taurus.ShareMessageHandler;
import taurus.ImRpcServiceImpl;
import taurus.MessageShareBuilder;
import taurus.ImShareServiceImpl;
import taurus.TaurusLog;
import taurus.FileUtil;
import taurus.MessageEvent;
import taurus.TaurusWebContainer;
import taurus.ImRpcService;

/**
 * IM模块渐进式启动：2阶段 split in two part
 */

public class ImPhase2_2Activator extends Plugin2 {
    private static final String TAG = "ImPhase2Activator";

    @Override
    public void start(Map<String, Object> context) {
        initImSdk();
        initImBiz();
    }

    private void initImSdk() {
        // Repeats phase 1's resizer install under the same feature check.
        if(OpenEncryptModule.getInstance().isFeatureOpen()){
            ImageUrlResizer.getInstance().setResizer(AvatarUrlResizer.INSTANCE);
        }
        EmotionParser.setPlaceholderInserter(new ExtraEmotionFilter());

        ContextProvider.getInstance().init(AppContextHolder.getInstance().getAppContext());
        ConversationUtils.setIconProvider(new ConversationIconProvider());

        // One ImRpcServiceImpl instance is shared: ServiceLocator returns it for RpcClient and
        // IMModule returns it for ImRpcService, so both lookups reach the same object.
        ImRpcServiceImpl imRpcService = new ImRpcServiceImpl();
        ServiceLocator.register(RpcClient.class, imRpcService);
        IMModule.getInstance().registerService(ImRpcService.class, imRpcService);

        ServiceLocator.register(LoginListenerRegistry.class, new LoginListenerRegistryImpl());
        ServiceLocator.register(ShareSender.class, new ShareSenderImpl());
        ServiceLocator.register(MessageShareBuilder.class, new ImShareServiceImpl());
        ServiceLocator.register(IMGroupService.class, new GroupServiceImpl());
        ServiceLocator.register(UrlSigner.class, new CryptoHelper());

        // Each notifier (the sync status and the long link) gets its own ImSessionListener instance.
        SyncStatusNotifier.getInstance().registerListener(new ImSessionListener());
        LWP.addNetworkListener(new ImSessionListener());
        // Clears every notification this app currently shows.
        NotificationManagerCompat.from(AppContext.getContext()).cancelAll();

        TUrlImageView.setImageLoaderInterceptor(new ImageLoaderInterceptorImpl());

        FileUtil.initDirectories();
    }

    private void initImBiz() {
        ImBizBootstrap.getInstance().start();
        // The web container is optional here. Without it, the seven JS API handlers are never
        // registered and only an error is logged.
        TaurusWebContainer webService = ServiceLocator.get(TaurusWebContainer.class);
        if (webService != null) {
            webService.registerService(new ShareMessageHandler());
            webService.registerService(new LocalMessageJsApi());
            webService.registerService(new JsApiGroupServiceImpl());
            webService.registerService(new FileSendJsApi());
            webService.registerService(new EmotionPickerHandler());
            webService.registerService(new JsApiChatService());
            webService.registerService(new ShowJoinGroupApplyApi());
        } else {
            TaurusLog.logError(TAG, "webservice is null!");
        }

        // Only logs the status; nothing else reacts to MessageEvent here.
        ServiceLocator.subscribe(MessageEvent.class,
                messageEvent -> TaurusLog.logError(TAG, "vip status has changed:" + messageEvent.getCode()));

        ServiceLocator.subscribe(MessageBoxUnread.class, messageBoxUnread -> {
            // Only boxes at the messageWindow position are forwarded. For example, a
            // MessageBoxUnread there with count 3 posts UnreadCountEvent2(3), while any other
            // position or a null event posts nothing.
            if (messageBoxUnread != null) {
                if ("messageWindow".equals(messageBoxUnread.getMessageBoxPos())) {
                    ServiceLocator.post(new UnreadCountEvent2(messageBoxUnread.getUnreadCount()));
                }
            }
        });

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void stop() {

    }
}
