/*
 * Opens the contact page by building a request from the Router for the route "/contact/contact.html",
 * attaching tenantId, staffCode and the organizations list, and calling navigation on the given
 * context. The overloads differ only in the flags they add: fromRootOrg as given or defaulted,
 * fromUnitRange, or isStripLine with organization_type.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;

public class ContactNavigator3 {

    public static final void openContact(final Context context, final String tenantId, final String staffCode,
                                         final ArrayList<Organization> unitOrganizations, final boolean fromRootOrg) {
        Router.getInstance().build("/contact/contact.html")
            .withBoolean("fromRootOrg", fromRootOrg)
            .withString("tenantId", tenantId)
            .withString("staffCode", staffCode)
            .withSerializable("organizations", unitOrganizations)
            .navigation(context);
    }

    /**
     * Same as the five-argument form, with fromRootOrg set to false.
     */
    public static final void openContact(final Context context, final String tenantId, final String staffCode,
                                         final ArrayList<Organization> unitOrganizations) {
        openContact(context, tenantId, staffCode, unitOrganizations, false);
    }


    /**
     * fromRootOrg is always false here; only fromUnitRange is taken from the caller.
     */
    public static final void openContactFromUnitRange(final Context context, final String tenantId, final String staffCode,
                                                      final ArrayList<Organization> unitOrganizations, final boolean fromUnitRange) {
        Router.getInstance().build("/contact/contact.html")
            .withBoolean("fromRootOrg", false)
            .withBoolean("fromUnitRange", fromUnitRange)
            .withString("tenantId", tenantId)
            .withString("staffCode", staffCode)
            .withSerializable("organizations", unitOrganizations)
            .navigation(context);
    }

    /**
     * Forces fromRootOrg to false and isStripLine to true, and passes organizationType under the
     * key "organization_type", unlike the camelCase keys used elsewhere.
     */
    public static final void openContactByType(final Context context, final String tenantId, final String staffCode,
                                               final ArrayList<Organization> unitOrganizations,
                                               String organizationType) {
        Router.getInstance().build("/contact/contact.html")
            .withBoolean("fromRootOrg", false)
            .withBoolean("isStripLine", true)
            .withString("organization_type", organizationType)
            .withString("tenantId", tenantId)
            .withString("staffCode", staffCode)
            .withSerializable("organizations", unitOrganizations)
            .navigation(context);
    }
}
