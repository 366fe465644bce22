/*
 * Holds the stream state listeners of the v2 sync path, so SyncServiceV2 can replay them onto a
 * manager once one runs. Nothing in the tree registers a listener yet, so the list stays empty.
 */
package com.alibaba.wukong.auth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriptionRegistry {

    private static final SubscriptionRegistry INSTANCE = new SubscriptionRegistry();

    private final List<SyncSubscription> subscriptions = new CopyOnWriteArrayList<>();

    public static SubscriptionRegistry getInstance() {
        return INSTANCE;
    }

    public List<SyncSubscription> getSubscriptions() {
        return subscriptions;
    }
}
