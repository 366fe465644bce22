/*
 * The result of rendering data into a DinamicX root view: the root view rendered into and, when
 * rendering failed somewhere, the error.
 */
package taurus;

import android.view.View;

public class RenderOutcome {

    public View rootView;
    private RenderResultError error;

    public RenderOutcome(View rootView, RenderResultError error) {
        this.rootView = rootView;
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }

    public RenderResultError getError() {
        return error;
    }
}
