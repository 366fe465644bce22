/*
 * Who has and who has not read one ding (/gov/ding/readList.json): receivers by id, with either
 * list possibly absent.
 */
package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;
import java.util.List;

public class DingReadUnreadModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<DingModel.Target> readList;
    public List<DingModel.Target> unreadList;
}
