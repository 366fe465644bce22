/*
 * One drawing operation on the collaborative canvas (TangleCanvasView): a stroke (AnimatorMarkAction)
 * or the nick label (NickAction). execute draws it on a canvas; start, next and stop feed it the
 * points of a gesture as it begins, moves and ends.
 */
package taurus;

import android.graphics.Canvas;

public interface MarkAction {
    void execute(Canvas canvas);

    void start(Object... values);

    void next(Object... values);

    void stop(Object... values);
}
