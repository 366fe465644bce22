/*
 * The ViewFactory the app uses. Its LayoutInflater factory lets AppCompat create the views of
 * AppCompat activities (the activity installs this factory in place of AppCompat's). Views bound
 * with inflateCustom are shown or hidden by the registered view plugins: a plugin that answers
 * isVisible() == false hides them.
 */
package taurus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class ViewFactoryImpl extends ViewFactory {
    private final CopyOnWriteArrayList<ViewPlugin> plugins = new CopyOnWriteArrayList<>();
    private final Map<View, String> localIds = new WeakHashMap<>();

    private final LayoutInflater.Factory2 factory = new LayoutInflater.Factory2() {
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            if (context instanceof AppCompatActivity) {
                return ((AppCompatActivity) context).getDelegate().createView(parent, name, context, attrs);
            }
            return null;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    };

    @Override
    public void inflateCustom(Context context, View view, String localId) {
        if (view == null) {
            return;
        }
        synchronized (localIds) {
            localIds.put(view, localId);
        }
        attachTo(view);
    }

    @Override
    public void attachTo(View view) {
        if (view == null) {
            return;
        }
        synchronized (localIds) {
            if (!localIds.containsKey(view)) {
                return;
            }
        }
        boolean visible = true;
        for (ViewPlugin plugin : plugins) {
            if (Boolean.FALSE.equals(plugin.isVisible())) {
                visible = false;
                break;
            }
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean register(ViewPlugin plugin) {
        return plugin != null && plugins.addIfAbsent(plugin);
    }

    @Override
    public LayoutInflater.Factory2 getFactory() {
        return factory;
    }
}
