/*
 * The handle a native host would answer a mini app's channel event through. No host answers yet
 * (DragDropMiniAppActivity only acts on close/resize), so it declares nothing and none is handed in.
 */
package com.alibaba.lightapp.runtime.miniapp;

public interface IMiniAppExternalNativeCallback {
}
