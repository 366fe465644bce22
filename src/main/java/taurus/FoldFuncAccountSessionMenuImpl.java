/*
 * The FoldFuncAccountSessionMenu the registry builds for the key
 * "im_session_menu_fold_func_account" (the session-list menu that folds a function account). The
 * plug-in manager hands each new instance the RawConfig of its extension through setRawConfig;
 * getRawConfig returns it, or null before it is set.
 */
package taurus;

public class FoldFuncAccountSessionMenuImpl implements FoldFuncAccountSessionMenu, RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
