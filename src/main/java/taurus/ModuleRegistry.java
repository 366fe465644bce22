/*
 * Holds the modules (stream listeners, capturers, monitors) of one media client. Each added module
 * is given the client, and every lifecycle, stream, mute and statistics call is passed on to the
 * modules in the order they were added. Modules are found by type; capturers also by capture name.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.capture.MoziCapturer;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleRegistry implements SessionLifecycle {

    private final McsClient session;
    private final List<BaseStreamListener> modules = new CopyOnWriteArrayList<>();

    public ModuleRegistry(McsClient session) {
        this.session = session;
    }

    public void addModule(BaseStreamListener module) {
        if (module == null || modules.contains(module)) {
            return;
        }
        module.setSession(session);
        modules.add(module);
    }

    public void removeModule(BaseStreamListener module) {
        modules.remove(module);
    }

    public List<BaseStreamListener> getModules() {
        return modules;
    }

    /** The first module that is an instance of clazz, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findModule(Class<? extends BaseStreamListener> clazz) {
        if (clazz == null) {
            return null;
        }
        for (BaseStreamListener module : modules) {
            if (clazz.isInstance(module)) {
                return (T) module;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T resolve(Class<?> clazz) {
        return (T) findModule((Class<? extends BaseStreamListener>) clazz);
    }

    public void addCapturer(MoziCapturer capturer) {
        addModule(capturer);
    }

    public void deleteCapturer(MoziCapturer capturer) {
        removeModule(capturer);
    }

    /**
     * The capturer whose capture name (the stream id it publishes under, "camera" or
     * "screen-cast", as CapturerPublishSource gives it) is captureId, or null. A capturer's
     * getSourceId is its frame statistics, not an id.
     */
    public MoziCapturer getCapturer(String captureId) {
        if (captureId == null) {
            return null;
        }
        for (BaseStreamListener module : modules) {
            if (module instanceof MoziCapturer && captureId.equals(((MoziCapturer) module).getCaptureName())) {
                return (MoziCapturer) module;
            }
        }
        return null;
    }

    public MoziCapturer getSource(String sourceId) {
        return getCapturer(sourceId);
    }

    @Override
    public void bindSession(McsClient client) {
        for (BaseStreamListener module : modules) {
            module.bindSession(client);
        }
    }

    @Override
    public void onStart() {
        for (BaseStreamListener module : modules) {
            module.onStart();
        }
    }

    @Override
    public void onStop() {
        for (BaseStreamListener module : modules) {
            module.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (BaseStreamListener module : modules) {
            module.onDestroy();
        }
    }

    @Override
    public void reportStats(JSONObject extInfo) {
        for (BaseStreamListener module : modules) {
            module.reportStats(extInfo);
        }
    }

    @Override
    public void reportMetrics(Map<String, String> tags, Map<String, Double> sampled) {
        for (BaseStreamListener module : modules) {
            module.reportMetrics(tags, sampled);
        }
    }

    @Override
    public void addObserver(SubscribedStream2 stream) {
        for (BaseStreamListener module : modules) {
            module.addObserver(stream);
        }
    }

    @Override
    public void removeObserver(SubscribedStream2 stream) {
        for (BaseStreamListener module : modules) {
            module.removeObserver(stream);
        }
    }

    @Override
    public void setMuted(boolean value) {
        for (BaseStreamListener module : modules) {
            module.setMuted(value);
        }
    }
}
