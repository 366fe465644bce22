/*
 * Declares asynchronous user-information operations: fetching info cards by uid or by two codes,
 * syncing contacts, reading cloud contacts and business call numbers. Every operation reports its
 * result through a StateCallback.
 */
package taurus;

import taurus.ConfCallbacks.StateCallback;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel;
import com.alibaba.android.teleconf.sdk.idl.model.CloudContactModel;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;

public interface UserInfoApi {

    void  getUserInfoCard(Long uid, StateCallback<UserInfoCard> callback);

    void  getUserInfoCardByCode(String code, String companyCode, StateCallback<UserInfoCard> callback);

    /**
     * Contact sync produces no payload, so success carries Void.
     */
    void  updateContact(SyncState param, StateCallback<Void> callback);

    void  getCloudContacts(StateCallback<CloudContactModel> callback);

    void getCloudContact(Long contactId,StateCallback<CloudContactModel> callback);

    void getBizCallNumbers(StateCallback<BizCallNumModel> callback);

    void getBizCallNumberStatus(StateCallback<BizCallNumModel> callback);

}
