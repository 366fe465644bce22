/*
 * Loads one page of merged organization content as a ContactOrgMixModel and delivers it through a
 * ResultCallback. It returns a Disposable2 that the caller keeps in order to dispose of the
 * request.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.ContactOrgMixModel;

/**
 * 公司内容全块合并加载器
 */
public interface OrgMixLoader {
    Disposable2 loadOrgMix(OrgQueryParams orgQueryParams, SearchCondition searchCondition,
                           int pageNo, int pageSize,
                           ResultCallback<ContactOrgMixModel> resultCallback);

    /**
     * Follows the same paging contract as loadOrgMix, with isSearchOutline passed as an extra
     * switch for the query.
     */
    Disposable2 loadOrgMixWithFlag(OrgQueryParams orgQueryParams, SearchCondition searchCondition,
                                   int pageNo, int pageSize, boolean isSearchOutline,
                                   ResultCallback<ContactOrgMixModel> resultCallback);
}
