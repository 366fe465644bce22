/*
 * One work portal as the portal list request (/govWork/portal/getPortalList) returns it in its
 * "portals" array; fetchWorkModels hands the parsed list to its caller.
 */
package com.alibaba.taurus.web.kit.work;

public class WorkModel {
}
