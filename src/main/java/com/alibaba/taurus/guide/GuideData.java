/*
 * One feature guide: the drawable of each page in order, the app version the guide belongs to,
 * and whether VIP users are spared it. GuideDialogFragment carries it in its arguments.
 */
package com.alibaba.taurus.guide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuideData implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Integer> drawableResources = new ArrayList<>();
    public String startVersion;
    public boolean disableForVIP;
}
