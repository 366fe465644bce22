/*
 * Business whose web page can be warmed up (loaded ahead of time in a hidden web fragment) and
 * disposed again; Word is the online document editor.
 */
package com.alibaba.dingtalk.runtimebase.web;

public enum WarmupWebBiz {
    Word,
}
