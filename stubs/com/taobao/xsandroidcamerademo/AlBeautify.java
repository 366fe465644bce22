/*
 * Stand-in for the maker's legacy beauty filter (native code, not rebuilt here): there is no
 * effect module, so processing a frame copies nothing and reports it did not run (false); the
 * caller keeps its input texture.
 */
package com.taobao.xsandroidcamerademo;

import java.util.LinkedHashSet;
import java.util.Set;

public class AlBeautify {

    private static final Set<Integer> EFFECTS = new LinkedHashSet<>();
    private static boolean initialized;

    public static void InitEffectModule() {
        initialized = true;
    }

    public static void DeinitEffectModule() {
        initialized = false;
        EFFECTS.clear();
    }

    public static void AddEffect(int effect) {
        EFFECTS.add(effect);
    }

    public static void RemoveEffect(int effect) {
        EFFECTS.remove(effect);
    }

    /** Applies the added effects' settings: nothing to apply without the native module. */
    public static void a() {
    }

    public static boolean OneFrameProcess_NoFaceRelated_TexIn_TexOut(ImgTextureIdInfo in, ImgTextureIdInfo out,
                                                                      boolean a, boolean b, boolean c) {
        return false;
    }
}
