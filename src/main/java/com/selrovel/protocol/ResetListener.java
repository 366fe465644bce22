/*
 * Told when the long-link session is reset (logout or a new login), so that state tied to the
 * old session can be dropped.
 */
package com.selrovel.protocol;

public interface ResetListener {
    void onReset();
}
