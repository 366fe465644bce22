/*
 * Converts a paged list of org nodes from its IDL form into a serializable, Gson-exposed wrapper,
 * and works out where the next page starts. Both factories copy the same paging and metadata
 * fields. fromIDLModel also converts each non-null node, while fromIDLModelNoNodeIList leaves the
 * node list empty. getNextCursor reads the state the factories wrote: the private enableNextCursor
 * flag, set from whether the IDL carried a cursor, is checked together with a feature switch and a
 * user check. That decides whether the server cursor or offset plus size is returned.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import taurus.LongParser;

public class OrgNodeItemWrapperObject implements Serializable {
    private static final long serialVersionUID = -2462247555735865302L;

    /**
     * Filled only by fromIDLModel. Any non-null IDL passed to a factory gets a fresh list here,
     * but a wrapper built from null keeps it null.
     */
    @Expose public List<OrgNodeItemObject> orgNodeItemObjectList;
    @Expose public int size;
    @Expose public int offset;
    @Expose public long orgId;
    @Expose public boolean hasMore;
    @Expose public OrgPermissionObject mPermissionObject;


    @Expose public String showText;
    @Expose public Serializable searchExtra;
    @Expose public List<String> realQueries;
    @Expose public int totalCount;
    @Expose public String moreInput;
    @Expose public String nextCursor;
    @Expose public long nextCursorLong;
    private boolean enableNextCursor;
    @Expose
    public String logMap;
    @Expose
    public OrgUnionObject mOrgUnionObject;
    @Expose
    public OrgNodeItemObject currentNode;

    /**
     * Returns the start index for the next page request, or 0 for a null wrapper. Example: offset
     * 40 and size 20 give 60 when the cursor path is not taken. When it is taken, nextCursorLong
     * is returned unchanged.
     */
    public static long getNextCursor(OrgNodeItemWrapperObject wrapper) {
        if (wrapper == null) {
            return 0;
        }
        boolean useNextCursor = FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_org_pager_use_cursor_as_start_index");
        long nextCursor;
        // The server cursor is only used when present, switched on and for gray virtual-org users
        if (wrapper.enableNextCursor && useNextCursor && ContactInterface.getInterfaceImpl().isGrayVirtualOrgUser()) {
            nextCursor = wrapper.nextCursorLong;
        } else {
            nextCursor = wrapper.offset + wrapper.size;
        }
        return nextCursor;
    }

    /**
     * Builds a wrapper from a server page. A null argument yields a wrapper with default fields
     * and a null node list.
     */
    public static OrgNodeItemWrapperObject fromIDLModel(OrgNodeItemModelList idl) {
        OrgNodeItemWrapperObject orgNodeItemWrapperJavaObject;
        orgNodeItemWrapperJavaObject = new OrgNodeItemWrapperObject();
        if (idl != null) {
            // totalCount is boxed in the IDL, so a missing value becomes 0 instead of failing on
            // auto-unboxing.
            if (idl.totalCount != null) {
                orgNodeItemWrapperJavaObject.totalCount = idl.totalCount;
            } else {
                orgNodeItemWrapperJavaObject.totalCount = 0;
            }
            orgNodeItemWrapperJavaObject.orgNodeItemObjectList = new ArrayList<OrgNodeItemObject>();
            orgNodeItemWrapperJavaObject.size = LongParser.unboxInt(idl.size);
            orgNodeItemWrapperJavaObject.offset = LongParser.unboxInt(idl.offset);
            orgNodeItemWrapperJavaObject.orgId = LongParser.unboxLong(idl.orgId);
            if (idl.values != null) {
                Iterator iterator = idl.values.iterator();
                while (iterator.hasNext()) {
                    OrgNodeItemModel value = (OrgNodeItemModel) iterator.next();
                    // Null entries in values are dropped, so the list can be shorter than values.
                    if (value != null) {
                        orgNodeItemWrapperJavaObject.orgNodeItemObjectList.add(OrgNodeItemObject.fromIdl(value));
                    }
                }
            }
            orgNodeItemWrapperJavaObject.hasMore = LongParser.unboxBoolean(idl.hasMore);
            // OrgPermissionObject.fromIdl and OrgUnionObject.fromIdl return null for missing
            // input, so mPermissionObject and mOrgUnionObject may be null.
            orgNodeItemWrapperJavaObject.mPermissionObject = OrgPermissionObject.fromIdl(idl.permission);

            orgNodeItemWrapperJavaObject.nextCursorLong = LongParser.unboxLong(idl.nextCursor);
            orgNodeItemWrapperJavaObject.enableNextCursor = idl.nextCursor != null;
            orgNodeItemWrapperJavaObject.logMap = idl.logMap;

            orgNodeItemWrapperJavaObject.mOrgUnionObject = OrgUnionObject.fromIdl(idl.orgUnionModel);
            orgNodeItemWrapperJavaObject.currentNode = OrgNodeItemObject.fromIdl(idl.currentNode);
        }
        return orgNodeItemWrapperJavaObject;
    }

    /**
     * Same copying as fromIDLModel except that values is never read, so callers get paging and
     * metadata with an empty node list. When adding a field, add it to both factories.
     */
    public static OrgNodeItemWrapperObject fromIDLModelNoNodeIList(OrgNodeItemModelList idl) {
        OrgNodeItemWrapperObject orgNodeItemWrapperJavaObject;
        orgNodeItemWrapperJavaObject = new OrgNodeItemWrapperObject();
        if (idl != null) {
            if (idl.totalCount != null) {
                orgNodeItemWrapperJavaObject.totalCount = idl.totalCount;
            } else {
                orgNodeItemWrapperJavaObject.totalCount = 0;
            }
            orgNodeItemWrapperJavaObject.orgNodeItemObjectList = new ArrayList<OrgNodeItemObject>();
            orgNodeItemWrapperJavaObject.size = LongParser.unboxInt(idl.size);
            orgNodeItemWrapperJavaObject.offset = LongParser.unboxInt(idl.offset);
            orgNodeItemWrapperJavaObject.orgId = LongParser.unboxLong(idl.orgId);
            orgNodeItemWrapperJavaObject.hasMore = LongParser.unboxBoolean(idl.hasMore);
            orgNodeItemWrapperJavaObject.mPermissionObject = OrgPermissionObject.fromIdl(idl.permission);

            orgNodeItemWrapperJavaObject.nextCursorLong = LongParser.unboxLong(idl.nextCursor);
            orgNodeItemWrapperJavaObject.enableNextCursor = idl.nextCursor != null;

            orgNodeItemWrapperJavaObject.logMap = idl.logMap;

            orgNodeItemWrapperJavaObject.mOrgUnionObject = OrgUnionObject.fromIdl(idl.orgUnionModel);
            orgNodeItemWrapperJavaObject.currentNode = OrgNodeItemObject.fromIdl(idl.currentNode);
        }
        return orgNodeItemWrapperJavaObject;
    }
}
