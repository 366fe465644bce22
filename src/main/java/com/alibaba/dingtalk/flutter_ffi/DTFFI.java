/*
 * Entry of the Flutter FFI bridge on the app side: FfiManager installs the app's DTFFIInterface here
 * once the native FFI libraries are loaded, and the bridge hands the Flutter side's calls to the
 * interface installed last (none until then).
 */
package com.alibaba.dingtalk.flutter_ffi;

public final class DTFFI {

    private static volatile DTFFIInterface ffiInterface;

    private DTFFI() {
    }

    public static void setFfiInterface(DTFFIInterface impl) {
        ffiInterface = impl;
    }

    public static DTFFIInterface getFfiInterface() {
        return ffiInterface;
    }
}
