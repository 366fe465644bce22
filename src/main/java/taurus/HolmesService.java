/*
 * The Java side of the Holmes tracer that the Holmes bindings call (HolmesLogger, HolmesSubscriber).
 * It says whether the tracer's debug output is on (the build's HolmesConfig.ENABLED_FLAG) and keeps
 * the subscriptions by id: the categories each one collects, its extras, and whether it runs. A
 * running subscription is a subscription of the tracing module (HolmesInterface) over its
 * categories; stopping finishes that one, and a category change while running starts it anew with
 * the new categories. Release stops the subscription and forgets it.
 */
package taurus;

import com.alibaba.dingtalk.holmesinterface.HolmesInterface;
import com.alibaba.dingtalk.holmesinterface.HolmesKeyValuePair;
import com.alibaba.dingtalk.holmesinterface.HolmesLevel;
import com.alibaba.dingtalk.holmesinterface.HolmesSubscriptionType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HolmesService {

    private static final HolmesService INSTANCE = new HolmesService();

    private final ConcurrentHashMap<Long, Subscription> mSubscriptions = new ConcurrentHashMap<Long, Subscription>();

    public static HolmesService getInstance() {
        return INSTANCE;
    }

    public boolean isDebugEnabled() {
        return HolmesConfig.ENABLED_FLAG;
    }

    public void subscribeCategory(long subscriptionId, String module, String category, HolmesLevel level) {
        Subscription subscription = subscription(subscriptionId);
        synchronized (subscription) {
            if (subscription.categories.add(new Category(module, category, level)) && subscription.running) {
                subscription.restart();
            }
        }
    }

    public void unsubscribeCategory(long subscriptionId, String module, String category, HolmesLevel level) {
        Subscription subscription = mSubscriptions.get(subscriptionId);
        if (subscription == null) {
            return;
        }
        synchronized (subscription) {
            if (subscription.categories.remove(new Category(module, category, level)) && subscription.running) {
                subscription.restart();
            }
        }
    }

    /**
     * realtime: the traces go to the log as they come; otherwise they are kept until the stop.
     */
    public void startSubscription(long subscriptionId, boolean realtime) {
        Subscription subscription = subscription(subscriptionId);
        synchronized (subscription) {
            subscription.realtime = realtime;
            if (subscription.running) {
                subscription.restart();
            } else {
                subscription.begin();
            }
        }
    }

    public void stopSubscription(long subscriptionId) {
        Subscription subscription = mSubscriptions.get(subscriptionId);
        if (subscription == null) {
            return;
        }
        synchronized (subscription) {
            subscription.finish();
        }
    }

    public void releaseSubscription(long subscriptionId) {
        Subscription subscription = mSubscriptions.remove(subscriptionId);
        if (subscription == null) {
            return;
        }
        synchronized (subscription) {
            subscription.finish();
        }
    }

    public void setExtras(long subscriptionId, List<HolmesKeyValuePair> extras) {
        Subscription subscription = subscription(subscriptionId);
        synchronized (subscription) {
            subscription.extras = extras == null ? new ArrayList<HolmesKeyValuePair>() : new ArrayList<HolmesKeyValuePair>(extras);
            if (subscription.running) {
                subscription.restart();
            }
        }
    }

    private Subscription subscription(long subscriptionId) {
        Subscription subscription = mSubscriptions.get(subscriptionId);
        if (subscription == null) {
            Subscription created = new Subscription(subscriptionId);
            Subscription previous = mSubscriptions.putIfAbsent(subscriptionId, created);
            subscription = previous != null ? previous : created;
        }
        return subscription;
    }

    private static final class Category {
        final String module;
        final String category;
        final HolmesLevel level;

        Category(String module, String category, HolmesLevel level) {
            this.module = module;
            this.category = category;
            this.level = level;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Category)) {
                return false;
            }
            Category other = (Category) o;
            return Objects.equals(module, other.module) && Objects.equals(category, other.category) && level == other.level;
        }

        @Override
        public int hashCode() {
            return Objects.hash(module, category, level);
        }
    }

    private static final class Subscription {
        final long id;
        final Set<Category> categories = new LinkedHashSet<Category>();
        List<HolmesKeyValuePair> extras = new ArrayList<HolmesKeyValuePair>();
        boolean realtime = true;
        boolean running;
        final List<Long> specializeIds = new ArrayList<Long>();
        long traceId;

        Subscription(long id) {
            this.id = id;
        }

        void begin() {
            HolmesInterface holmes = HolmesInterface.getInterfaceImpl();
            traceId = holmes.holmesStartSubscription(realtime ? HolmesSubscriptionType.SubscriptionTypeRealtime
                    : HolmesSubscriptionType.SubscriptionTypeRecorded, "holmes-" + id);
            for (Category c : categories) {
                holmes.holmesSubscribe(traceId, c.module, c.category, c.level);
                if (!extras.isEmpty()) {
                    // The extras go with the traces of each subscribed module.
                    specializeIds.add(holmes.holmesSpecializeTemplate(null, c.module, null, c.level, c.category,
                            null, null, 0, extras));
                }
            }
            running = true;
        }

        void finish() {
            if (!running) {
                return;
            }
            HolmesInterface holmes = HolmesInterface.getInterfaceImpl();
            holmes.holmesFinishSubscription(traceId);
            for (Long specializeId : specializeIds) {
                holmes.holmesRemoveSpecialize(specializeId);
            }
            specializeIds.clear();
            running = false;
        }

        void restart() {
            finish();
            begin();
        }
    }
}
