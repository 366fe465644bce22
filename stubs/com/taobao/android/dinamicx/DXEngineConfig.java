/*
 * Stand-in for the maker's DinamicX template renderer: the settings of one engine (biz type,
 * whether it downloads templates by itself, the period of its template check), made by a_2.
 */
package com.taobao.android.dinamicx;

public class DXEngineConfig {

    public final String bizType;
    public final boolean autoDownload;
    public final int periodTime;

    DXEngineConfig(String bizType, boolean autoDownload, int periodTime) {
        this.bizType = bizType;
        this.autoDownload = autoDownload;
        this.periodTime = periodTime;
    }

    /** Builder. */
    public static class a_2 {
        private final String bizType;
        private boolean autoDownload = true;
        private int periodTime;

        public a_2(String bizType) {
            this.bizType = bizType;
        }

        public a_2 c(boolean autoDownload) {
            this.autoDownload = autoDownload;
            return this;
        }

        public a_2 b(int periodTime) {
            this.periodTime = periodTime;
            return this;
        }

        public DXEngineConfig a() {
            return new DXEngineConfig(bizType, autoDownload, periodTime);
        }
    }
}
