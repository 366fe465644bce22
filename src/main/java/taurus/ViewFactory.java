/*
 * Provides the view plugin machinery. Plugins are registered, a LayoutInflater.Factory2 is handed
 * out for inflation, and views are inflated with a local ID or attached afterwards.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ViewFactory {
    /**
     * Assigned only by getInstance.
     */
    private static volatile ViewFactory instance;

    /**
     * @return The singleton instance of this class.
     */
    public static ViewFactory getInstance() {
        // When no instance is held, a new ViewFactoryImpl is created under a lock on the class and
        // stored. Later calls that find it set return the stored one.
        if (instance == null) {
            synchronized (ViewFactory.class) {
                if (instance == null) {
                    instance = new ViewFactoryImpl();
                }
            }
        }
        return instance;
    }

    /**
     * @param context    The context.
     * @param view       The view.
     * @param localId The local ID for the view.
     */
    public abstract void inflateCustom(Context context, View view, String localId);

    /**
     * Binds the view.
     *
     * @param view The view.
     */
    public abstract void attachTo(View view);

    /**
     * Register the plugin.
     *
     * @param plugin The plugin to register.
     * @return True if the plugin was registered, or false otherwise.
     */
    public abstract boolean register(ViewPlugin plugin);

    /**
     * @return The layout inflater factory for registering it with the {@code LayoutInflater}.
     */
    public abstract LayoutInflater.Factory2 getFactory();
}
