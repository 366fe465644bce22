/*
 * Look of a row of the mini-app title bar's "more" action sheet (TheOneStandardTitleView): the
 * app's default action-sheet look (DefaultActionSheetCallback), action name in the first-level text
 * colour and icon-font glyph in the second-level colour.
 */
package com.alibaba.lightapp.runtime.ariver.view;

import taurus.DefaultActionSheetCallback;

public class TheOneTitleMoreActionSheetStyle extends DefaultActionSheetCallback {
}
