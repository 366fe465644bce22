/*
 * Picks an EGL config for the video SDK's render engine (outside code, written from its callers).
 * least() rules are requirements (the attribute at least the value); prefer(), preferBitmask() and
 * smaller() rank the configs that meet them, earlier rules first: an exact value, all mask bits set,
 * a smaller value. The last argument of least/prefer/preferBitmask is kept with the rule and does not
 * change the choice.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class EGLConfigChooser {
    private static final int LEAST = 0;
    private static final int PREFER = 1;
    private static final int PREFER_BITMASK = 2;
    private static final int SMALLER = 3;

    /** Each rule: kind, attribute, value, flags. */
    private final List<int[]> rules = new ArrayList<>();

    public EGLConfigChooser least(int attribute, int value, int flags) {
        rules.add(new int[]{LEAST, attribute, value, flags});
        return this;
    }

    public EGLConfigChooser prefer(int attribute, int value, int flags) {
        rules.add(new int[]{PREFER, attribute, value, flags});
        return this;
    }

    public EGLConfigChooser preferBitmask(int attribute, int mask, int flags) {
        rules.add(new int[]{PREFER_BITMASK, attribute, mask, flags});
        return this;
    }

    public EGLConfigChooser smaller(int attribute) {
        rules.add(new int[]{SMALLER, attribute, 0, 0});
        return this;
    }

    /** The best config of the display that meets every least() rule, or null when none does. */
    public EGLConfig choose(EGLDisplay display) {
        int[] count = new int[1];
        if (!EGL14.eglGetConfigs(display, null, 0, 0, count, 0) || count[0] <= 0) {
            return null;
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        if (!EGL14.eglGetConfigs(display, configs, 0, configs.length, count, 0)) {
            return null;
        }
        List<EGLConfig> candidates = new ArrayList<>();
        for (EGLConfig config : Arrays.asList(configs).subList(0, count[0])) {
            if (config != null && meetsRequirements(display, config)) {
                candidates.add(config);
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        candidates.sort(new Comparator<EGLConfig>() {
            @Override
            public int compare(EGLConfig a, EGLConfig b) {
                return compareConfigs(display, a, b);
            }
        });
        return candidates.get(0);
    }

    private boolean meetsRequirements(EGLDisplay display, EGLConfig config) {
        for (int[] rule : rules) {
            if (rule[0] == LEAST && get(display, config, rule[1]) < rule[2]) {
                return false;
            }
        }
        return true;
    }

    private int compareConfigs(EGLDisplay display, EGLConfig a, EGLConfig b) {
        for (int[] rule : rules) {
            int va = get(display, a, rule[1]);
            int vb = get(display, b, rule[1]);
            int order;
            switch (rule[0]) {
                case PREFER:
                    order = Boolean.compare(vb == rule[2], va == rule[2]);
                    break;
                case PREFER_BITMASK:
                    order = Boolean.compare((vb & rule[2]) == rule[2], (va & rule[2]) == rule[2]);
                    break;
                case SMALLER:
                    order = Integer.compare(va, vb);
                    break;
                default:
                    order = 0;
                    break;
            }
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    /** An attribute of a config, 0 when it cannot be read. */
    static int get(EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        return EGL14.eglGetConfigAttrib(display, config, attribute, value, 0) ? value[0] : 0;
    }
}
