/*
 * Builds a looping seeking time editor from an audio track whose time edit is a non-empty range;
 * any other track yields null.
 */
package com.taobao.taopai.mediafw;

import com.taobao.taopai.mediafw.impl.AudioRangeRepeater;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.tixel.dom.v1.AudioTrack;

import taurus.RangeTimeEdit;
import taurus.TimeEdit;

public class ProjectInterop {
	public static SeekingTimeEditor newSeekingTimeEditor(AudioTrack track) {
		SeekingTimeEditor seekingTimeEditor = null;

		TimeEdit timeEdit = track.getTimeEdit();
		if (timeEdit instanceof RangeTimeEdit) {
			RangeTimeEdit range = (RangeTimeEdit) timeEdit;

			if (range.getRangeStart() < range.getRangeEnd()) {
				// Range ends are scaled by one million and truncated to int, e.g. 1.5 becomes
				// 1,500,000.
				int startTime = (int) (range.getRangeStart() * 1E6F);
				int endTime = (int) (range.getRangeEnd() * 1E6F);

				AudioRangeRepeater.Builder builder = new AudioRangeRepeater.Builder();
				builder.setRange(startTime, endTime);
				builder.setUseSampleTimestamp(true);
				builder.setLooping(true);

				seekingTimeEditor = builder.get();
			}
		}

		return seekingTimeEditor;
	}
}
