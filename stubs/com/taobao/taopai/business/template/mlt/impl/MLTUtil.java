/*
 * Stand-in for the video SDK's MLT template helpers: picks the filters of a given kind that apply to
 * one track.
 */
package com.taobao.taopai.business.template.mlt.impl;

import com.taobao.taopai.business.template.mlt.MLTFilter;

import java.util.ArrayList;

public final class MLTUtil {

    private MLTUtil() {
    }

    /**
     * @return the filters of type on track, in their order; empty if there are none
     */
    public static <T extends MLTFilter> ArrayList<T> findAnimationFilterByTrack(int track, Class<T> type, MLTFilter[] filters) {
        ArrayList<T> list = new ArrayList<>();
        if (null == filters) {
            return list;
        }
        for (MLTFilter f : filters) {
            if (null != f && f.track == track && type.isInstance(f)) {
                list.add(type.cast(f));
            }
        }
        return list;
    }
}
