/*
 * Supplies the theme resource a dialog is built with (see DialogThemes.createThemeProvider and
 * DingtalkBaseActivity.setLoadingDialogTheme).
 */
package taurus;

public interface DialogThemeProvider {
    int getThemeResId();
}
