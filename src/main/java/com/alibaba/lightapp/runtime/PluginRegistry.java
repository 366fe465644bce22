/*
 * Maps JavaScript API namespace strings such as "device.audio" to plugin classes, and optionally
 * to already built plugin instances, so the runtime can resolve a call by its namespace. The
 * constructor runs init, which fills mPluginClassMap with the built-in plugins. init may then wipe
 * them, merges in classes and method lists from PluginExtensionManager's static maps, and adds a
 * final batch of built-ins. lookupClass and lookupInstance read these maps, and getMappings
 * reflects over the registered classes once to list each namespace's PluginAction methods, caching
 * the result. isPluginMethodDisable searches the stored method lists, and the public register and
 * unregister calls edit the same maps after construction.
 */
package com.alibaba.lightapp.runtime;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.AuthorizeCookie;
import com.alibaba.lightapp.runtime.plugin.alipay.VerifyIdentity;
import com.alibaba.lightapp.runtime.plugin.biz.ATMBle;
import com.alibaba.lightapp.runtime.plugin.biz.Alipay;
import com.alibaba.lightapp.runtime.plugin.biz.Auth;
import com.alibaba.lightapp.runtime.plugin.biz.Calendar;
import com.alibaba.lightapp.runtime.plugin.biz.CalendarSetting;
import com.alibaba.lightapp.runtime.plugin.biz.ClipboardData;
import com.alibaba.lightapp.runtime.plugin.biz.Data;
import com.alibaba.lightapp.runtime.plugin.biz.DocToolViewPlugin;
import com.alibaba.lightapp.runtime.plugin.biz.Education;
import com.alibaba.lightapp.runtime.plugin.biz.EfficiencyKit;
import com.alibaba.lightapp.runtime.plugin.biz.FaceBox;
import com.alibaba.lightapp.runtime.plugin.biz.File;
import com.alibaba.lightapp.runtime.plugin.biz.GlobalTag;
import com.alibaba.lightapp.runtime.plugin.biz.Intent;
import com.alibaba.lightapp.runtime.plugin.biz.InternalAccelerometerPlugin;
import com.alibaba.lightapp.runtime.plugin.biz.InternalChat;
import com.alibaba.lightapp.runtime.plugin.biz.InternalDingPay;
import com.alibaba.lightapp.runtime.plugin.biz.InternalRedPacket;
import com.alibaba.lightapp.runtime.plugin.biz.Iot;
import com.alibaba.lightapp.runtime.plugin.biz.Live;
import com.alibaba.lightapp.runtime.plugin.biz.MicroApp;
import com.alibaba.lightapp.runtime.plugin.biz.Mybank;
import com.alibaba.lightapp.runtime.plugin.biz.Notify;
import com.alibaba.lightapp.runtime.plugin.biz.OA;
import com.alibaba.lightapp.runtime.plugin.biz.Pbp;
import com.alibaba.lightapp.runtime.plugin.biz.Preload;
import com.alibaba.lightapp.runtime.plugin.biz.Realm;
import com.alibaba.lightapp.runtime.plugin.biz.RedEnvelop;
import com.alibaba.lightapp.runtime.plugin.biz.Resource;
import com.alibaba.lightapp.runtime.plugin.biz.ShortCutUtil;
import com.alibaba.lightapp.runtime.plugin.biz.Store;
import com.alibaba.lightapp.runtime.plugin.biz.UIC;
import com.alibaba.lightapp.runtime.plugin.biz.Verify;
import com.alibaba.lightapp.runtime.plugin.biz.WatermarkCamera;
import com.alibaba.lightapp.runtime.plugin.channel.ChannelPermission;
import com.alibaba.lightapp.runtime.plugin.channel.Open;
import com.alibaba.lightapp.runtime.plugin.device.Accelerometer;
import com.alibaba.lightapp.runtime.plugin.device.Audio;
import com.alibaba.lightapp.runtime.plugin.device.Base;
import com.alibaba.lightapp.runtime.plugin.device.Connection;
import com.alibaba.lightapp.runtime.plugin.device.Geolocation;
import com.alibaba.lightapp.runtime.plugin.device.Keyboard;
import com.alibaba.lightapp.runtime.plugin.device.Launcher;
import com.alibaba.lightapp.runtime.plugin.device.Network;
import com.alibaba.lightapp.runtime.plugin.device.Nfc;
import com.alibaba.lightapp.runtime.plugin.device.Notification;
import com.alibaba.lightapp.runtime.plugin.device.OldAudio;
import com.alibaba.lightapp.runtime.plugin.device.Screen;
import com.alibaba.lightapp.runtime.plugin.device.Screenshot;
import com.alibaba.lightapp.runtime.plugin.exclusive.Sdk;
import com.alibaba.lightapp.runtime.plugin.interactive.BizCard;
import com.alibaba.lightapp.runtime.plugin.internal.AI;
import com.alibaba.lightapp.runtime.plugin.internal.Alpha;
import com.alibaba.lightapp.runtime.plugin.internal.Attend;
import com.alibaba.lightapp.runtime.plugin.internal.BackgroundAudio;
import com.alibaba.lightapp.runtime.plugin.internal.Badge;
import com.alibaba.lightapp.runtime.plugin.internal.Beacon;
import com.alibaba.lightapp.runtime.plugin.internal.Bizcard;
import com.alibaba.lightapp.runtime.plugin.internal.BleBusiness;
import com.alibaba.lightapp.runtime.plugin.internal.BleEngine;
import com.alibaba.lightapp.runtime.plugin.internal.CSpace;
import com.alibaba.lightapp.runtime.plugin.internal.Certify;
import com.alibaba.lightapp.runtime.plugin.internal.Channel;
import com.alibaba.lightapp.runtime.plugin.internal.Circle;
import com.alibaba.lightapp.runtime.plugin.internal.Coap;
import com.alibaba.lightapp.runtime.plugin.internal.Conference;
import com.alibaba.lightapp.runtime.plugin.internal.Contact;
import com.alibaba.lightapp.runtime.plugin.internal.Conversation;
import com.alibaba.lightapp.runtime.plugin.internal.CreateOrg;
import com.alibaba.lightapp.runtime.plugin.internal.CustomerService;
import com.alibaba.lightapp.runtime.plugin.internal.Device;
import com.alibaba.lightapp.runtime.plugin.internal.Diagnostic;
import com.alibaba.lightapp.runtime.plugin.internal.Ding;
import com.alibaba.lightapp.runtime.plugin.internal.DingBadge;
import com.alibaba.lightapp.runtime.plugin.internal.DingCard;
import com.alibaba.lightapp.runtime.plugin.internal.Doc;
import com.alibaba.lightapp.runtime.plugin.internal.Feedback;
import com.alibaba.lightapp.runtime.plugin.internal.FlashMinutesPlugin;
import com.alibaba.lightapp.runtime.plugin.internal.FlutterLegacy;
import com.alibaba.lightapp.runtime.plugin.internal.Focus;
import com.alibaba.lightapp.runtime.plugin.internal.GroupApp;
import com.alibaba.lightapp.runtime.plugin.internal.GroupBill;
import com.alibaba.lightapp.runtime.plugin.internal.Guide;
import com.alibaba.lightapp.runtime.plugin.internal.Health;
import com.alibaba.lightapp.runtime.plugin.internal.Host;
import com.alibaba.lightapp.runtime.plugin.internal.IMShortcut;
import com.alibaba.lightapp.runtime.plugin.internal.InteractiveCard;
import com.alibaba.lightapp.runtime.plugin.internal.LogApi;
import com.alibaba.lightapp.runtime.plugin.internal.Lwp;
import com.alibaba.lightapp.runtime.plugin.internal.LwpNetwork;
import com.alibaba.lightapp.runtime.plugin.internal.Mail;
import com.alibaba.lightapp.runtime.plugin.internal.MiniApp;
import com.alibaba.lightapp.runtime.plugin.internal.MiniMapping;
import com.alibaba.lightapp.runtime.plugin.internal.PageLink;
import com.alibaba.lightapp.runtime.plugin.internal.Performance;
import com.alibaba.lightapp.runtime.plugin.internal.Permission;
import com.alibaba.lightapp.runtime.plugin.internal.PhoneContact;
import com.alibaba.lightapp.runtime.plugin.internal.Request;
import com.alibaba.lightapp.runtime.plugin.internal.RequestMoney;
import com.alibaba.lightapp.runtime.plugin.internal.RuntimeCache;
import com.alibaba.lightapp.runtime.plugin.internal.Schema;
import com.alibaba.lightapp.runtime.plugin.internal.Search;
import com.alibaba.lightapp.runtime.plugin.internal.Security;
import com.alibaba.lightapp.runtime.plugin.internal.ShortCut;
import com.alibaba.lightapp.runtime.plugin.internal.Sqlite;
import com.alibaba.lightapp.runtime.plugin.internal.StudyRoom;
import com.alibaba.lightapp.runtime.plugin.internal.TangleJs;
import com.alibaba.lightapp.runtime.plugin.internal.Task;
import com.alibaba.lightapp.runtime.plugin.internal.TeleConf;
import com.alibaba.lightapp.runtime.plugin.internal.TeleVideo;
import com.alibaba.lightapp.runtime.plugin.internal.Theme;
import com.alibaba.lightapp.runtime.plugin.internal.UI;
import com.alibaba.lightapp.runtime.plugin.internal.UserApi;
import com.alibaba.lightapp.runtime.plugin.internal.Util;
import com.alibaba.lightapp.runtime.plugin.internal.WebViewTurbo;
import com.alibaba.lightapp.runtime.plugin.internal.Webview;
import com.alibaba.lightapp.runtime.plugin.internal.WebviewPerformance;
import com.alibaba.lightapp.runtime.plugin.internal.WxSdk;
import com.alibaba.lightapp.runtime.plugin.internal.Zoloz;
import com.alibaba.lightapp.runtime.plugin.internal.facerecognition2.FaceRecognitionSelector;
import com.alibaba.lightapp.runtime.plugin.media.OralEvaluation;
import com.alibaba.lightapp.runtime.plugin.media.VoiceRecorder;
import com.alibaba.lightapp.runtime.plugin.monitor.RuntimeMonitor;
import com.alibaba.lightapp.runtime.plugin.net.VPN;
import com.alibaba.lightapp.runtime.plugin.retail.Chat;
import com.alibaba.lightapp.runtime.plugin.retail.Telephone;
import com.alibaba.lightapp.runtime.plugin.runtime.H5NuvaBridgePlugin;
import com.alibaba.lightapp.runtime.plugin.runtime.RuntimeInfo;
import com.alibaba.lightapp.runtime.plugin.service.GooglePlayServicePlugin;
import com.alibaba.lightapp.runtime.plugin.ui.AppLink;
import com.alibaba.lightapp.runtime.plugin.ui.Drawer;
import com.alibaba.lightapp.runtime.plugin.ui.FloatWindow;
import com.alibaba.lightapp.runtime.plugin.ui.Input;
import com.alibaba.lightapp.runtime.plugin.ui.InputPanel;
import com.alibaba.lightapp.runtime.plugin.ui.Multitask;
import com.alibaba.lightapp.runtime.plugin.ui.Nav;
import com.alibaba.lightapp.runtime.plugin.ui.PullToRefresh;
import com.alibaba.lightapp.runtime.plugin.ui.Tab;
import com.alibaba.lightapp.runtime.plugin.ui.WebViewBounce;
import com.alibaba.lightapp.runtime.plugin.util.ClipboardUtil;
import com.alibaba.lightapp.runtime.plugin.util.DomainStorage;
import com.alibaba.lightapp.runtime.plugin.util.Hpm;
import com.alibaba.lightapp.runtime.plugin.util.InternalClipBoardUtil;
import com.alibaba.lightapp.runtime.plugin.util.LocalStorage;
import com.alibaba.lightapp.runtime.plugin.util.UploadFile;
import com.alibaba.lightapp.runtime.plugin.util.ZipFiles;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in instance fields. The class and instance maps are plain HashMaps, so register,
 * unregister and lookup calls from several threads are not coordinated by this class itself.
 */
