/*
 * Integer state codes plus one callback for collaborative sharing state changes.
 */
package taurus;

public interface CollaborativeStateCallback {
    int STATE_IDLE = 0;

    int STATE_SHARING = 1;

    int STATE_BROWSING = 2;

    int STATE_FOLLOWING = 3;


    void onStateChanged(int newState);
}
