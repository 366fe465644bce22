/*
 * Stand-in for Google Play services maps, which no registry serves: a circle added to a map.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() { return options.center; }
    public void setCenter(LatLng center) { options.center = center; }
    public double getRadius() { return options.radius; }
    public void setRadius(double radius) { options.radius = radius; }
}
