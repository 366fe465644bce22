/*
 * A sampling rule carried as the JSON value of a config: ids on the white list are always in, ids
 * on the black list always out, and every other id is in when its bucket (0-4999) falls inside
 * range [min, max].
 */
package com.alibaba.taurus.config.core.datacenter;

import java.util.List;

public class ConfigSampling {
    public List<Integer> range;
    public List<String> white;
    public List<String> black;
}
