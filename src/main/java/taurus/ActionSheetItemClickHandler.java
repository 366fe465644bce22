/*
 * The click handler an action-sheet row is given through DtActionSheetItemBuilder.setClickHandler.
 * The sheet keeps it with the row and hands it back through getClickHandler; the work of a click is
 * done by the OnClickListener the sheet's items are set with, so the handler carries no state.
 */
package taurus;

public class ActionSheetItemClickHandler {
}
