/*
 * One entry of an extension's constraints (a JSON array in Extension.constraints): a key and the
 * list of values it allows.
 */
package com.alibaba.taurus.android.bundle.model;

import java.io.Serializable;
import java.util.List;

public class Constraint implements Serializable {
    public String key;
    public List<String> value;
}
