/*
 * Holds the dispatch options and timeout values for stream-level sync, kept separately for regular
 * data and for rebase data. Every field starts with a default, so an instance made with no
 * arguments is usable at once. The fields are public and mutable, and the getters only read them.
 */
package taurus;

import com.alibaba.android.sync.SyncDispatchTimeoutOption;

/**
 * 流级别同步超时的选项，支持全局合流数据/补偿数据的超时时间设定以及政策选项。
 */
public final class SyncStreamTimeoutPreference {
    /**
     * Both options default to ALWAYS_WAIT, and the four-argument constructor keeps these defaults
     * when it is given null.
     */
    public SyncDispatchTimeoutOption dataDispatchOption = SyncDispatchTimeoutOption.ALWAYS_WAIT;
    public SyncDispatchTimeoutOption rebaseDispatchOption = SyncDispatchTimeoutOption
        .ALWAYS_WAIT;
    /**
     * The defaults are 10000 for data and 60000 for rebase. Neither this class nor the constructor
     * checks the range, so zero or negative values are stored as given.
     */
    public long dataTimeout = 10000;
    public long rebaseTimeout = 60000;

    public SyncStreamTimeoutPreference() {

    }

    public SyncStreamTimeoutPreference(SyncDispatchTimeoutOption dataDispatchOption,
        SyncDispatchTimeoutOption rebaseDispatchOption, long dataTimeout, long rebaseTimeout) {
        if (dataDispatchOption != null) {
            this.dataDispatchOption = dataDispatchOption;
        }
        if (rebaseDispatchOption != null) {
            this.rebaseDispatchOption = rebaseDispatchOption;
        }
        this.dataTimeout = dataTimeout;
        this.rebaseTimeout = rebaseTimeout;
    }

    public SyncDispatchTimeoutOption getDataDispatchOption() {
        return dataDispatchOption;
    }

    public SyncDispatchTimeoutOption getRebaseDispatchOption() {
        return rebaseDispatchOption;
    }

    public long getDataTimeout() {
        return dataTimeout;
    }

    public long getRebaseTimeout() {
        return rebaseTimeout;
    }

    @Override
    public String toString() {
        return "SyncStreamTimeoutPreference{dataDispatchOption=" + this.dataDispatchOption
            + ",rebaseDispatchOption=" + this.rebaseDispatchOption + ",dataTimeout=" + this.dataTimeout
            + ",rebaseTimeout=" + this.rebaseTimeout + "}";
    }
}
