/*
 * Assembles a libavfilter filtergraph description from nodes added in order and edges made by
 * connect, then renders it as one text string. addNode numbers each node by its position, and that
 * number names the link labels, so nodes must be added before they are connected. getString walks
 * the nodes in insertion order, writing for each its input labels, filter name, key=value
 * arguments and output labels.
 */
package com.taobao.taopai.media.ff.lavfi;

import android.media.MediaFormat;

import com.taobao.taopai.media.ff.AVSupport;

import java.lang.reflect.Array;
import java.util.ArrayList;

import taurus.AudioFormatSupport;

public class AVFilterGraphBuilder {
	/**
	 * Insertion order here is both the order of filters in the string and the source of each
	 * node's index.
	 */
	private final ArrayList<NodeCreateInfo> nodeList = new ArrayList<>();

	/**
	 * When set, each filter name gets an @ suffix with the node's id, or its index if id is null,
	 * e.g. volume@3.
	 */
	private boolean appendSuffix;

	public <T extends NodeCreateInfo> T addNode(T node) {
		// The index is read before the add, so it equals the node's position in nodeList: 0, 1, 2
		// and so on.
		node.index = nodeList.size();
		nodeList.add(node);

		return node;
	}

	public void connect(NodeCreateInfo upstreamNode, NodeCreateInfo downstreamNode) {
		upstreamNode.addOut(downstreamNode);
		downstreamNode.addIn(upstreamNode);
	}

	public void setAppendSuffix(boolean yes) {
		appendSuffix = yes;
	}

	/**
	 * With no nodes the builder is never created and toString throws NullPointerException.
	 * Example: node 1 named volume with arguments {volume, 0.5}, fed by node 0 and feeding node 2,
	 * renders as [P0_1]volume=volume=0.5:[P1_2].
	 */
	public String getString() {
		StringBuilder builder = null;
		for (NodeCreateInfo node : nodeList) {
			int i;
			Object[] args;
			if (null == builder) {
				builder = new StringBuilder();
			} else {
				builder.append(",");
			}

			for (NodeCreateInfo up : node.inList) {
				builder.append("[P" + up.index + "_" + node.index + "]");
			}

			builder.append(node.name);
			if (appendSuffix) {
				builder.append("@");
				if (null != node.id) {
					builder.append(node.id);
				} else {
					builder.append(node.index);
				}
			}
			builder.append("=");

			if (null != (args = node.getArguments())) {
				// Arguments are a flat key, value array; array values are joined with spaces, and
				// every pair ends with ':'.
				for (i = 0; i < args.length; i += 2) {
					String k = (String) args[i];
					Object v = args[i + 1];
					builder.append(k);
					builder.append("=");
					if (v.getClass().isArray()) {
						int len = Array.getLength(v);
						for (int n = 0; n < len; ++n) {
							builder.append(Array.get(v, n));
							builder.append(" ");
						}
					} else {
						builder.append(v);
					}
					builder.append(":");
				}
			}

			for (NodeCreateInfo down : node.outList) {
				builder.append("[P" + node.index + "_" + down.index + "]");
			}
		}

		return builder.toString();
	}

	public AudioBufferSource addAudioSource(int sampleRate, int sampleFormat, long channelLayout, int channels) {
		AudioBufferSource info = new AudioBufferSource();
		info.sampleRate = sampleRate;
		info.isampleFormat = sampleFormat;
		info.ichannelLayout = channelLayout;
		info.channelCount = channels;

		return addNode(info);
	}

	public AudioBufferSource addAudioSource(MediaFormat format) {
		int sampleFormat = AudioFormatSupport.getSampleFormat(format);
		AudioFormatSupport.checkAudioFormat(format);

		int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		return addAudioSource(
				sampleRate,
				AVSupport.fromAndroidSampleFormat(sampleFormat),
				AVSupport.getDefaultChannelLayout(channelCount),
				channelCount
		);
	}

	public AudioOutputFormat addAudioOutputFormat(int sampleRate, int sampleFormat, long channelLayout) {
		AudioOutputFormat info = new AudioOutputFormat();
		if (0 != sampleRate) {
			info.sampleRateList = new int[] { sampleRate };
		}
		// -1: no sample format constraint
		if (-1 != sampleFormat) {
			info.isampleFormatList = new int[] { sampleFormat };
		}
		// 0: no channel layout constraint
		if (0L != channelLayout) {
			info.ichannelLayoutList = new long[] { channelLayout };
		}

		return addNode(info);
	}

	public AudioBufferSink addAudioSink() {
		return addNode(new AudioBufferSink());
	}

	public AudioMix addAudioMix(String duration) {
		AudioMix node = new AudioMix();
		node.duration = duration;

		return addNode(node);
	}

	public AudioVolume addAudioVolume(float volume) {
		AudioVolume node = new AudioVolume();
		node.setVolume(volume);

		return addNode(node);
	}

	public AudioNullSource addAudioNullSource(int sampleRate, int channelLayout) {
		AudioNullSource info = new AudioNullSource();
		info.sampleRate = sampleRate;
		info.channelLayout = channelLayout;

		return addNode(info);
	}
}
