/*
 * A row of the local SimpleUser table: the basic profile of a user as last fetched, keyed by uid
 * (the account id). Lists and objects of the profile (the main position line, the ownness) are
 * kept as JSON text. Columns are named after the fields.
 */
package com.alibaba.taurus.user.core.db;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = UserBaseEntity.TABLE_NAME)
public class UserBaseEntity extends BaseTableEntry {

    public static final String TABLE_NAME = "SimpleUser";

    @DBColumn(name = "uid", sort = 1, nullable = false, uniqueIndexName = "idx_SimpleUser_uid:1")
    public String uid;

    @DBColumn(name = "accountId", sort = 2)
    public String accountId;

    @DBColumn(name = "accountNamespace", sort = 3)
    public String accountNamespace;

    @DBColumn(name = "name", sort = 4)
    public String name;

    @DBColumn(name = "nameFullPinyin", sort = 5)
    public String nameFullPinyin;

    @DBColumn(name = "nameShortPinyin", sort = 6)
    public String nameShortPinyin;

    @DBColumn(name = "memo", sort = 7)
    public String memo;

    @DBColumn(name = "avatar", sort = 8)
    public String avatar;

    @DBColumn(name = "exist", sort = 9)
    public Boolean exist;

    /** JSON array of the organizations on the user's main position line. */
    @DBColumn(name = "mainPositionLineNames", sort = 10)
    public String mainPositionLineNames;

    @DBColumn(name = "queryDomain", sort = 11)
    public String queryDomain;

    @DBColumn(name = "queryedDomain", sort = 12)
    public String queryedDomain;

    @DBColumn(name = "queryedDomainTag", sort = 13)
    public String queryedDomainTag;

    @DBColumn(name = "specialAttention", sort = 14)
    public boolean specialAttention;

    /** JSON of the user's ownness, or an empty string. */
    @DBColumn(name = "ownness", sort = 15)
    public String ownness;

    @DBColumn(name = "lastModifiedTime", sort = 16)
    public long lastModifiedTime;

    public static String[] columns() {
        return getColumnNames(UserBaseEntity.class);
    }
}
