/*
 * Open holder for one mutable text value that starts out empty.
 */
package taurus

open class TextHolder {
    var text: String = ""
}