public class PluginRegistry {

    /**
     * Holds one class per namespace. put replaces an existing entry, so when a namespace is
     * registered twice the later call wins. One class may appear under several namespaces, as
     * DocToolViewPlugin does for biz.alidoc and internal.alidoc.
     */
    private Map<String, Class<? extends Plugin>> mPluginClassMap = new HashMap<String, Class<? extends Plugin>>();

    /**
     * Holds method-name lists under whatever key the registering code uses: the three-argument
     * register stores them under the class name, and entries merged from PluginExtensionManager
     * keep that map's own keys. As a ConcurrentHashMap it throws NullPointerException on a null
     * key or value, so callers must not put nulls.
     */
    private Map<String, String[]> mPluginAvailableMethodMap = new ConcurrentHashMap<String, String[]>();

    /**
     * Holds plugins supplied already constructed, keyed by namespace. Only register(Plugin,
     * String) adds entries, so namespaces registered by class alone have no instance here.
     */
    private Map<String, Plugin> mPluginInstanceMap = new HashMap<String, Plugin>();

    /**
     * Lazily filled cache for getMappings, holding each namespace with a JSON array of its
     * annotated method names. An empty object means the cache has not been built yet.
     */
    private JSONObject mCachedModuleMap = new JSONObject();

    /**
     * Package-private, so only code in this package can create a registry. The whole built-in
     * table is loaded before the constructor returns.
     */
    PluginRegistry() {
        init();
    }

