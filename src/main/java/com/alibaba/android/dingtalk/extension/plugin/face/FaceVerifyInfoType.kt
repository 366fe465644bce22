/*
 * The kind of progress info a face-verification plug-in reports through
 * FaceVerifyPlugin.VerifyCallback.onInfo. No code in the tree names a kind yet, so it has none.
 */
package com.alibaba.android.dingtalk.extension.plugin.face

enum class FaceVerifyInfoType
