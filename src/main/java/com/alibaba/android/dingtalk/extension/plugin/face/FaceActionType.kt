/*
 * A face action (such as a blink or a head turn) a face-verification plug-in asks for, listed in
 * FaceActionConfig. No code in the tree names an action yet, so it has none.
 */
package com.alibaba.android.dingtalk.extension.plugin.face

enum class FaceActionType
