/*
 * Pairs the bot profile presenter, which loads a bot template or bot model and handles the page's
 * add, PC-setting, source-link, avatar and chat clicks, with its view, which shows the profile,
 * loading and errors and closes the page.
 */
package taurus;

public class BotProfileContract {

    public interface Presenter extends BasePresenter {

        void refreshView();

        void onAddClick();

        void onPcSettingClick();

        void onSourceLinkClick();

        void onAvatarClick();

        void onChatClick();
    }

    public interface View extends BasePresenter2<Presenter> {

        void initView();

        void setTitle(String title);

        void showProfile(BotItem profile, boolean showOperation);

        void refreshLayout();

        void showLoading();

        void hideLoading();

        void showError(String code, String reason);

        void closePage();
    }
}
