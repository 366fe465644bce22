/*
 * One entry of an extension's payloads (a JSON array in Extension.payloads): a key and its
 * string value, such as the entry's title or icon.
 */
package com.alibaba.taurus.android.bundle.model;

import java.io.Serializable;

public class Payload implements Serializable {
    public String key;
    public String value;
}
