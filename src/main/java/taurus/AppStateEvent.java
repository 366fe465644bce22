/*
 * The app's login-state change, posted on the ServiceLocator2 bus (1 logged in, 3 logged out);
 * listeners read it as state, type or code. Delivered on the posting thread.
 */
package taurus;

public class AppStateEvent implements Message2 {
    private final int state;

    public AppStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return state;
    }

    public int getCode() {
        return state;
    }

    @Override
    public int getThreadMode() {
        return 0;
    }
}
