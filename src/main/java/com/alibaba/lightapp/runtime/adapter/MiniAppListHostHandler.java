/*
 * Implemented by the activity that hosts a mini-app list: MiniAppListViewHolderFactory hands it to the
 * item, footer, empty and in-chat rows it creates, so that those rows reach their host.
 */
package com.alibaba.lightapp.runtime.adapter;

public interface MiniAppListHostHandler {
}
