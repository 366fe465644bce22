/*
 * The list of cheating apps (by name) an organization forbids during attendance checks, as the
 * server returns it in JSON and as DataSourceSecurity stores it per organization.
 */
package com.alibaba.lightapp.runtime.security;

import java.util.List;

public class SecurityCheatListModel {
    public List<String> badSoftArray;
}
