/*
 * Stand-in for the instant-patch SDK: the check the app hands in to decide whether a patch file is
 * authentic before it is applied.
 */
package com.android.alibaba.ip.common;

import java.io.File;

public interface IPatchVerifier {
    boolean authenticate(File patchFile);
}
