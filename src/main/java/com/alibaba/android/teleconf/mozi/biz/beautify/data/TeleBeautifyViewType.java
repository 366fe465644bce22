/*
 * How a beauty option is shown in the panel: as an icon, a filter thumbnail or a switch.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.data;

public final class TeleBeautifyViewType {
    public static final int Icon = 0;
    public static final int Filter = 1;
    public static final int Switch = 2;

    private TeleBeautifyViewType() {
    }
}
