/*
 * A row of the local Contact table: one contact's full profile (a UserBean) stored as JSON text,
 * keyed by uid and contactId (both the contact's account id) within a tenant. Columns are named
 * after the fields.
 */
package com.alibaba.taurus.user.core.db;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = ContactEntity.TABLE_NAME)
public class ContactEntity extends BaseTableEntry {

    public static final String TABLE_NAME = "Contact";

    @DBColumn(name = "uid", sort = 1, nullable = false, uniqueIndexName = "idx_Contact_uid:1")
    public String uid;

    @DBColumn(name = "contactId", sort = 2, indexName = "idx_Contact_contactId:1")
    public String contactId;

    @DBColumn(name = "tenantId", sort = 3)
    public String tenantId;

    @DBColumn(name = "contactContent", sort = 4)
    public String contactContent;

    public static String[] columns() {
        return getColumnNames(ContactEntity.class);
    }
}
