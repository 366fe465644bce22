/*
 * Uncached room view plugin that shows the collaborative stack of the request being created.
 * bindView converts the context's CreateConfRequest into a PropertyStore through
 * CollaborativeConverter. Only when that store holds a stack does it make the root visible and
 * bind the info. decorateView does nothing and returns false.
 */
package taurus;

import android.view.View;

import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.TelCollaborativeDisplayView;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * Collaborative stack view
 */
@RegisterPlugin(value = "tele_conf_collaborative_view", cacheType = PluginCacheType.NO_CACHE)
public class CollaborativeViewPlugin extends AbstractConfRoomView {

    @Override
    public int getLayoutId(){
        return AppResources4.LayoutIds.layout_conf_collaborative_view;
    }

    @Override
    public boolean decorateView(View rootView){
        return false;
    }

    @Override
    public boolean bindView(View rootView){
        // The cast requires the layout to contain view_tel_collaborative of this type.
        TelCollaborativeDisplayView collaborativeView = (TelCollaborativeDisplayView) rootView.findViewById(
                AppResources4.ViewIds.view_tel_collaborative);

        ConfRoomContext tContext = (ConfRoomContext) context;
        PropertyStore info = CollaborativeConverter.toExtensionInfo(tContext.request);
        boolean hasStack = CollaborativeConverter.hasCollaborativeStack(info);
        // Visibility is never cleared here, so without a stack the root keeps the visibility the
        // layout gives it. The method returns true either way.
        if (hasStack) {
            rootView.setVisibility(View.VISIBLE);
            collaborativeView.bindCollaborativeInfo(info, -1);
        }
        return true;
    }
}
