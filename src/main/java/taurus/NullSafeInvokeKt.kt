/*
 * Runs the block only when every argument is non-null and passes them as non-null types; otherwise
 * returns null. A null result can therefore mean a null argument or a block that returned null.
 */
package taurus

fun <T1, T2, R> invokeIfNonNull(arg1: T1?, arg2: T2?, then: (T1, T2) -> R?): R? {
    if (arg1 != null && arg2 != null) {
        return then(arg1, arg2)
    }
    return null
}

fun <T1, T2, T3, R> invokeIfNonNull(arg1: T1?, arg2: T2?, arg3: T3?, then: (T1, T2, T3) -> R?): R? {
    if (arg1 != null && arg2 != null && arg3 != null) {
        return then(arg1, arg2, arg3)
    }
    return null
}

fun <T1, T2, T3, T4, T5, T6, T7, T8, T9, R> invokeIfNonNull(
    arg1: T1?, arg2: T2?, arg3: T3?, arg4: T4?, arg5: T5?, arg6: T6?, arg7: T7?, arg8: T8?, arg9: T9?, then: (T1, T2, T3, T4, T5, T6, T7, T8, T9) -> R?
):R?{
    if (arg1 != null && arg2 != null && arg3 != null && arg4 != null && arg5 != null && arg6 != null && arg7 != null && arg8 != null && arg9 != null) {
        return then(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9)
    }
    return null
}
