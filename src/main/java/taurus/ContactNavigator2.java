/*
 * Routes to "/contact/contact.html" with the tenant id, staff code and organization list as
 * extras, plus one flag or type that depends on the entry point. Every variant except the first
 * always sends fromRootOrg as false.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;

/**
 * 通讯录跳转扩展
 */
public class ContactNavigator2
{
    public static final void openContactPage(Context context, String tenantId, String staffCode,
            ArrayList<Organization> organizations, boolean fromRootOrg)
    {
        // The organization list travels as a Serializable extra, so its elements must be
        // serializable too.
        Router.getInstance().build("/contact/contact.html").withBoolean("fromRootOrg", fromRootOrg)
                .withString("tenantId", tenantId).withString("staffCode", staffCode)
                .withSerializable("organizations", organizations).navigation(context);
    }

    public static final void openContactPage(Context context, String tenantId, String staffCode,
            ArrayList<Organization> organizations)
    {
        // Defaults fromRootOrg to false.
        openContactPage(context, tenantId, staffCode, organizations, false);
    }

    public static final void openUnitRangeContactPage(Context context, String tenantId, String staffCode,
            ArrayList<Organization> organizations, boolean fromUnitRange)
    {
        // Adds fromUnitRange to the usual extras; organization_type is not sent.
        Router.getInstance().build("/contact/contact.html").withBoolean("fromRootOrg", false)
                .withBoolean("fromUnitRange", fromUnitRange).withString("tenantId", tenantId)
                .withString("staffCode", staffCode).withSerializable("organizations", organizations)
                .navigation(context);
    }

    public static final void openStripLineContactPage(Context context, String tenantId, String staffCode,
            ArrayList<Organization> organizations, boolean isStripLine)
    {
        // Maps the boolean onto the organization_type extra: true gives "StripLine" and false
        // gives "Normal".
        String organizationType = isStripLine ? "StripLine" : "Normal";

        Router.getInstance().build("/contact/contact.html").withBoolean("fromRootOrg", false)
                .withString("organization_type", organizationType).withString("tenantId", tenantId).withString("staffCode", staffCode)
                .withSerializable("organizations", organizations).navigation(context);
    }

    public static void openContactPageByType(Context context, String tenantId, String staffCode, ArrayList<Organization> organizations, String organizationType)
    {
        // Sends the same extras as the strip-line variant, but passes the type through as given,
        // null included.
        Router.getInstance().build("/contact/contact.html").withBoolean("fromRootOrg", false)
                .withString("organization_type", organizationType).withString("tenantId", tenantId).withString("staffCode", staffCode)
                .withSerializable("organizations", organizations).navigation(context);
    }
}
