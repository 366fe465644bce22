/*
 * What a VoIP call is started with: the numbers it goes from and to, its business type, the
 * page that started it and the mic/camera/audio preset.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.android.mozisdk.conf.ConfPreset;

public class VoipCallParams {

    public String fromPhone;
    public String toPhone;
    public int bizType;
    public String startSource;
    public ConfPreset confPreset;
}
