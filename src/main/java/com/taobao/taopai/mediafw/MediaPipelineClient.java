/*
 * Callbacks a media pipeline uses to report node completion, node progress, state transitions and
 * errors to its owner.
 */
package com.taobao.taopai.mediafw;

import taurus.MediaNodeHandle;

public interface MediaPipelineClient {
	void onNodeComplete(MediaPipeline pipeline, MediaNodeHandle<?> node, int nodeID);

	void onNodeProgress(MediaPipeline pipeline, MediaNodeHandle<?> node, float progress);

	void onStateTransition(MediaPipeline pipeline);

	void onError(MediaPipeline pipeline, MediaPipelineException error);
}
