/*
 * Describes a known crash that a fixer can absorb: the exception type, a piece of its message and
 * stack frames ("class.method") that must appear in its stack. isMatch tells whether a crash is
 * that one: the same type, a message containing the given text, and every given frame in the stack.
 */
package com.alibaba.taurus.crashbandage

class FixException {
    var type: String? = null
    var message: String? = null
    var stackFrameList: List<String>? = null

    fun isMatch(exceptionType: String?, exceptionMessage: String?, stack: List<StackTraceElement>?): Boolean {
        if (type != null && type != exceptionType) {
            return false
        }
        val expectedMessage = message
        if (!expectedMessage.isNullOrEmpty() && (exceptionMessage == null || !exceptionMessage.contains(expectedMessage))) {
            return false
        }
        val frames = stackFrameList ?: return true
        val lines = stack?.map { it.className + "." + it.methodName } ?: return frames.isEmpty()
        return frames.all { frame -> lines.contains(frame) }
    }
}
