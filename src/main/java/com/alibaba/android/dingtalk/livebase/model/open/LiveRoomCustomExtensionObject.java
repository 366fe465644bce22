/*
 * The custom extension a live room carries (LiveInfoObject.roomCustomExtension), filled by Gson.
 */
package com.alibaba.android.dingtalk.livebase.model.open;

import java.io.Serializable;

public class LiveRoomCustomExtensionObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
