/*
 * A list row of type 2 that holds a title, an item type and an action code that can be changed.
 */
package taurus

class ActionItem(val title: String, val itemType: Int, private var action: Int) : ListItem {

    override val type: Int
        get() = 2

    fun setAction(c: Int) {
        action = c
    }

    fun getAction(): Int {
        return action
    }
}