    /**
     * Returns the class for an exact namespace match. It returns null when nothing is registered
     * under that name, including namespaces removed by unregister or wiped by clear-inside mode.
     */
    public Class<? extends Plugin> lookupClass(String namespace) {
        return mPluginClassMap.get(namespace);
    }

    /**
     * Returns null unless an instance was registered for this namespace through register(Plugin,
     * String).
     */
    public Plugin lookupInstance(String namespace) {
        return mPluginInstanceMap.get(namespace);
    }

    /**
     * Builds the cache only while it is empty, so the first call walks every registered class and
     * later calls return the same JSONObject. Registrations or removals made after that first
     * build do not change the returned mapping. If no class is registered the object stays empty,
     * and the walk simply repeats on the next call.
     */
    public JSONObject getMappings() {
        if (mCachedModuleMap.length() == 0) {
            for (String namespace : mPluginClassMap.keySet()) {
                try {
                    // The class is read back by key while iterating the key set. The map must not
                    // be changed during this loop, or the HashMap iterator may throw
                    // ConcurrentModificationException.
                    Class<? extends Plugin> pluginClass = mPluginClassMap.get(namespace);

                    JSONArray methodNameList = new JSONArray();
                    // getDeclaredMethods returns only methods declared on this class itself, of
                    // any visibility, so annotated methods inherited from a superclass are not
                    // listed. The order of the returned array is unspecified, so the JSON array
                    // order is too.
                    Method[] methodList = pluginClass.getDeclaredMethods();
                    for (Method method : methodList) {
                        // Only methods carrying PluginAction are exposed. A class with none still
                        // gets an entry for its namespace, holding an empty array.
                        if (method.isAnnotationPresent(PluginAction.class)) {
                            methodNameList.put(method.getName());
                        }
                    }

                    mCachedModuleMap.put(namespace, methodNameList);
                } catch (Throwable t) {
                    // Catching Throwable also covers errors such as NoClassDefFoundError thrown
                    // while reflecting over method signatures. One failing class is then left out
                    // of the cache while the other namespaces are still listed.
                    t.printStackTrace();
                }
            }
        }
        return mCachedModuleMap;
    }

