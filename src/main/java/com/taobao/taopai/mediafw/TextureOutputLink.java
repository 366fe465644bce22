/*
 * Output link that carries a ref-counted texture together with a command queue and a presentation
 * time in microseconds.
 */
package com.taobao.taopai.mediafw;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;

import taurus.OutputLink;

public interface TextureOutputLink extends OutputLink {
	void write(DefaultCommandQueue queue, AtomicRefCounted<Texture> texture, long presentationTimeUs);
}
