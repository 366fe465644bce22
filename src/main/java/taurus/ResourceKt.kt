/*
 * Shorthand helpers that resolve string, formatted-string and color resources through the
 * application context, and convert dips to pixels.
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

/**
 * The same lookup again, under the name the conference status views call it by.
 */
fun getString2(id: Int): String {
    return getString(id)
}

fun getFormattedString(id: Int, vararg formatArgs: Any): String {
    return AppContext.getContext().getString(id, *formatArgs)
}

fun getColor(colorRes: Int): Int {
    return ActivityUtils.getColor(AppContext.getContext(), colorRes)
}

/** Dips to whole pixels on the application's screen density. */
fun dp2px(dp: Int): Int {
    return DensityUtils.dp2px(AppContext.getContext(), dp.toFloat())
}
