/*
 * Derives organization chains from a job's organization line and wraps the organization-list
 * services. The line is walked in its stored order, and both chain helpers reverse what they
 * collect before returning it. The two listOrganizations overloads query OrganizationApi and
 * forward its result or error to an optional callback.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrganizationLineUtils {

    /**
     * 获得组织节点的上级组织线
     */
    public static ArrayList <Organization> getParentOrganizations(Job job, Organization organization) {
        ArrayList <Organization> parentOrganizations = new ArrayList <Organization>();
        // A unit or temporary unit is its own chain: the result holds just that organization, and
        // the job is ignored.
        if ("GOV_UNIT".equals(organization.type) || "GOV_TEMPORARY".equals(organization.type)) {
            parentOrganizations.add(organization);
            return parentOrganizations;
        }
        List <Organization> organizations = null;
        if ((job.organizationLine != null) && (job.organizationLine.organizations != null)) {
            organizations = job.organizationLine.organizations;
        }
        if (organizations != null) {
            /**
             * 只取到本单位层级
             */
            for (Organization org : organizations) {
                parentOrganizations.add(org);
                // Collects entries up to and including the first unit-type entry, then stops; with
                // no unit entry the whole line is kept. Example: line [dept, office, unit, tenant]
                // yields [unit, office, dept] after reversal.
                if ("GOV_UNIT".equals(org.type) || "GOV_TEMPORARY".equals(org.type)) {
                    break;
                }
            }
        }
        Collections.reverse(parentOrganizations);
        return parentOrganizations;
    }

    /**
     * 获得组织节点是直系下级的下级组织线
     */
    public static ArrayList <Organization> getChildOrganizations(Job job, Organization organization) {
        ArrayList <Organization> finded = new ArrayList <Organization>();
        List <Organization> organizations = null;
        if ((job.organizationLine != null) && (job.organizationLine.organizations != null)) {
            organizations = job.organizationLine.organizations;
        }
        // Set once an entry's code matches the given organization and never cleared, so every
        // entry from there on is collected. With no matching code the result is empty.
        boolean f = false;
        if (organizations != null) {
            for (Organization org : organizations) {
                if (TextUtils.equals(org.code, organization.code)) {
                    f = true;
                }
                if (f) {
                    //相关组织线也不需要到机构根节点
                    if ("TENANT".equals(org.type)) {
                        break;
                    } else {
                        finded.add(org);
                    }
                }
            }
        }
        Collections.reverse(finded);
        return finded;
    }

    /**
     * 列出组织信息
     */
    public static void listOrganizations(String tenantId, String orgType, boolean isAuth, final ResultCallback <List <Organization>> callback) {
        OrganizationApi serviceApi = ServiceLocator2.getService(OrganizationApi.class);
        // Results and errors pass through unchanged; a null callback simply discards them.
        serviceApi.listOrgsWithFlag(tenantId, orgType, isAuth, new ResultCallback <List <Organization>>() {
            @Override
            public void onError(ErrorInfo err) {
                if (null != callback) {
                    callback.onError(err);
                }
            }

            @Override
            public void onSuccess(List <Organization> list) {
                if (null != callback) {
                    callback.onSuccess(list);
                }
            }
        });
    }

    public static void listOrganizations(String tenantId,
                                         String organization_type, String code,
                                         final ResultCallback <List <Organization>> callback) {
        OrganizationApi serviceApi = ServiceLocator2.getService(OrganizationApi.class);
        // Forwards in the same way, but queries by organization type and code instead of the auth
        // flag.
        serviceApi.listOrgs(tenantId, organization_type, code, new ResultCallback <List <Organization>>() {
            @Override
            public void onError(ErrorInfo err) {
                if (null != callback) {
                    callback.onError(err);
                }
            }

            @Override
            public void onSuccess(List <Organization> list) {
                if (null != callback) {
                    callback.onSuccess(list);
                }
            }
        });
    }
}
