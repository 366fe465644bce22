/*
 * The Doraemon kit's entry point: holds the application context and the running mode (debug,
 * gray or release), and hands out the shared services ("artifacts") by name, such as
 * EVENTBUTLER, LIFECYCLE, NAVIGATOR, AUDIO, STATISTICS, HEALTH, MONITOR and THREAD. Each artifact is made once by its
 * ArtifactFetcher, which is initialised with the context first; an unknown name gives null.
 */
package com.alibaba.doraemon;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.doraemon.image.DDImageMagician;
import com.alibaba.doraemon.impl.audio.AudioMagicianImpl;
import com.alibaba.doraemon.impl.cache.FileCache;
import com.alibaba.doraemon.impl.eventbus.EventButlerImpl;
import com.alibaba.doraemon.impl.health.HealthImpl;
import com.alibaba.doraemon.impl.health.MonitorImpl;
import com.alibaba.doraemon.impl.image.ImageMagicianImpl;
import com.alibaba.doraemon.impl.lifecycle.LifecycleMonitorImpl;
import com.alibaba.doraemon.impl.navigator.NavigatorImpl;
import com.alibaba.doraemon.impl.request.RequestImpl;
import com.alibaba.doraemon.impl.statistics.StatisticsImpl;
import com.alibaba.doraemon.impl.trace.TraceImpl;
import com.alibaba.doraemon.impl.threadpool.ThreadImpl;

import java.util.HashMap;
import java.util.Map;

public final class Doraemon {

    public static final int MODE_RELEASE = 0;
    public static final int MODE_DEBUG = 1;
    public static final int MODE_GRAY = 2;

    private static final String[] CACHE_ARTIFACTS = {"CACHE", "PERSISTCACHE", "REQUESTCACHE", "SNAPSHOTCACHE",
            "LIGHTAPPCACHE", "APPLINKFALLBACKCACHE", "PULLFLUSHCACHE", "PULLMINECACHE", "PULLRECENTCACHE",
            "WIDGETSNAPSHOTCACHE"};

    public static volatile Context sContext;

    private static volatile int sRunningMode = MODE_RELEASE;

    private static final Map<String, ArtifactFetcher> sFetchers = new HashMap<String, ArtifactFetcher>();
    private static final Map<String, Object> sArtifacts = new HashMap<String, Object>();

    static {
        sFetchers.put(EventButlerImpl.ARTIFACT, new Singleton() {
            @Override
            Object create(Context context) {
                return new EventButlerImpl(context);
            }
        });
        sFetchers.put(LifecycleMonitorImpl.ARTIFACT, new Singleton() {
            @Override
            Object create(Context context) {
                return LifecycleMonitorImpl.getInstance(context);
            }
        });
        sFetchers.put(NavigatorImpl.ARTIFACT, new Singleton() {
            @Override
            Object create(Context context) {
                return new NavigatorImpl(context);
            }
        });
        sFetchers.put(ImageMagicianImpl.ARTIFACT, new Singleton() {
            @Override
            Object create(Context context) {
                return new ImageMagicianImpl(context);
            }
        });
        // MAGIC_IMAGE is the same image loader as IMAGE, handed out under its DDImageMagician face.
        sFetchers.put(DDImageMagician.IMAGE_MAGIC_ARTIFACT, new ArtifactFetcher() {
            @Override
            public Object getArtifact() {
                return Doraemon.getArtifact(ImageMagicianImpl.ARTIFACT);
            }

            @Override
            public void init(Context context) {
            }
        });
        sFetchers.put(AudioMagicianImpl.ARTIFACT, new Singleton() {
            @Override
            Object create(Context context) {
                return new AudioMagicianImpl(context);
            }
        });
        sFetchers.put(TraceImpl.ARTIFACT, new Singleton() {
            @Override
            Object create(Context context) {
                return new TraceImpl(context);
            }
        });
        sFetchers.put(HealthImpl.ARTIFACT, new Singleton() {
            @Override
            Object create(Context context) {
                return new HealthImpl();
            }
        });
        sFetchers.put(MonitorImpl.ARTIFACT, new Singleton() {
            @Override
            Object create(Context context) {
                return new MonitorImpl();
            }
        });
        sFetchers.put(StatisticsImpl.ARTIFACT, new Singleton() {
            @Override
            Object create(Context context) {
                return new StatisticsImpl();
            }
        });
        // Each named cache is its own file cache in a directory of its name.
        for (final String cacheName : CACHE_ARTIFACTS) {
            sFetchers.put(cacheName, new Singleton() {
                @Override
                Object create(Context context) {
                    return new FileCache(context, cacheName.toLowerCase());
                }
            });
        }
        // A request artifact is one request, so every lookup gives a fresh one.
        sFetchers.put(RequestImpl.ARTIFACT, new ArtifactFetcher() {
            @Override
            public Object getArtifact() {
                return new RequestImpl();
            }

            @Override
            public void init(Context context) {
            }
        });
        // A thread artifact is a task builder, so every lookup gives a fresh one.
        sFetchers.put(ThreadImpl.ARTIFACT, new ArtifactFetcher() {
            @Override
            public Object getArtifact() {
                return new ThreadImpl();
            }

            @Override
            public void init(Context context) {
            }
        });
    }

    private Doraemon() {
    }

    public static Context getContext() {
        if (sContext == null) {
            synchronized (Doraemon.class) {
                if (sContext == null) {
                    sContext = currentApplication();
                }
            }
        }
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static int getRunningMode() {
        return sRunningMode;
    }

    public static void setRunningMode(int mode) {
        sRunningMode = mode;
    }

    public static boolean getDebugMode() {
        return sRunningMode == MODE_DEBUG;
    }

    public static Object getArtifact(String name) {
        if (name == null) {
            return null;
        }
        ArtifactFetcher fetcher;
        synchronized (sFetchers) {
            fetcher = sFetchers.get(name);
            if (fetcher == null) {
                return null;
            }
            if (!sArtifacts.containsKey(name)) {
                fetcher.init(getContext());
                sArtifacts.put(name, Boolean.TRUE);
            }
        }
        return fetcher.getArtifact();
    }

    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (String) activityThread.getMethod("currentProcessName").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMainProcess() {
        Context context = getContext();
        if (context == null) {
            return true;
        }
        String processName = getCurrentProcessName();
        return processName == null || processName.equals(context.getPackageName());
    }

    private static Context currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetcher of an artifact that is made once and then shared.
     */
    private abstract static class Singleton implements ArtifactFetcher {
        private Object instance;

        abstract Object create(Context context);

        @Override
        public synchronized Object getArtifact() {
            if (instance == null) {
                instance = create(getContext());
            }
            return instance;
        }

        @Override
        public void init(Context context) {
        }
    }
}
