/*
 * A list row that carries no data and always reports type 3.
 */
package taurus

class DividerItem : ListItem {

    override val type: Int
        get() = 3
}
