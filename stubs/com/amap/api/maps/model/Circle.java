/*
 * Stand-in for the AMap SDK (maps, location, search), which no registry serves: a circle added to a map.
 */
package com.amap.api.maps.model;

public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() { return options.center; }
    public void setCenter(LatLng center) { options.center = center; }
    public double getRadius() { return options.radius; }
    public void setRadius(double radius) { options.radius = radius; }
    public void setVisible(boolean visible) { options.visible = visible; }
    public boolean isVisible() { return options.visible; }
}
