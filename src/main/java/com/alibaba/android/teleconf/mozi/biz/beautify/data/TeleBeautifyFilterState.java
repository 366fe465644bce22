/*
 * Where a meeting camera filter's resources stand on this device: None (not downloaded),
 * Downloading, or Available.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.data;

public final class TeleBeautifyFilterState {
    public static final int None = 0;
    public static final int Downloading = 1;
    public static final int Available = 2;

    private TeleBeautifyFilterState() {
    }
}
