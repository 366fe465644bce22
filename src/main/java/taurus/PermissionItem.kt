/*
 * Holds one permission definition: its group, its name and its level, where level "privacy" marks
 * it as needing a grant.
 */
package taurus

class PermissionItem(val group: String, perm: String, lev: String) {
    val permission: String
    val level: String

    init {
        permission = perm
        level = lev
    }
}
