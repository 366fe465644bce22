/*
 * Defines the two sides of the paywall widget. The presenter shows the paywall for a channel,
 * location and corporation, and can refresh or accept subscription info. The view renders a tag
 * and a popover from the models, toggles its own visibility, and shows loading and errors; like
 * the other contracts' views it is handed its presenter as a BasePresenter.
 */
package taurus;

import com.alibaba.android.dingtalkbase.widgets.promotion.PayWallWidget;
import com.alibaba.android.dingtalkbase.widgets.promotion.ProInfoObject;

import java.util.Map;

import taurus.PayWallStatus.PopModel;
import taurus.PayWallStatus.TagModel;

public interface PayWallContract {
    interface Presenter extends BasePresenter {
        void showPayWall(String channel, String locationTag, String corpId,
                         PayWallWidget.Listener listener);
        void refresh();
        void setProInfo(ProInfoObject proInfoObject);
    }

    interface View2 extends BasePresenter2<BasePresenter> {
        boolean showTag(TagModel tagModel, Map<String, String> data);
        void showPopover(PopModel popModel, String locationTag, Map<String, String> data);
        void hide();
        void show();
        boolean isActivityAlive();
        void showError(String code, String message);
        void showLoading();
        void dismissLoading();
    }
}
