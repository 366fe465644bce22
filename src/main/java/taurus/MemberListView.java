/*
 * A page that lists a conversation's members: it redraws its rows when the shared ChooseArgs
 * change, shows the choose limit and its loading state, and hands out the listed members.
 */
package taurus;

import java.util.List;

public interface MemberListView {

    void refreshAdapter();

    void showLimitTip();

    /** 1 when the list starts with an ordinary member outside a search, else 0. */
    int getSelectMode();

    boolean isActivityValid();

    List<MemberItem> getSelectedMembers();

    void showLoading();

    void showLoadingWithText(int textId);

    void showLoadingDelayed(long delay);

    void dismissLoading();

    void showErrorToast(String code, String reason);
}
