/*
 * An organisation's workbench page (OAInterface.getOrgPage).
 */
package com.alibaba.dingtalk.oabase.idl;

import java.io.Serializable;

public class OrgPageModel implements Serializable {
}
