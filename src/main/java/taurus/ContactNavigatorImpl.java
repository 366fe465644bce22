/*
 * The contact group's ContactNavigator (registered by UserActivator): each entry opens its page
 * through the Router by the path PagePaths2 gives it; openStaffNav opens the staff's profile page
 * (/user/profile.html) with the condition's user id as staffId and its source, and openUrl routes
 * the given path or link as it is.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;

public class ContactNavigatorImpl implements ContactNavigator {

    @Override
    public void openUrl(Context context, String url) {
        if (url != null && !url.isEmpty()) {
            Router.getInstance().build(url).navigation(context);
        }
    }

    @Override
    public void openMain(Context context) {
        Router.getInstance().build(PagePaths2.CONTACT).navigation(context);
    }

    @Override
    public void openOrgList(Context context) {
        Router.getInstance().build(PagePaths2.OTHER_ORGANIZATION).navigation(context);
    }

    @Override
    public void openRecentList(Context context) {
        Router.getInstance().build(PagePaths2.RECENT_LIST).navigation(context);
    }

    /** Without a user id there is no staff page to open. */
    @Override
    public void openStaffNav(Context context, StaffNavCondition condition) {
        if (condition == null || condition.getUserId() == null || condition.getUserId().isEmpty()) {
            return;
        }
        Router.getInstance().build(ContactSelectConstants.URL_USER_PROFILE)
                .withString("staffId", condition.getUserId())
                .withString("source", condition.getSource())
                .navigation(context);
    }

    @Override
    public void openBlockedList(Context context) {
        Router.getInstance().build(PagePaths2.BLOCKED_LIST).navigation(context);
    }

    @Override
    public void openBusinessCard(Context context) {
        Router.getInstance().build(PagePaths2.BUSINESS_CARD).navigation(context);
    }

    @Override
    public void openShareList(Context context) {
        Router.getInstance().build(PagePaths2.SHARE_PHONE_LIST).navigation(context);
    }

    @Override
    public void openPrivacySetting(Context context) {
        Router.getInstance().build(PagePaths2.PRIVACY_SETTING).navigation(context);
    }
}
