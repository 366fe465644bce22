/*
 * Builds the top-bar entry for dings. onCreate returns a visible TopBarModel whose title and icon
 * come from payload values when present and from local resources otherwise, and whose click opens
 * the ding list route.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalk.extension.action.ViewObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 消息-我的钉
 */
@RegisterPlugin("taurus_im_home_top_bar_ding")
public abstract class DingHomeTopBarPlugin extends ExtensionBase implements Prototype {

    private static final String TITLE_KEY = "title";
    private static final String ICON_KEY = "icon";

    /**
     * Reads payload values through this plugin instance; created once per instance.
     */
    private final CardPayload resolver = new CardPayload(this);

    @Override
    public void onDestroy() {
        // 业务可以在这个入口点处理组件销毁的逻辑
    }

    @Override
    public ViewObject onCreate() {
        return buildTopBar();
    }

    public TopBarModel buildTopBar() {
        TopBarModel topBarModel = new TopBarModel();
        // topBar是否可见
        topBarModel.visible = true;

        // 标题，未设置title入参时使用默认值
        topBarModel.title = resolver.getStringPayloadOrDefault(TITLE_KEY, AppContext2.getContext().getString(R.string.ding));

        // The icon payload is resolved with the application context and falls back to the bundled
        // top-bar drawable.
        topBarModel.icon = resolver.getDrawablePayloadOrDefault(AppContext2.getContext(), ICON_KEY, AppContext2.getContext().getDrawable(R.drawable.ding_home_top_bar));

        topBarModel.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap navigates to the ding list route with no parameters.
                Router.getInstance().build("/ding/list").navigation();
            }
        };

        return topBarModel;
    }
}
