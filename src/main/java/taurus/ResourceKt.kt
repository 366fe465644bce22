/*
 * Shorthand helpers that resolve string, formatted-string and color resources through the
 * application context.
 */
@file:JvmName("ResourceKt")

package taurus

fun getString(id: Int): String {
    return AppContext.getString(id)
}

/**
 * The same lookup as getString, under the name the conference code calls it by.
 */
fun getString3(id: Int): String {
    return getString(id)
}

/**
 * The same lookup again, under the name the meetings home rows call it by.
 */
fun getResString(id: Int): String {
    return getString(id)
}

fun getFormattedString(id: Int, vararg formatArgs: Any): String {
    return AppContext.getContext().getString(id, *formatArgs)
}

fun getColor(colorRes: Int): Int {
    return ActivityUtils.getColor(AppContext.getContext(), colorRes)
}
