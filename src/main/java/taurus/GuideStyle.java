/*
 * How a highlight guide (CommonGuideView) cuts its hole around the target: the padding in px
 * added on every side of the target (also the gap to the popup) and the hole's corner radius in px.
 */
package taurus;

public interface GuideStyle {

    int getPadding();

    int getCornerRadius();
}
