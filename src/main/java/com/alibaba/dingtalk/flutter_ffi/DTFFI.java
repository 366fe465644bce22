/*
 * Entry of the Flutter FFI bridge on the app side: FfiManager installs the app's DTFFIInterface here
 * once the native FFI libraries are loaded. The Flutter side that calls the installed interface is
 * native code outside this build, so nothing here reads it back.
 */
package com.alibaba.dingtalk.flutter_ffi;

public final class DTFFI {

    private static volatile DTFFIInterface ffiInterface;

    private DTFFI() {
    }

    public static void setFfiInterface(DTFFIInterface impl) {
        ffiInterface = impl;
    }
}