    /**
     * Order matters only where a namespace repeats or around the PluginExtensionManager block.
     * Everything registered before that block can be wiped by clear-inside mode, while
     * registrations after it always stay in the map.
     */
    private void init() {
        register(Accelerometer.class, "device.accelerometer");
        register(Base.class, "device.base");
        register(Launcher.class, "device.launcher");
        register(Connection.class, "device.connection");
        register(Geolocation.class, "device.geolocation");
        // Two different Geolocation classes coexist under separate namespaces. This one is named
        // in full because the device version is the imported one.
        register(com.alibaba.lightapp.runtime.plugin.internal.location.Geolocation.class, "internal.geolocation");
        register(Network.class, "device.network");
        register(Notification.class, "device.notification");

        // The feature key is queried with a default of true, so the newer Audio class is chosen
        // unless the feature manager reports the feature as closed. Both branches bind the same
        // namespace, so exactly one class serves device.audio.
        boolean newAudioOpen = RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_plugin_audio_1", true);
        if (newAudioOpen) {
            register(Audio.class, "device.audio");
        } else {
            register(OldAudio.class, "device.audio");
        }

        register(Nfc.class, "device.nfc");

        register(Screenshot.class, "device.screenshot");

        register(Screen.class, "device.screen");

        register(Input.class, "ui.input");

        register(PullToRefresh.class, "ui.pullToRefresh");

        register(Nav.class, "ui.nav");

        register(Drawer.class, "ui.drawer");

        register(Tab.class, "ui.tab");

        register(AppLink.class, "ui.appLink");

        register(WebViewBounce.class, "ui.webViewBounce");

        register(LocalStorage.class, "util.localStorage");
        register(DomainStorage.class, "util.domainStorage");

        register(ClipboardUtil.class, "util.openTemporary");
        register(InternalClipBoardUtil.class, "internal.openTemporary");
        register(ZipFiles.class, "util.zipFiles");
        register(UploadFile.class, "util.uploadFile");
        register(com.alibaba.lightapp.runtime.plugin.RuntimePermission.class, "runtime.permission");
        register(AuthorizeCookie.class, "runtime.authorizeCookie");

        // registered by class name, resolved through reflection
        register("com.alibaba.lightapp.runtime.plugin.biz.Chat", "biz.chat");
        // These string registrations, like the one just above, go through Class.forName, which
        // also initializes the class. If a class cannot be found its stack trace is printed, that
        // namespace stays unregistered, and the rest of init continues.
        register("com.alibaba.lightapp.runtime.plugin.biz.Contact", "biz.contact");
        register("com.alibaba.lightapp.runtime.plugin.biz.CustomContact", "biz.customContact");
        register("com.alibaba.lightapp.runtime.plugin.biz.Ding", "biz.ding");
        register("com.alibaba.lightapp.runtime.plugin.biz.Schedule", "biz.schedule");
        register("com.alibaba.lightapp.runtime.plugin.biz.Navigation", "biz.navigation");
        register("com.alibaba.lightapp.runtime.plugin.biz.Telephone", "biz.telephone");
        register("com.alibaba.lightapp.runtime.plugin.biz.User", "biz.user");
        register("com.alibaba.lightapp.runtime.plugin.biz.Util", "biz.util");
        register("com.alibaba.lightapp.runtime.plugin.biz.Media", "biz.media");
        register("com.alibaba.lightapp.runtime.plugin.biz.Map", "biz.map");
        register("com.alibaba.lightapp.runtime.plugin.biz.CSpace", "biz.cspace");
        register("com.alibaba.lightapp.runtime.plugin.biz.Wiki", "biz.wiki");
        register("com.alibaba.lightapp.runtime.plugin.biz.Sports", "biz.sports");
        // biz api
        register(ClipboardData.class, "biz.clipboardData");
        register(Intent.class, "biz.intent");
        register(Alipay.class, "biz.alipay");
        // DocTool

        register(DocToolViewPlugin.class, "biz.alidoc");
        // The same class is bound to a second namespace. getMappings then lists its annotated
        // methods separately under each key.
        register(DocToolViewPlugin.class, "internal.alidoc");

        //internal accelerometer
        register(InternalAccelerometerPlugin.class, "internal.accelerometer");

        register(UIC.class, "biz.uic");

        register(RedEnvelop.class, "biz.redenvelop");
        // Classes whose simple names clash with the imported biz versions are written in full. The
        // biz and internal namespaces therefore resolve to distinct classes.
        register(com.alibaba.lightapp.runtime.plugin.internal.RedEnvelop.class,
                "internal.redenvelop");

        register(MicroApp.class, "biz.microApp");

        register(Mybank.class, "biz.mybank");

        register(Notify.class, "biz.notify");

        register(Verify.class, "biz.verify");

        register(Auth.class, "biz.auth");

        register(Calendar.class, "biz.calendar");

        register(Alpha.class, "internal.alpha");

        register(FaceBox.class, "biz.faceBox");
        register(Live.class, "biz.live");
        register(com.alibaba.lightapp.runtime.plugin.internal.Live.class,
                "internal.live");
        register(Store.class, "biz.store");
        register(Preload.class, "biz.preload");
        register(Hpm.class, "util.hpm");
        register(ATMBle.class, "biz.ATMBle");

        register(ShortCut.class, "internal.shortcut");
        register(Lwp.class, "internal.lwp");
        register(com.alibaba.lightapp.runtime.plugin.internal.MicroApp.class, "internal.microapp");
        register(UserApi.class, "internal.user");
        register(Request.class, "internal.request");
        register(PhoneContact.class, "internal.phoneContact");
        register(com.alibaba.lightapp.runtime.plugin.biz.PhoneContact.class, "biz.phoneContact");
        register(Util.class, "internal.util");
        register(LogApi.class, "internal.log");
        register(com.alibaba.lightapp.runtime.plugin.internal.Hpm.class, "internal.hpm");
        register(PageLink.class, "internal.pageLink");
        register(com.alibaba.lightapp.runtime.plugin.internal.Notify.class, "internal.notify");
        register(Guide.class, "internal.guide");
        register(CustomerService.class, "internal.customerService");
        register(Performance.class, "internal.performance");
        register(Contact.class, "internal.contact");
        register(CreateOrg.class, "internal.createOrg");
        register(Host.class, "internal.host");
        register(Schema.class, "internal.schema");
        register(Beacon.class, "internal.beacon");

        register(Attend.class, "internal.attend");
        register(Certify.class, "internal.certify");
        register(Channel.class, "internal.channel");

        register(RuntimeMonitor.class, "runtime.monitor");
        register(RuntimeInfo.class, "runtime.info");

        register(Data.class, "biz.data");
        register(InternalChat.class, "internal.chat");
        register(Health.class, "internal.health");

        register(com.alibaba.lightapp.runtime.plugin.internal.ATMBle.class,
                "internal.ATMBle");
        register(Ding.class, "internal.ding");
        register(DingCard.class, "internal.dingCard");
        register(MiniMapping.class, "internal.miniMapping");
        register(WebViewTurbo.class, "internal.webviewTurbo");
        register(FaceRecognitionSelector.class, "internal.facialRecognition");
        register(Search.class, "internal.search");
        register(CSpace.class, "internal.cspace");
        register(Mail.class, "internal.mail");
        register(InternalRedPacket.class, "internal.redpacket");
        register(InternalDingPay.class, "internal.dingpay");
        register(DingBadge.class, "internal.dingbadge");
        register(com.alibaba.lightapp.runtime.plugin.internal.Auth.class,
                "internal.auth");

        register(Security.class, "internal.security");

        register(RuntimeCache.class, "internal.cache");
        register(Permission.class, "internal.permission");
        register(Circle.class, "internal.circle");

        register(Device.class, "internal.device");
        register(Bizcard.class, "internal.bizcard");
        register(com.alibaba.lightapp.runtime.plugin.internal.ClipboardData.class, "internal.clipboardData");
        register(Sqlite.class, "internal.sqlite");
        register(Zoloz.class, "internal.zoloz");
        register(IMShortcut.class, "internal.imshortcut");
        register(Conversation.class, "internal.conversation");
        register(GooglePlayServicePlugin.class, "internal.googlePlayService");

        register(ChannelPermission.class, "channel.permission");
        register(Open.class, "channel.open");
        register(OA.class, "biz.oa");
        register(com.alibaba.lightapp.runtime.plugin.service.Request.class, "service.request");
        register(com.alibaba.lightapp.runtime.plugin.biz.Zoloz.class, "biz.zoloz");

        register(VPN.class, "net.vpn");

        register(LwpNetwork.class, "internal.network");
        register(Chat.class, "retail.chat");
        register(Telephone.class, "retail.telephone");
        register(VerifyIdentity.class, "alipay.verifyidentity");
        register(RequestMoney.class, "internal.requestmoney");
        register(Task.class, "internal.task");
        register(com.alibaba.lightapp.runtime.plugin.internal.Calendar.class, "internal.calendar");
        register(CalendarSetting.class, "biz.dtcalendar");
        register(InputPanel.class, "internal.inputPanel");
        register(BleEngine.class, "internal.bleengine");
        register(BleBusiness.class, "internal.blebusiness");
        register(TeleVideo.class, "internal.teleVideo");
        register(Conference.class, "internal.conference");
        register(TeleConf.class, "biz.conference");
        register(Feedback.class, "internal.feedback");

        register(Iot.class, "biz.iot");
        register(Coap.class, "internal.coap");
        register(MiniApp.class, "internal.miniapp");
        register(InteractiveCard.class, "internal.interactiveCard");
        register(BizCard.class, "interactive.bizCard");
        register(Diagnostic.class, "internal.diagnostic");
        register(WxSdk.class, "internal.wxsdk");
        register(Focus.class, "internal.focus");
        register(Realm.class, "biz.realm");
        register(com.alibaba.lightapp.runtime.plugin.internal.Realm.class,
                "internal.realm");
        register(Sdk.class, "exclusive.sdk");
        register(ShortCutUtil.class, "biz.shortCut");
        register(GroupApp.class, "internal.groupapp");
        register(GroupBill.class, "internal.groupbill");
        register(Pbp.class, "biz.pbp");
        register(AI.class, "internal.ai");
        register(VoiceRecorder.class, "media.voiceRecorder");
        register(StudyRoom.class, "internal.studyroom");

        register(GlobalTag.class, "biz.tag");
        register(BackgroundAudio.class, "internal.backgroundAudio");
        register(OralEvaluation.class, "media.oralEvaluation");
        register(TangleJs.class, "internal.tangle");
        register(Badge.class, "internal.badges");

        register(FlutterLegacy.class, "internal.flutterLegacy");
        register(Education.class, "biz.edu");
        register(FloatWindow.class, "ui.floatWindow");
        register(Theme.class, "internal.theme");
        register(EfficiencyKit.class, "internal.efficiencyKit");
        register(com.alibaba.lightapp.runtime.plugin.internal.OA.class,
                "internal.oa");

        // Any Exception in this block is caught and only traced. A problem with the extension maps
        // thus keeps whatever was already registered, and init goes on to the final registrations.
        try {
            // clear inside js api that registered by class before
            if (PluginExtensionManager.isClearInsideMode()) {
                // In clear-inside mode every class registered above is dropped, along with any
                // method lists. The map then holds only extension-supplied classes and the
                // registrations that follow this block.
                mPluginClassMap.clear();
                mPluginAvailableMethodMap.clear();
                RuntimeTrace.trace("JsApi", "", "PluginRegistry", new Object[]{"clear all inside plugins"});
            }
            // putAll overwrites equal keys, so an extension entry replaces a built-in class for
            // the same namespace. The null and size checks skip merging when the static map is
            // absent or empty.
            if (PluginExtensionManager.sPluginClassMap != null && PluginExtensionManager.sPluginClassMap.size() > 0) {
                mPluginClassMap.putAll(PluginExtensionManager.sPluginClassMap);
                RuntimeTrace.trace("JsApi", "", "PluginRegistry", new Object[]{"add plugin by PluginExtensionManager size:"
                        + PluginExtensionManager.sPluginClassMap.size()});
            }

            // plugin support available methods
            if (PluginExtensionManager.sPluginAvailableMethodMap != null && PluginExtensionManager.sPluginAvailableMethodMap.size() > 0) {
                // Merges only into the method-list map. These lists are what isPluginMethodDisable
                // searches later.
                mPluginAvailableMethodMap.putAll(PluginExtensionManager.sPluginAvailableMethodMap);
                RuntimeTrace.trace("JsApi", "", "PluginRegistry", new Object[]{"add plugin availableMethod by PluginExtensionManager size:"
                        + PluginExtensionManager.sPluginAvailableMethodMap.size()});
            }
        } catch (Exception e) {
            RuntimeTrace.trace("JsApi", "", "PluginRegistry", new Object[]{"ext eror:" + e.getMessage()});
        }

        // Registered after the extension merge, so clear-inside mode never removes these. They
        // also replace any extension class under the same namespace, for example an extension
        // entry for "internal.webview" is overwritten by Webview here.
        register(FlashMinutesPlugin.class, "internal.flash");
        register(Multitask.class, "ui.multitask");
        register(Resource.class, "biz.resource");
        register(WebviewPerformance.class, "internal.webviewPerformance");
        register(Webview.class, "internal.webview");
        register(com.alibaba.lightapp.runtime.plugin.internal.Resource.class,
                "internal.resource");
        register(WatermarkCamera.class, "biz.watermarkCamera");
        register(Doc.class, "internal.doc");
        register(Keyboard.class, "device.keyboard");

        // The bridge namespace exists only if this switch is on when the registry is built. When
        // it is off, lookupClass("runtime.h5nuvabridge") returns null for this registry's lifetime
        // unless something registers it later.
        if (SwitchManager.isFeatureOpen("ra_6556x_nuva_bridge_android")) {
            register(H5NuvaBridgePlugin.class, "runtime.h5nuvabridge");
        }

        register(UI.class, "internal.ui");
        register(File.class, "biz.file");
    }

