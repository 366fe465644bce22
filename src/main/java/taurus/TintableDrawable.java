/*
 * A drawable whose colour can be changed after it is made (the icon-font glyphs of the search
 * views), so themes can recolour it.
 */
package taurus;

public interface TintableDrawable {

    void setColor(int color);
}
