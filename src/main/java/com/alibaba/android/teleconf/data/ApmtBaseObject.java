/*
 * Base of the appointment (scheduled) conference rows and requests: which kind of conference
 * the row is about (phone call, video conference, video conference with extra info, VoIP
 * conference), as confType.
 */
package com.alibaba.android.teleconf.data;

import java.io.Serializable;

public class ApmtBaseObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum ApmtConfType {
        APMT_CALL,
        APMT_VIDEO,
        APMT_VIDEO_EXTRA,
        APMT_VOIP_CONF
    }

    public ApmtConfType confType;
}
