/*
 * Groups alert view variants; DefaultView adds nothing beyond AlertContract.View2.
 */
package taurus

interface AlertViewTypes {
    interface DefaultView : AlertContract.View2
}
