/*
 * The JS bridge plugin of an extension bundle: it registers its JS APIs (registerJsApi, in
 * initJsModules) and subjects (registerJsSubject, in initJsSubjects), and the bridge service asks
 * it for the module of a called API, the subject of a subscription, or the module waiting for an
 * activity result. Both are set up on first use.
 */
package com.alibaba.android.dingtalk.extension.plugin;

import com.alibaba.android.dingtalk.extension.js.JsModule;
import com.alibaba.android.dingtalk.extension.js.JsSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import taurus.BundleHandle;

public abstract class JsServicePlugin {

    /** Told when a module of the plugin opens a screen for a result. */
    public interface OnStartActivityListener {
        void onStartActivityForResult(int requestCode);
    }

    private final Map<String, JsModule> modules = new LinkedHashMap<>();
    private final Map<String, JsSubject> subjects = new LinkedHashMap<>();
    private final Map<Integer, JsModule> activityResultModules = new HashMap<>();
    private boolean modulesInitialized;
    private boolean subjectsInitialized;
    private BundleHandle bundle;
    private OnStartActivityListener onStartActivityListener;

    private final JsModule.ActivityStarter activityStarter = new JsModule.ActivityStarter() {
        @Override
        public void onStartActivityForResult(JsModule module, int requestCode) {
            synchronized (activityResultModules) {
                activityResultModules.put(requestCode, module);
            }
            OnStartActivityListener listener = onStartActivityListener;
            if (listener != null) {
                listener.onStartActivityForResult(requestCode);
            }
        }
    };

    public abstract void initJsModules();

    public abstract void initJsSubjects();

    public abstract void onDestroy();

    public void setBundle(BundleHandle bundle) {
        this.bundle = bundle;
    }

    /** The id of the bundle that holds this plugin; null until the bundle is known. */
    public String getBundleId() {
        return bundle != null ? bundle.getBundleId() : null;
    }

    public void setOnStartActivityListener(OnStartActivityListener listener) {
        this.onStartActivityListener = listener;
    }

    protected void registerJsApi(String api, JsModule module) {
        if (api == null || module == null) {
            return;
        }
        module.setActivityStarter(activityStarter);
        synchronized (modules) {
            modules.put(api, module);
        }
    }

    protected void registerJsSubject(JsSubject subject) {
        if (subject == null || subject.getSubjectId() == null) {
            return;
        }
        synchronized (subjects) {
            subjects.put(subject.getSubjectId(), subject);
        }
    }

    private void ensureModules() {
        synchronized (modules) {
            if (!modulesInitialized) {
                modulesInitialized = true;
                initJsModules();
            }
        }
    }

    private void ensureSubjects() {
        synchronized (subjects) {
            if (!subjectsInitialized) {
                subjectsInitialized = true;
                initJsSubjects();
            }
        }
    }

    public List<String> getSupportApiList() {
        ensureModules();
        synchronized (modules) {
            return new ArrayList<>(modules.keySet());
        }
    }

    public List<String> getSupportSubjectList() {
        ensureSubjects();
        synchronized (subjects) {
            return new ArrayList<>(subjects.keySet());
        }
    }

    public JsModule getJsModule(String api) {
        if (api == null) {
            return null;
        }
        ensureModules();
        synchronized (modules) {
            return modules.get(api);
        }
    }

    public JsSubject getJsSubject(String subjectId) {
        if (subjectId == null) {
            return null;
        }
        ensureSubjects();
        synchronized (subjects) {
            return subjects.get(subjectId);
        }
    }

    /** The module that opened a screen with this request code; it is handed out once. */
    public JsModule getJsModuleForActivityResult(int requestCode) {
        synchronized (activityResultModules) {
            return activityResultModules.remove(requestCode);
        }
    }
}
