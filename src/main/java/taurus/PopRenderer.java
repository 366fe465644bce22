/*
 * Declares a renderer that builds a popup's view hierarchy, reports when rendering is done through
 * RenderCallback, and then handles show, dismiss and size changes.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.abilitykit.ability.pop.render.IAKPopRender;

public interface PopRenderer<PARAMS extends PopParams, ABILITY_CONTEXT extends PopContext> {

    ViewGroup render(ABILITY_CONTEXT context, PARAMS params, View view, RenderCallback callback, IAKPopRender<PARAMS, ABILITY_CONTEXT> popRender);

    void show();

    void dismiss();

    void onSizeChanged(float ratio, float ratio1, boolean b);

    interface RenderCallback {

        void onRendered();

    }

}
