/*
 * Shorthand helpers that resolve string, formatted-string and color resources through the
 * application context.
 */
package taurus

fun getString(id: Int): String {
    return AppContext.getString(id)
}

fun getFormattedString(id: Int, vararg formatArgs: Any): String {
    return AppContext.getContext().getString(id, *formatArgs)
}

fun getColor(colorRes: Int): Int {
    return ActivityUtils.getColor(AppContext.getContext(), colorRes)
}
