/*
 * Something the share and annotation tools show (an image to share...), known by an id.
 */
package com.jalrovik.uisdk.annotation;

import java.io.Serializable;

public interface Resource extends Serializable {

    long getId();
}
