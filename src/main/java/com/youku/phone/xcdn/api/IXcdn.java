/*
 * Collects constants for a download engine: Status values for a task's state, ErrorCode values for
 * failures, DownloadKeys strings that label per-download options, and a buffer size under Limit.
 * Fields declared in a Java interface are implicitly public, static and final, so each nested
 * interface serves only as a namespace for its constants.
 */
package com.youku.phone.xcdn.api;

/**
 * xcdn
 */
public interface IXcdn {

    /**
     * 下载状态
     */
    interface Status {
        /**
         * 空闲
         */
        int idle       = 0;
        /**
         * 工作
         */
        int active     = 1;
        /**
         * 完成
         */
        int completed  = 2;
    }

    /**
     * 错误码
     */
    interface ErrorCode {
        /**
         * 超时
         */
        int timeoutCode    = 7;
        /**
         * 网络错误
         */
        int networkError   = 8;
        /**
         * 未知错误
         */
        int unknownError   = 9;
    }

    interface DownloadKeys {
        /**
         * 优先级
         */
        String priorityKey = "dwn_prio";

        /**
         * 标注MD5值
         */
        String md5Key = "md5";

        /** 是否支持http协议
         */
        String supportHttpKey = "support_http";

        /** 是否使用备份存储
         */
        String useBackupStorageKey = "use_backup_storage";

        /**
         * retry_count 重试次数
         */
        String retryCountKey = "retry_count";

        /**
         * bizIdKey 业务ID
         */
        String bizIdKey = "biz_id";
    }

    /**
     * 存储大小限制
     */
    interface Limit {
        /**
         * 文件缓存大小
         */
         int bufferSize = 32;
    }
}
