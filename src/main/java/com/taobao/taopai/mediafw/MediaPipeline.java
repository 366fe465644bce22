/*
 * Running media pipeline: maps node handles to ids, starts and stops, sends commands to nodes by
 * id, and closes.
 */
package com.taobao.taopai.mediafw;

import java.io.Closeable;

import taurus.MediaNodeHandle;

public interface MediaPipeline extends Closeable {
	int getNodeID(MediaNodeHandle<?> source);

	void start();

	void stop();

	boolean isStopped();

	int sendCommand(int id, int rail, int command, int param);

	@Override
	void close();
}
