/*
 * The marker a map page draws at a point: the drawable resource of its icon and the anchor of that
 * icon (fractions of its width and height that sit on the point). Map pages receive it in their
 * launching intent (Serializable) for the selected place and for the user's own position.
 */
package com.alibaba.dingtalk.runtimebase.models;

import java.io.Serializable;

public class LocationMarker implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The drawable resource of the marker icon. */
    public int redId;
    public float anchorX;
    public float anchorY;

}
