/*
 * What a degraded (fallback) card shows when its DX template cannot be rendered: a title, a
 * description and the link buttons under them, each button a name and the URL it routes to.
 */
package com.alibaba.taurus.dx.degrade;

import java.io.Serializable;
import java.util.List;

public class CardDegradeObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String desc;
    public List<ActionBtn> actionBtnList;

    public static class ActionBtn implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String url;
    }
}
