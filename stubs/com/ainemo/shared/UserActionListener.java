/*
 * Stand-in for the partner video SDK (com.ainemo): listener for user actions on the far-end camera bar.
 */
package com.ainemo.shared;

import android.os.Bundle;

public interface UserActionListener {
    void onUserAction(int type, Bundle data);
}
