/*
 * The functions offered on the meeting annotation panel: draw with the brush, undo the last
 * stroke, clear the board, save it as an image, and close annotation.
 */
package com.alibaba.dingtalk.mzwa.annotation.const_

enum class AnnotationFunction {
    Brush,
    Undo,
    Clear,
    Save,
    Close,
}