    /**
     * Public entry point for registering after construction. It replaces any class already bound
     * to the namespace, but leaves an instance stored under that namespace in mPluginInstanceMap
     * untouched.
     */
    public void register(Class<? extends Plugin> pluginClass, String namespace) {
        mPluginClassMap.put(namespace, pluginClass);
    }


    /**
     * Only ClassNotFoundException is caught. Other errors raised while loading or initializing the
     * class propagate to the caller, which during construction is init and thus the constructor.
     */
    private void register(String className, String namespace) {
        try {
            register((Class<? extends Plugin>) Class.forName(className), namespace);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * register plugin with available methods
     *
     * @param className            class name to handle jsapi
     * @param namespace            plugin namespace
     * @param availableMethodNames java api for this method will be ignored
     */
    private void register(String className, String namespace, String[] availableMethodNames) {
        // Unlike the two-argument string form, this catches any Exception and traces both success
        // and failure through RuntimeTrace. The class is registered before the method list is
        // stored, so a class that fails to load stores neither. A null list registers the class
        // only.
        try {
            register((Class<? extends Plugin>) Class.forName(className), namespace);
            if (availableMethodNames != null) {
                mPluginAvailableMethodMap.put(className, availableMethodNames);
            }
            RuntimeTrace.trace("JsApi", "", "PluginRegistry", new Object[]{"register with availableMethodNames:" + className + " " + namespace + " " +
                    (availableMethodNames != null ? Arrays.toString(availableMethodNames) : "null")});
        } catch (Exception e) {
            RuntimeTrace.trace("JsApi", "", "PluginRegistry", new Object[]{"register with availableMethodNames error:" + className + " " + namespace + " " +
                    (availableMethodNames != null ? Arrays.toString(availableMethodNames) : "null" + " err:" + e.getMessage())});
        }
    }

    /**
     * Stores the instance, then its runtime class under the same namespace, so lookupClass and
     * lookupInstance agree for it. A null plugin is ignored and existing entries stay as they
     * were.
     */
    public void register(Plugin plugin, String namespace) {
        if (plugin != null) {
            mPluginInstanceMap.put(namespace, plugin);
            register(plugin.getClass(), namespace);
        }
    }

    /**
     * Removes both the instance and the class for the namespace, and null or empty input does
     * nothing. Method lists and any already built getMappings cache are left unchanged.
     */
    public void unregister(String namespace) {
        if (!TextUtils.isEmpty(namespace)) {
            mPluginInstanceMap.remove(namespace);
            mPluginClassMap.remove(namespace);
        }
    }

    /**
     * plugin method is asleep ?
     *
     * @param namespace e.g. biz.chat
     * @param methodName e.g. getJSAPIList
     * @return is plugin method is invalid ?
     */
    public boolean isPluginMethodDisable(String namespace, String methodName) {
        // Null or empty arguments are reported as enabled rather than rejected.
        if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(methodName)) {
            return false;
        }

        if (mPluginAvailableMethodMap == null) {
            return false;
        }

        // Lists are found by the namespace argument and matched by exact, case-sensitive equality.
        // For example, with ["getJSAPIList"] stored under "biz.chat", the call ("biz.chat",
        // "getJSAPIList") returns true, while "getjsapilist" returns false.
        String[] disableMethods = mPluginAvailableMethodMap.get(namespace);
        if (disableMethods != null && disableMethods.length > 0) {
            for (String disableMethod : disableMethods) {
                if (methodName.equals(disableMethod)) {
                    return true;
                }
            }
        }
        // A namespace with no list, or with an empty list, disables nothing.
        return false;
    }
}
