/*
 * Keeps the camera's beauty-filter settings. It restores saved values at construction, pushes them
 * to the camera, and saves each later change. The camera is resolved from the session's media
 * settings; if that gives null, nothing is loaded and setParam does nothing. Construction also
 * starts a native library query, whose callback sets Race to 1 once the library loads, or to 0 on
 * any failure, through setParam. Changes reach the camera, the storage and the listeners only when
 * the new value differs from the current one.
 */
package taurus;

import android.content.Context;

import androidx.core.util.ObjectsCompat;

import com.alibaba.android.mozisdk.mozi.client.capture.AbstractCameraCapture;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import owt.conference.videoeffect.beautify.BeautyFilterFeature;
import owt.conference.videoeffect.beautify.BeautyFilterParam;

public class BeautyFilterManager {

    private static final String TAG = "BeautyFilterConfig";
    private static final String LIB_NAME = "tbffmpeg";
    /**
     * The whole list is queried for download, but only LIB_NAME is loaded afterwards.
     */
    private static final List<String> LIBRARIES = Arrays.asList(LIB_NAME, "race");

    private final Context context;
    private final AbstractCameraCapture camera;

    private final BeautyFilterStorage storage;
    private final QueryService downloader;

    /**
     * Holds both feature and parameter entries, which share the BeautifyOption key type.
     */
    private final Map<BeautifyOption, Object> config;
    private final List<BeautyFilterListener> listeners;

    public BeautyFilterManager(McsClient session, QueryService downloader, BeautyFilterStorage storage) {
        this.config = new HashMap<>();
        this.listeners = new CopyOnWriteArrayList<>();

        this.context = session.getContext();
        this.camera = (AbstractCameraCapture) session.getMediaSettings().resolve(AbstractCameraCapture.class);

        this.downloader = downloader;
        this.storage = storage;

        initConfig();
    }

    private void initConfig() {
        if (this.camera == null) {
            return;
        }

        // Only non-null stored values are kept, so an option that was never saved is absent and
        // getParam returns null for it.
        for (BeautyFilterFeature feature : BeautyFilterFeature.values()) {
            Object param = this.storage.loadParam(this.context, feature);

            if (param != null) {
                config.put(feature, param);
            }
        }

        for (BeautyFilterParam param : BeautyFilterParam.values()) {
            Object p = this.storage.loadParam(this.context, param);

            if (p != null) {
                config.put(param, p);
            }
        }

        // 初始化 Race
        downloadRaceSo();

        // Building the log text is wrapped so that a serialization failure cannot keep the config
        // from reaching the camera.
        try {
            log("setBeautyFilterConfig: " + JSON.toJSONString(this.config));
        } catch (Exception e) {
            // ignore
        }

        // The whole loaded map is pushed at once; the Race value from the download callback goes
        // through setParam separately, whether it arrives before or after this line.
        this.camera.setCameraParameters(config);
    }

    private void log(String message) {
        DDLog.d(TAG, "[" + TAG + "] " + message);
    }

    private void downloadRaceSo() {
        log("startDownloadRaceSo");

        downloader.query(LIBRARIES, new Callback3() {

            @Override
            public void onSuccess3(Object data) {
                try {
                    // The library must load in this process before Race is switched on. A load
                    // failure throws, and catching Throwable turns Race off instead.
                    System.loadLibrary(LIB_NAME);
                    setParam(BeautyFilterFeature.Race, 1);

                    log("startDownloadRaceSo success");
                } catch (Throwable e) {
                    setParam(BeautyFilterFeature.Race, 0);

                    log("startDownloadRaceSo failed: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(CallResult result) {
                // A failed query also sets Race to 0, so a stored 1 is replaced and saved as 0.
                setParam(BeautyFilterFeature.Race, 0);
                log("startDownloadRaceSo failed: " + CallResult.toText(result));
            }
        });
    }

    public Object getParam(BeautifyOption param) {
        return config.get(param);
    }

    public void setParam(BeautifyOption param, Object value) {
        if (camera == null) {
            return;
        }

        Object before = this.config.get(param);

        log("updateBeautyFilterConfig: param = " + param.name() + ", before = " + before + ", value = " + value);

        // ObjectsCompat.equals treats two nulls as equal and otherwise uses equals, so setting
        // Integer 1 over a stored Integer 1 does nothing, while a stored Long 1 counts as a
        // change.
        if (!ObjectsCompat.equals(before, value)) {
            this.config.put(param, value);

            camera.setParameter(param, value);

            // The map, camera and storage are updated before listeners hear of the change, so a
            // listener that calls getParam sees the new value.
            this.storage.saveParam(this.context, param, value);

            notifyListeners(param, value);
        }
    }

    public void addListener(BeautyFilterListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BeautyFilterListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(BeautifyOption param, Object value) {
        for (BeautyFilterListener listener : listeners) {
            listener.onParamChanged(param, value);
        }
    }

}
