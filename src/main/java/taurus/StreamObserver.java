/*
 * Base for stream observers: only onActiveChanged must be implemented, and the start, stop and
 * release hooks do nothing by default.
 */
package taurus;

public abstract class StreamObserver {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public void onStart() {

    }

    public abstract void onActiveChanged(boolean active);

    public void onStop() {

    }

    public void onRelease() {

    }

}
