/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_session_menu_fold_func_account": the session-list menu that folds a function account. No
 * code in the tree calls a member of it yet, so it declares none; FoldFuncAccountSessionMenuImpl
 * is the form the registry builds.
 */
package taurus;

public interface FoldFuncAccountSessionMenu {
}
