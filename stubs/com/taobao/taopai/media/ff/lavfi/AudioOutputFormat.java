/*
 * The aformat filter (outside code, written from its callers): limits the audio passing through to
 * the listed sample rates, sample formats and channel layouts (an unset list allows any).
 */
package com.taobao.taopai.media.ff.lavfi;

import java.util.ArrayList;

public class AudioOutputFormat extends NodeCreateInfo {
    public int[] sampleRateList;
    public int[] isampleFormatList;
    public long[] ichannelLayoutList;

    public AudioOutputFormat() {
        super("aformat");
    }

    @Override
    public Object[] getArguments() {
        ArrayList<Object> args = new ArrayList<>();
        if (sampleRateList != null) {
            args.add("sample_rates");
            args.add(sampleRateList);
        }
        if (isampleFormatList != null) {
            args.add("sample_fmts");
            args.add(isampleFormatList);
        }
        if (ichannelLayoutList != null) {
            args.add("channel_layouts");
            args.add(ichannelLayoutList);
        }
        return args.isEmpty() ? null : args.toArray();
    }
}
