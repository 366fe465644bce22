/*
 * Declares the navigation entry points of the contact feature. Every method takes the Android
 * Context from which the target screen is started, and only openUrl and openStaffNav take extra
 * input.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;

/**
 * Navigation facade for Contact group.
 */
public interface ContactNavigator {

    void openUrl(Context context, String url);

    void openMain(Context context);

    void openOrgList(Context context);

    void openRecentList(Context context);

    void openStaffNav(Context context, StaffNavCondition condition);

    void openBlockedList(Context context);

    void openBusinessCard(Context context);

    void openShareList(Context context);

    void openPrivacySetting(Context context);
}
