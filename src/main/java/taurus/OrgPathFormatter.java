/*
 * Builds display strings for an organization path by joining organization names with "-". The path
 * starts either at a given code or at the first GOV_UNIT entry.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.List;

/**
 * 该类提供组织结构的格式化工具函数。
 */
public class OrgPathFormatter
{
    /**
     * 给定一个本单位路径（Organization list），从指定的code往下截断，对后面的每一层取getName，
     * 并以"-"将各个name连接起来。
     */
    public static String formatPathFromCode(List<Organization> accessibleOrganizations, String branchOrgCode)
    {
        if (accessibleOrganizations == null || accessibleOrganizations.size() == 0)
        {
            return "";
        }
        int numOfOrg = accessibleOrganizations.size();
        // Stays 0 when the code is null or absent, so the whole path is formatted. Example: codes
        // [a,b,c] named [A,B,C] with code b give "B-C".
        int branchOrgInd = 0;
        //寻找单位对应的位置
        for (int i = 0; i < numOfOrg; i++)
        {
            if (branchOrgCode != null && branchOrgCode.equals(accessibleOrganizations.get(i).getCode()))
            {
                branchOrgInd = i;
                break;
            }
        }

        //从指定的位置往后输出各级组织的name
        StringBuilder sb = new StringBuilder();
        for (int i = branchOrgInd; i < numOfOrg; i++)
        {
            if (sb.length() != 0)
            {
                sb.append("-");
            }
            sb.append(accessibleOrganizations.get(i).getName());
        }
        return sb.toString();
    }

    /**
     * 给定一个本单位路径（Organization list），从type为GOV_UNIT开始取getName，
     * 并以"-"将各个name连接起来。
     */
    public static String formatUnitPath(List<Organization> accessibleOrganizations)
    {
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        // A null list throws; an empty list, or one with no GOV_UNIT entry, returns an empty
        // string.
        for (Organization org : accessibleOrganizations)
        {
            if ("GOV_UNIT".equals(org.type))
            {
                flag = true;
            }

            // Once the first GOV_UNIT entry is seen, every later entry is joined, whatever its
            // type.
            if (!flag)
            {
                continue;
            }

                if (sb.length() != 0)
                {
                    sb.append("-");
                }
                sb.append(org.getName());
        }

        if (sb.length() > 0)
        {
            return sb.toString();
        }

        return "";
    }
}
