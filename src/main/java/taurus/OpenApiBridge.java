/*
 * Base for bridges that get their OpenApiManager through attach and report whether they are
 * enabled.
 */
package taurus;

public abstract class OpenApiBridge {

    protected OpenApiManager manager;

    public void attach(OpenApiManager manager) {
        this.manager = manager;
    }

    public abstract boolean isEnabled();

}
