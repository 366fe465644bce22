/*
 * Stand-in for the wealth card container's card event (com.belrovia): an action with its extras.
 */
package com.belrovia.wealth.home.cardcontainer.api;

import android.os.Bundle;

public interface IContainerEvent {
    String getAction();

    Bundle getExtra();
}
