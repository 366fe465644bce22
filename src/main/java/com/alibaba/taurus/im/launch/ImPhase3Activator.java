/*
 * Runs last among the chat startup phases and only sends a local "ImInitFinish" broadcast, so
 * in-process receivers know chat setup is done.
 */
package com.alibaba.taurus.im.launch;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

import taurus.AppContext2;
import taurus.Plugin2;

/**
 * 业务插件激活 - 阶段3 初始化 im 外部的晚加载插件
 */
public class ImPhase3Activator extends Plugin2 {

	@Override
	public void start(Map<String, Object> arguments) {
		sendImInitFinishBroadcast();
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers inside this app get it.
	 */
	private void sendImInitFinishBroadcast() {
		Intent intent = new Intent("ImInitFinish");
		LocalBroadcastManager.getInstance(AppContext2.getContext()).sendBroadcast(intent);
	}

	@Override
	public void lazyInit() {

	}

	@Override
	public void stop() {

	}
}
