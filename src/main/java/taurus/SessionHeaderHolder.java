/*
 * The view of one session-list header: createView inflates the holder's layout, then the holder
 * fills it (inflateHeader, or attachHeader under the name some holders use) and reports its
 * HeaderState (getHeader or getHeaderState), the key under which its plug-in pushes it. Holders
 * write these steps under two sets of names; the defaults pass one on to the other, so each holder
 * overrides one of them.
 */
package taurus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SessionHeaderHolder {

    private View contentView;

    protected abstract int getLayoutResId();

    /** The header's view, inflated and filled on the first call. */
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutResId(), parent, false);
            inflateHeader();
        }
        return contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public View getHeaderView() {
        return contentView;
    }

    public void inflateHeader() {
        attachHeader();
    }

    public void attachHeader() {
    }

    public HeaderState getHeader() {
        return getHeaderState();
    }

    public HeaderState getHeaderState() {
        return null;
    }

    public void release() {
        destroy();
    }

    public void destroy() {
    }

    /** Stops the animation that a login header runs; other headers have none. */
    public void stopLoginAnimation() {
    }
}
