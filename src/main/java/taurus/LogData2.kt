/*
 * Immutable log record with module, category, level, source file, line, method and message. Most
 * of these fields are nullable, and it is one of the LogEventBase subtypes.
 */
package taurus

import com.alibaba.dingtalk.holmesinterface.HolmesLevel

data class LogData2 constructor(
    val module: String?,
    val category: String?,
    val level: HolmesLevel,
    val codeFile: String?,
    val lineNumber: Int?,
    val method: String?,
    val message: String?
) : LogEventBase() {

    /**
     * The printed form starts with LogData, not the class name LogData2.
     */
    override fun toString(): String {
        return "LogData(module=$module, category=$category, level=$level, codeFile=$codeFile, " +
            "lineNumber=$lineNumber, method=$method, message=$message)"
    }
}
