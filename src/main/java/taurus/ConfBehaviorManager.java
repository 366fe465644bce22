/*
 * Acts as a process-wide singleton that gathers conference behaviors for a session and drives
 * their lifecycle from the session's state. Behaviors come from providers registered at runtime,
 * plus default providers read once from the raw config's "contributors" slot when the singleton is
 * built. init collects them, hands each the session, starts them if the session is already
 * Running, and subscribes to state changes. Every change is dispatched to all behaviors; Ended
 * then detaches them with markReady, and Running starts them with onStart.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@RegisterContainer("dt_mcs_behavior_manager")
public class ConfBehaviorManager implements RawConfigAware {

    private List<BaseConfBehavior> behaviors;
    private IConfSession session;
    private IConfSession.StateListener stateListener;
    /**
     * This field initializer runs before the constructor body, so loadProviders there reads this
     * config. A later setRawConfig does not reload defaultProviders.
     */
    private RawConfig rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getRawConfig("dt_mcs_behavior_manager");

    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    /**
     * Providers registered at runtime. They are consulted before the default providers, in
     * registration order.
     */
    private final List<BehaviorProvider> providers = new LinkedList<>();
    private final List<BehaviorProvider> defaultProviders;


    private ConfBehaviorManager() {
        this.defaultProviders = this.loadProviders();
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    public static ConfBehaviorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Slot(
            value = "contributors",
            defaultValue = SlotDefaultValue.EMPTY,
            description = ""
    )
    public List getContributors() {
        // Reads the BehaviorProvider list stored under the "contributors" key of the current raw
        // config.
        return ConfigReader.read(this.rawConfig, "contributors", this, "", BehaviorProvider.class);
    }

    public void init(IConfSession session) {
        // A null session is ignored, leaving any earlier behaviors and session untouched.
        if (session == null) {
            return;
        }
        this.session = session;
        // A fresh list is built on each init. Every behavior receives setSession before any is
        // started.
        behaviors = new ArrayList<>();
        for (BehaviorProvider provider : providers) {
            if (provider != null) {
                collectBehaviors(behaviors, provider.getBehaviors(this.session));
            }
        }
        for (BehaviorProvider defaultProvider : this.defaultProviders) {
            if (defaultProvider != null) {
                collectBehaviors(behaviors, defaultProvider.getBehaviors(this.session));
            }
        }
        for (BaseConfBehavior behavior : behaviors) {
            if (behavior != null) {
                behavior.setSession(this.session);
            }
        }
        // Behaviors created after the session is already Running would otherwise never see a
        // Running transition.
        if (this.session.getState() == IConfSession.ConfState.Running) {
            startBehaviors();
        }
        // Each init call adds another listener to its session; only the latest one acts.
        IConfSession.StateListener listener = new IConfSession.StateListener() {
            @Override
            public void onStateChange(IConfSession.ConfState old, IConfSession.ConfState state) {
                if (ConfBehaviorManager.this.stateListener != this) {
                    return;
                }
                // Dispatch comes first, so behaviors see the Ended change before markReady
                // detaches them. Every entry into Running calls startBehaviors again.
                dispatchStateChange(old, state);
                if (state == IConfSession.ConfState.Ended) {
                    detachBehaviors();
                } else if (state == IConfSession.ConfState.Running) {
                    startBehaviors();
                }
            }
        };
        this.stateListener = listener;
        this.session.addStateListener(listener);
    }

    private List<BehaviorProvider> loadProviders() {
        List<BehaviorProvider> providers = this.getContributors();
        // A null result becomes an empty list, so init can iterate it without a check.
        if (providers == null) {
            providers = new LinkedList<>();
        }
        return providers;
    }

    public void registerProvider(BehaviorProvider provider) {
        if (provider != null && !this.providers.contains(provider)) {
            this.providers.add(provider);
        }
    }

    public void unregisterProvider(BehaviorProvider provider) {
        if (provider != null) {
            this.providers.remove(provider);
        }
    }

    void detachBehaviors() {
        // Calls markReady on each behavior, then clears the list, so later dispatches and starts
        // iterate nothing.
        if (behaviors != null) {
            for (BaseConfBehavior behavior : behaviors) {
                if (behavior != null) {
                    behavior.markReady();
                }
            }
            behaviors.clear();
        }
        session = null;
    }

    void startBehaviors() {
        for (BaseConfBehavior behavior : behaviors) {
            if (behavior != null) {
                behavior.onStart();
            }
        }
    }

    void dispatchStateChange(IConfSession.ConfState old, IConfSession.ConfState state) {
        for (BaseConfBehavior behavior : behaviors) {
            if (behavior != null) {
                behavior.onStateChange(old, state);
            }
        }
    }

    private void collectBehaviors(List<BaseConfBehavior> behaviors, List<BaseConfBehavior> providedBehaviors) {
        // Null or empty provider results add nothing, and null entries are skipped, so the
        // collected list holds only non-null behaviors.
        if (providedBehaviors == null || providedBehaviors.isEmpty()) {
            return;
        }
        for (BaseConfBehavior behavior : providedBehaviors) {
            if (behavior != null) {
                behaviors.add(behavior);
            }
        }
    }

    /**
     * The instance is created on first getInstance through class initialization of this holder,
     * which the JVM performs once.
     */
    static final class InstanceHolder {
        private final static ConfBehaviorManager INSTANCE = new ConfBehaviorManager();

        private InstanceHolder() {
        }
    }

    public interface BehaviorProvider {
        List<BaseConfBehavior> getBehaviors(IConfSession session);
    }
}
