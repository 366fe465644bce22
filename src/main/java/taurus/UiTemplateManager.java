/*
 * Hands out UiTemplate instances by tag through one process-wide instance, creating and caching a
 * template per tag on first request. An empty tag, or one without its own template, gets the
 * shared DefaultUiTemplate; setTemplate registers a caller's template for a tag, replacing any
 * cached one.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.template.UiTemplate;

import java.util.HashMap;
import java.util.Map;

public class UiTemplateManager {

    private static final UiTemplate defaultTemplate = new DefaultUiTemplate();

    /**
     * Cache keyed by tag, filled by getTemplate on a miss and by setTemplate.
     */
    private Map<String, UiTemplate> templates = new HashMap<>();

    private UiTemplateManager() {
    }

    public static UiTemplateManager getInstance() {
        return UiTemplateManager.SingletonHolder.instance;
    }

    /**
     * For an unknown tag such as x, createTemplate returns the shared default, which is then
     * stored under x so later calls hit the cache.
     */
    public  synchronized UiTemplate getTemplate(String tag) {
        if (StringUtils2.isEmpty(tag)) {
            return defaultTemplate;
        } else {
            UiTemplate template = templates.get(tag);
            if (template == null) {
                template = createTemplate(tag);
                if (template == null) {
                    template = defaultTemplate;
                } else {
                    templates.put(tag, template);
                }
            }
            return template;
        }
    }

    public synchronized void setTemplate(String tag, UiTemplate template) {
        // setTemplate rejects blank tags such as a single space, while getTemplate only treats
        // empty ones as default, so a space tag can be looked up but never registered.
        if (!StringUtils3.isBlank(tag) && template != null) {
            templates.put(tag, template);
        }
    }


    private UiTemplate createTemplate(String tag) {
        if (StringUtils2.isEmpty(tag)) {
            return defaultTemplate;
        }

        // Only education has its own template; every other tag maps to the default.
        switch (tag) {
            case "education":
                return new EducationUiTemplate();
        }

        return defaultTemplate;
    }

    /**
     * The instance is built when this holder class is first initialised, which happens on the
     * first getInstance call.
     */
    final static class SingletonHolder {
        private static final UiTemplateManager instance = new UiTemplateManager();

        private SingletonHolder() {
        }
    }

}
