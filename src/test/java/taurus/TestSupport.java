/*
 * Steps that many tests share: setUpApplication gives the app's context holders and service
 * locator the test's application, as the app's start does; factory makes a plug-in factory for
 * the plug-in registry; clients() is the IDL client registry of ServiceFactory, where a test puts
 * the fake server client a job talks to; startMeeting() starts the conference engine as the app
 * does and prepares a video meeting, returning its session once the media client is built;
 * endMeeting() ends it again and takes back the avatar service startMeeting registered.
 * signIn() signs a user in with the contact and IM modules, and the group helpers serve a group of
 * three and pick one of its members on its member page; pickMembersFirst sets the group call's
 * config; chatContext is a chat page's context for plus-panel entries. registerModuleBases,
 * startConfigModule, setAppSwitches and startLightAppRuntime give web pages and the light-app
 * runtime their module interfaces, config module and switches; nextStartedPage waits for the page
 * they open. newPlugInContext makes the app's plug-in context, onBuiltInJsApiPage runs a page's JS
 * API calls against the web module's built-in handlers, and answers() keeps what a call answers.
 */
package taurus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkim.activities.ModularMemberActivity;
import com.alibaba.android.dingtalkim.adapters.ModularMemberAdapter;
import com.alibaba.android.dingtalkim.adapters.viewholder.ModularMemberViewHolder;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.fragment.ModularMemberFragment;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.portal.PortalInterface;
import com.alibaba.android.rimet.exclusive.ExclusiveInterface;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.core.ConfigActivator;
import com.alibaba.taurus.config.core.db.ConfigEntity;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.adapter.member.MemberImpl;
import com.alibaba.wukong.im.adapter.user.UserImpl;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.ConversationServiceImpl;
import com.selrovel.idl.client.ServiceFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class TestSupport {

    private TestSupport() {
    }

    public static void setUpApplication(Application application) {
        AppContext2.init(application, null);
        BaseApplication app = new BaseApplication();
        app.setApplication(application);
        AppContextHolder.getInstance().set(app);
        ServiceLocator2.setApplication(application);
    }

    public static ServiceFactory2<Object> factory(Supplier<Object> make) {
        return new ServiceFactory2<Object>() {
            @Override
            public Object create() {
                return make.get();
            }
        };
    }

    @SuppressWarnings("unchecked")
    public static Map<Class<?>, Object> clients() throws Exception {
        Field field = ServiceFactory.class.getDeclaredField("sServices");
        field.setAccessible(true);
        return (Map<Class<?>, Object>) field.get(null);
    }

    public static IConfSession startMeeting() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ConfEngine.getInstance().init(RuntimeEnvironment.getApplication());
        // As TeleConfMoziHelper.registerServices does at engine start.
        BeanContext.getInstance().register(AvatarService.class, new AvatarService() {
            @Override
            public String getUid() {
                return "1";
            }

            @Override
            public String getNick() {
                return "me";
            }

            @Override
            public String getMediaId() {
                return "";
            }
        });
        List<IConfSession> sessions = new ArrayList<>();
        ConfEngine.getInstance().prepareConf(new CreateConfRequest(ConfType.VideoConf, "video_conf"),
                new Callback3<IConfSession>() {
                    @Override
                    public void onSuccess3(IConfSession result) {
                        sessions.add(result);
                    }

                    @Override
                    public void onFailure(CallResult failure) {
                    }
                });
        // The media client is built on a worker thread; its result comes back through the main looper.
        for (int i = 0; i < 50 && sessions.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return sessions.get(0);
    }

    public static void endMeeting() throws Exception {
        IConfSession current = ConfEngine.getInstance().getCurrentSession();
        if (current != null) {
            // the session ends as when the user hangs up; the engine hears Ended and lets it go
            current.hangUp();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Field instances = BeanContext.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(BeanContext.getInstance())).remove(AvatarService.class);
    }

    /**
     * Signs in the user of uid 100 and publishes the contact module (profiles from its profile
     * store) and the IM module's implementation, as the app's start does; returns the user's uid.
     */
    public static long signIn() {
        setUpApplication(RuntimeEnvironment.getApplication());
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        UserInfo user = new UserInfo();
        user.userId = "100";
        LoginManager.getInstance().saveUserInfo(user);
        long me = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        ServiceLocator2.register(ContactInterface.class, new ServiceRegistry3.ContactProvider().createContact());
        ServiceLocator.register(IMInterface.class, new ModularIMInterfaceImpl());
        return me;
    }

    /**
     * Registers a config service with which a group's call entry picks members first instead of
     * the call-type sheet; other keys go to the config service registered before, or without one
     * answer their defaults. Returns that one, for restoreConfig to put back.
     */
    public static ConfigService pickMembersFirst() {
        ConfigService config = ServiceLocator2.get(ConfigService.class);
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(TestSupport.class.getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) -> {
                    if ("getStringForKey".equals(method.getName()) && "conf_group_select_type_first".equals(args[1])) {
                        return "false";
                    }
                    if (config != null) {
                        return method.invoke(config, args);
                    }
                    if ("getStringForKey".equals(method.getName())) {
                        return args[2];
                    }
                    Object last = args == null ? null : args[args.length - 1];
                    return last != null && method.getReturnType() == boolean.class && last instanceof Boolean ? last : null;
                }));
        return config;
    }

    public static void restoreConfig(ConfigService config) {
        if (config != null) {
            ServiceLocator2.register(ConfigService.class, config);
        } else {
            ServiceLocator2.unregister(ConfigService.class);
        }
    }

    /** Saves the profiles of Me, Bob and Amy (uids me, me + 1, me + 2) and waits until they are stored. */
    public static void saveGroupProfiles(long me) {
        String[] nicks = {"Me", "Bob", "Amy"};
        for (int i = 0; i < nicks.length; i++) {
            UserProfileExtensionObject profile = new UserProfileExtensionObject();
            profile.uid = me + i;
            profile.nick = nicks[i];
            profile.nickPinyin = nicks[i].toLowerCase();
            UserProfileEngine.getInstance().saveUserProfile(profile, profile.uid);
        }
        for (int i = 0; i < 250 && BinaryCacheStore.read(String.valueOf(me + 2), "my_user_model") == null; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static Member member(long uid, Member.RoleType role) {
        MemberImpl member = new MemberImpl();
        member.mUser = new UserImpl(uid);
        member.mRoleType = role;
        return member;
    }

    /** The group cid of me (its master), Bob and Amy, as the IM module's conversation service holds it. */
    public static ConversationImpl serveGroup(String cid, long me) {
        return serveGroup(new ConversationImpl(cid, 2), me);
    }

    /** Serves group, of me (its master), Bob and Amy, through the IM module's conversation service. */
    @SuppressWarnings("unchecked")
    public static ConversationImpl serveGroup(ConversationImpl group, long me) {
        List<Member> members = new ArrayList<>();
        members.add(member(me, Member.RoleType.MASTER));
        members.add(member(me + 1, Member.RoleType.ORDINARY));
        members.add(member(me + 2, Member.RoleType.ORDINARY));
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                TestSupport.class.getClassLoader(), new Class[]{ConversationService.class}, (proxy, method, args) -> {
                    if ("getConversation".equals(method.getName())) {
                        ((Callback<Conversation>) args[0]).onSuccess(group);
                    } else if ("listMembers".equals(method.getName())) {
                        ((Callback<List<Member>>) args[0]).onSuccess(new ArrayList<>(members));
                    }
                    return null;
                }));
        return group;
    }

    /** Gives the IM module its own conversation service back and ends the group's member loading. */
    public static void restoreGroup(String cid) {
        IMModule.getInstance().registerService(ConversationService.class, ConversationServiceImpl.getInstance());
        UserEventManager.getInstance().setLoading(cid, false);
    }

    private static ModularMemberFragment memberFragment(ModularMemberActivity page) {
        return (ModularMemberFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The member page's choose args, once it lists the three members of the served group. */
    public static ChooseArgs groupMembers(ModularMemberActivity page) throws InterruptedException {
        ChooseArgs args = memberFragment(page).getMemberData();
        for (int i = 0; i < 250 && args.members().size() != 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return args;
    }

    /** Taps the member uid on the member page and confirms the pick. */
    public static void pickAndConfirm(ModularMemberActivity page, ChooseArgs args, long uid) {
        RecyclerView list = page.findViewById(R.id.rv_members);
        ModularMemberAdapter adapter = (ModularMemberAdapter) list.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getMember(i) != null && adapter.getMember(i).uid() == uid) {
                row = i;
            }
        }
        ModularMemberViewHolder holder = (ModularMemberViewHolder) adapter.createViewHolder(list,
                adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        memberFragment(page).onMemberClicked(page, adapter.getMember(row), args, holder);
        shadowOf(page).clickMenuItem(ModularMemberActivity.MENU_ID_CONFIRM);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Registers the module interfaces that web pages and the light-app runtime look up, with no
     * module behind them: the base classes, as ServiceLocator.getInterface hands out.
     */
    public static void registerModuleBases() {
        ServiceLocator2.register(ExclusiveInterface.class, new ExclusiveInterface());
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
        ServiceLocator2.register(IMInterface.class, new IMInterfaceImpl());
        ServiceLocator2.register(PortalInterface.class, new PortalInterface());
        ServiceLocator2.register(WEDocInterface.class, new WEDocInterface());
        ServiceLocator2.register(OAInterface.class, new OAInterface());
        ServiceLocator2.register(DingInterface.class, new DingInterface());
        ServiceLocator2.register(TelConfInterface.class, new TelConfInterface());
    }

    /**
     * The light-app runtime's surroundings: module interfaces with no module behind them (the base
     * classes and the realm's), the config module (config) through which
     * the runtime reads its switches, the app_config switches given as key, value pairs, and the
     * runtime's reverse interface.
     */
    public static void startLightAppRuntime(ConfigActivator config, String... switches) {
        Application application = RuntimeEnvironment.getApplication();
        setUpApplication(application);
        registerModuleBases();
        ServiceLocator2.register(RealmInterface.class, new RealmInterface());
        startConfigModule(config);
        setAppSwitches(switches);
        ServiceLocator2.register(LightAppRuntimeReverseInterface.class, new LightAppRuntimeReverseInterfaceImpl());
    }

    /** Starts the config module (config) over the app's database, with a fresh Gaea config reader. */
    public static void startConfigModule(ConfigActivator config) {
        Application application = RuntimeEnvironment.getApplication();
        AppContext.init(application);
        DBManager.getInstance().init(application);
        config.start(null);
        // the app's Gaea config reader is made once per process and picks its source then; an earlier test may
        // have made it outside the main process's context: let this app make its own
        try {
            Field reader = ConfigManager2.class.getDeclaredField("gaeaConfig");
            reader.setAccessible(true);
            reader.set(ConfigManager2.Companion.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the app_config switches, given as key, value pairs, to the config cache. */
    public static void setAppSwitches(String... switches) {
        List<ConfigEntity> settings = new ArrayList<>();
        for (int i = 0; i + 1 < switches.length; i += 2) {
            ConfigEntity entity = new ConfigEntity();
            entity.setNamespace("app_config");
            entity.setKey(switches[i]);
            entity.setValue(switches[i + 1]);
            settings.add(entity);
        }
        ConfigCacheManager.getInstance().getObserver("app").onChanged(settings);
    }

    /** Runs the main loop until host or the app starts a page (about 8 seconds at most); null if none. */
    public static Intent nextStartedPage(Activity host) {
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            started = shadowOf(host).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return started;
    }

    /** The app's plug-in context (CSpaceApplication in the app), with no plug-ins defined. */
    public static void newPlugInContext() {
        newPlugInContext(new PluginManager2(new HashMap<Class<?>, String>(), null));
    }

    /** The app's plug-in context (CSpaceApplication in the app) over the given plug-in store. */
    public static void newPlugInContext(KeyValueStore2 plugins) {
        final Application app = RuntimeEnvironment.getApplication();
        new CSpaceContext() {
            @Override public Application getApplication() { return app; }
            @Override public boolean isDebuggable() { return false; }
            @Override public KeyValueStore2 getKeyValueStore() { return plugins; }
            @Override public ListenerRegistry2 getListenerRegistry() { return null; }
            @Override public PromiseFactory getPromiseFactory() { return null; }
            @Override public ConditionEvaluator getConditionEvaluator() { return null; }
        };
    }

    /**
     * Runs a page's JS API calls with ApiRegistry holding just the web module's built-in handlers
     * (as WebActivator fills it), on a created web page; what earlier tests left in ApiRegistry is
     * put back after.
     */
    public static void onBuiltInJsApiPage(Runnable calls) {
        List<JsApiHandler> earlier = ApiRegistry.services == null
                ? new ArrayList<JsApiHandler>() : new ArrayList<>(ApiRegistry.services);
        if (ApiRegistry.services != null) {
            ApiRegistry.services.clear();
        }
        for (JsApiHandler service : new TaurusJsApiHandlers().getServices()) {
            ApiRegistry.addService(service);
        }
        try {
            // A web page is created: the page lifecycle hands the bridge to the API services.
            new WebPageLifeCycleImpl().onCreate();
            calls.run();
        } finally {
            new WebPageLifeCycleImpl().onDestory();
            ApiRegistry.services.clear();
            ApiRegistry.services.addAll(earlier);
        }
    }

    /** A chat page's context: its conversation and id, no corp, and a local-file pick that does nothing. */
    public static ChatContext chatContext(Conversation conversation, String conversationId) {
        return new ChatContext() {
            @Override
            public Conversation getConversation() {
                return conversation;
            }

            @Override
            public String getConversationID() {
                return conversationId;
            }

            @Override
            public String getCorpId() {
                return null;
            }

            @Override
            public void pickLocalFile() {
            }
        };
    }

    /** A JS API callback that keeps each answer: the result's JSON, or "fail " and the error code. */
    public static JsApiCallback2 answers(List<String> answers) {
        return new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add(String.valueOf(result));
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        };
    }
}
