/*
 * The Holmes tracing module: traces (begin, end, event, metadata, plain) tagged with a module,
 * biz and topic, and subscriptions that collect the traces of the modules and topics they
 * subscribe to. A realtime subscription hands each matching trace to the log at once; a recorded
 * one keeps them until it is force-submitted (written to the log as one batch) or finished,
 * unless its submission is dropped. Specialize templates add fixed details to the traces of a
 * module and biz. getInterfaceImpl returns the registered implementation, or this class.
 */
package com.alibaba.dingtalk.holmesinterface;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

public class HolmesInterface extends BaseRuntimeInterface {

    private static final String TAG = "Holmes";
    private static final HolmesInterface sDefault = new HolmesInterface();

    private final AtomicLong mIds = new AtomicLong();
    private final Map<Long, Subscription> mSubscriptions = new ConcurrentHashMap<Long, Subscription>();
    private final Map<Long, Specialization> mSpecializations = new ConcurrentHashMap<Long, Specialization>();

    public static HolmesInterface getInterfaceImpl() {
        HolmesInterface impl = ServiceLocator.getInstance().get(HolmesInterface.class);
        return impl != null ? impl : sDefault;
    }

    public long holmesStartSubscription(HolmesSubscriptionType type, String name) {
        long id = mIds.incrementAndGet();
        mSubscriptions.put(id, new Subscription(type, name));
        return id;
    }

    public void holmesSubscribe(long subscriptionId, String module, String topic, HolmesLevel level) {
        Subscription subscription = mSubscriptions.get(subscriptionId);
        if (subscription != null) {
            subscription.filters.add(new String[]{module, topic, level == null ? null : level.name()});
        }
    }

    public void holmesSetSubscriptionForceSubmit(long subscriptionId) {
        Subscription subscription = mSubscriptions.get(subscriptionId);
        if (subscription != null) {
            subscription.submit();
        }
    }

    public void holmesSetSubscriptionDropSubmit(long subscriptionId, boolean drop) {
        Subscription subscription = mSubscriptions.get(subscriptionId);
        if (subscription != null) {
            subscription.dropSubmit = drop;
        }
    }

    public void holmesFinishSubscription(long subscriptionId) {
        Subscription subscription = mSubscriptions.remove(subscriptionId);
        if (subscription != null) {
            subscription.submit();
        }
    }

    public long holmesSpecializeTemplate(List<String> adaptorTypeNames, String module, String biz, HolmesLevel level,
                                         String topic, String name, HolmesTraceEvents event, int flags,
                                         List<HolmesKeyValuePair> details) {
        long id = mIds.incrementAndGet();
        mSpecializations.put(id, new Specialization(module, biz, details));
        return id;
    }

    public void holmesRemoveSpecialize(long specializeId) {
        mSpecializations.remove(specializeId);
    }

    public void holmesTraceBegin(String module, String biz, String topic, String name, List<HolmesKeyValuePair> details) {
        trace(module, biz, topic, HolmesLevel.HolmesLevelInfo, "begin " + name, details);
    }

    public void holmesTraceEnd(String module, String biz, String topic, String name, List<HolmesKeyValuePair> details) {
        trace(module, biz, topic, HolmesLevel.HolmesLevelInfo, "end " + name, details);
    }

    public void holmesTraceEvent(String module, String biz, String topic, String name, List<HolmesKeyValuePair> details) {
        trace(module, biz, topic, HolmesLevel.HolmesLevelInfo, "event " + name, details);
    }

    public void holmesTraceMetaData(String module, String biz, String topic, String name, List<HolmesKeyValuePair> details) {
        trace(module, biz, topic, HolmesLevel.HolmesLevelInfo, "meta " + name, details);
    }

    public void holmesTrace(String module, String topic, HolmesLevel level, String key, String message,
                            HolmesTraceEvents event, int flags, List<HolmesKeyValuePair> details) {
        trace(module, null, topic, level, key + " " + message, details);
    }

    private void trace(String module, String biz, String topic, HolmesLevel level, String text,
                       List<HolmesKeyValuePair> details) {
        StringBuilder line = new StringBuilder();
        line.append('[').append(module).append('/').append(biz).append('/').append(topic).append("] ").append(text);
        for (Specialization specialization : mSpecializations.values()) {
            if (specialization.matches(module, biz) && specialization.details != null) {
                line.append(' ').append(specialization.details);
            }
        }
        if (details != null && !details.isEmpty()) {
            line.append(' ').append(details);
        }
        String record = line.toString();
        for (Subscription subscription : mSubscriptions.values()) {
            if (subscription.accepts(module, biz, topic, level)) {
                subscription.add(record);
            }
        }
    }

    private static final class Subscription {
        final HolmesSubscriptionType type;
        final String name;
        final List<String[]> filters = new CopyOnWriteArrayList<String[]>();
        final List<String> recorded = new ArrayList<String>();
        volatile boolean dropSubmit;

        Subscription(HolmesSubscriptionType type, String name) {
            this.type = type;
            this.name = name;
        }

        boolean accepts(String module, String biz, String topic, HolmesLevel level) {
            for (String[] filter : filters) {
                boolean moduleMatches = filter[0] == null || filter[0].equals(module);
                boolean topicMatches = filter[1] == null || filter[1].equals(topic) || filter[1].equals(biz);
                boolean levelMatches = filter[2] == null || level == null
                        || level.ordinal() >= HolmesLevel.valueOf(filter[2]).ordinal()
                        || level == HolmesLevel.HolmesLevelRealtime;
                if (moduleMatches && topicMatches && levelMatches) {
                    return true;
                }
            }
            return false;
        }

        synchronized void add(String record) {
            if (type == HolmesSubscriptionType.SubscriptionTypeRealtime) {
                if (!dropSubmit) {
                    Log.i(TAG, name + " " + record);
                }
            } else {
                recorded.add(record);
            }
        }

        synchronized void submit() {
            if (!dropSubmit) {
                for (Iterator<String> it = recorded.iterator(); it.hasNext(); ) {
                    Log.i(TAG, name + " " + it.next());
                }
            }
            recorded.clear();
        }
    }

    private static final class Specialization {
        final String module;
        final String biz;
        final List<HolmesKeyValuePair> details;

        Specialization(String module, String biz, List<HolmesKeyValuePair> details) {
            this.module = module;
            this.biz = biz;
            this.details = details;
        }

        boolean matches(String module, String biz) {
            return (this.module == null || this.module.equals(module)) && (this.biz == null || this.biz.equals(biz));
        }
    }
}
