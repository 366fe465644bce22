/*
 * Loads one page of merged organization content as a ContactOrgMixModel and delivers it through a
 * ResultCallback. It returns a Disposable that the caller keeps in order to dispose of the
 * request.
 */
package taurus;

import io.reactivex.disposables.Disposable;
import com.alibaba.dinggov.bundle.contact.model.ContactOrgMixModel;

/**
 * 公司内容全块合并加载器
 */
public interface OrgMixLoader {
    Disposable loadOrgMix(OrgQueryParams orgQueryParams, SearchCondition searchCondition,
                           int pageNo, int pageSize,
                           ResultCallback<ContactOrgMixModel> resultCallback);

    /**
     * Follows the same paging contract as loadOrgMix, with isSearchOutline passed as an extra
     * switch for the query.
     */
    Disposable loadOrgMixWithFlag(OrgQueryParams orgQueryParams, SearchCondition searchCondition,
                                   int pageNo, int pageSize, boolean isSearchOutline,
                                   ResultCallback<ContactOrgMixModel> resultCallback);
}
