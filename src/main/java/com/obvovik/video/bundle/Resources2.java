/*
 * The app's resource ids (R) under the name Resources2 for the video bundle, grouped by kind in nested classes; each
 * field is the R field of the same name. No instances.
 */
package com.obvovik.video.bundle;

import taurus.R;

public final class Resources2 {

    private Resources2() {
    }

    public static final class StringResources {

        private StringResources() {
        }

        public static final int str_in_calling = R.string.str_in_calling;
        public static final int str_in_init = R.string.str_in_init;
    }
}
