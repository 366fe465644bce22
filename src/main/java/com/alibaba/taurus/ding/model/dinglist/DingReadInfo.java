/*
 * Reply of the ding batch-load query: the read counters of the current user's dings, one page.
 */
package com.alibaba.taurus.ding.model.dinglist;

import com.alibaba.taurus.im.base.model.ding.DingReadCountInfo;

import java.io.Serializable;
import java.util.List;

public class DingReadInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<DingReadCountInfo> data;
}
