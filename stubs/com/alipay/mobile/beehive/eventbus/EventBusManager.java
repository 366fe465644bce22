/*
 * Stand-in for the beehive EventBusManager (outside SDK): an in-process event bus: subscribers register for
 * event names and are told of each post on the thread they asked for.
 */
package com.alipay.mobile.beehive.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager("default");

    private final String name;

    /** A separate bus (its own subscribers); the name is for logs. */
    public EventBusManager(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final IEventSubscriber subscriber;
        final ThreadMode mode;
        final List<String> events;

        Registration(IEventSubscriber subscriber, ThreadMode mode, List<String> events) {
            this.subscriber = subscriber;
            this.mode = mode;
            this.events = events;
        }
    }

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(IEventSubscriber subscriber, ThreadMode mode, String... events) {
        registrations.add(new Registration(subscriber, mode, Arrays.asList(events)));
    }

    public synchronized void unregister(IEventSubscriber subscriber) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).subscriber == subscriber) {
                registrations.remove(i);
            }
        }
    }

    public void post(final Object data, final String eventName) {
        List<Registration> targets = new ArrayList<>();
        synchronized (this) {
            for (Registration registration : registrations) {
                if (registration.events.contains(eventName)) {
                    targets.add(registration);
                }
            }
        }
        for (final Registration registration : targets) {
            Runnable tell = new Runnable() {
                @Override
                public void run() {
                    registration.subscriber.onEvent(eventName, data);
                }
            };
            if (registration.mode == ThreadMode.UI && Looper.myLooper() != Looper.getMainLooper()) {
                main.post(tell);
            } else {
                tell.run();
            }
        }
    }
}
