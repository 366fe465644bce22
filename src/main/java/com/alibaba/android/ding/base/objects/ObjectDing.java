/*
 * A ding as the app knows it; ConfirmationStatus is whether a receiver has confirmed it, with the
 * int value stored in UserConfirmInfo.confirmStatus.
 */
package com.alibaba.android.ding.base.objects;

import java.io.Serializable;

public class ObjectDing implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum ConfirmationStatus {
        Unconfirmed(0),
        Confirmed(1);

        private final int value;

        ConfirmationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
