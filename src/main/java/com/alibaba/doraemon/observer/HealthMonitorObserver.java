/*
 * Observers of the health monitor's findings: each registered Observer is told of every power
 * abnormality (e.g. wakelocks held too long) the monitor reports (PerformanceInitializer registers
 * the app's PowerAbnormalObserver, which turns them into alarms).
 */
package com.alibaba.doraemon.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HealthMonitorObserver {

    private static final HealthMonitorObserver INSTANCE = new HealthMonitorObserver();

    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public static HealthMonitorObserver getInstance() {
        return INSTANCE;
    }

    public void registerObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Hands one power abnormality to every registered observer. */
    public void notifyPowerAbnormal(PowerAbnormalModel model) {
        for (Observer observer : observers) {
            observer.onPowerAbnormal(model);
        }
    }

    public interface Observer {
        void onPowerAbnormal(PowerAbnormalModel powerAbnormalModel);
    }
}
