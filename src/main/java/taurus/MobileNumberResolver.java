/*
 * Finds a user's mobile number in two ways. The first uses a given number if it matches a local
 * contact, falling back to the local contact stored for the uid. The second reads a cache table
 * keyed by uid. Only the number's length is logged, never the number.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;

import java.util.ArrayList;
import java.util.List;

public class MobileNumberResolver {
    private final static String TAG = MobileNumberResolver.class.getSimpleName();

    public static String getMobileByUid(long uid) {
        UserMobileObject mobileObject = resolveMobile(uid, null);
        // An empty string, not null, comes back when neither lookup finds a contact.
        return mobileObject != null ? mobileObject.mobile : "";
    }

    public static UserMobileObject resolveMobile(long uid, final String mobileByAlg) {
        UserMobileObject mobileObject = null;
        // The supplied number is kept only if the local contact query finds at least one match;
        // the matched contact's own fields are not used.
        if (!TextUtils.isEmpty(mobileByAlg)) {
            List<LocalContactObject> contactList = ContactUtils.queryLocalContactList(0L, mobileByAlg);
            if (contactList != null && !contactList.isEmpty()) {
                mobileObject = new UserMobileObject();
                mobileObject.mobile = mobileByAlg;
                if (!TextUtils.isEmpty(mobileObject.mobile)) {
                    Logger3.log("tele_conf",TAG, StringUtils2.concat(new String[]{"Query num from local by mobile ", String.valueOf(mobileByAlg.length())}));
                }
            }
        }

        // The uid lookup is only a fallback and needs a positive uid; a found contact yields an
        // object even if its phone number is empty.
        if (mobileObject == null && uid > 0) {
            LocalContactObject contact = ContactUtils.queryLocalContact2(uid);
            if (contact != null) {
                mobileObject = new UserMobileObject();
                mobileObject.mobile = contact.phoneNumber;
                if (!TextUtils.isEmpty(mobileObject.mobile)) {
                    Logger3.log("tele_conf",TAG, StringUtils2.concat(new String[]{"Query num from local by uid ", String.valueOf(mobileObject.mobile.length())}));
                }
            }
        }

        return mobileObject;
    }

    public static UserMobileObject loadMobileFromCache(long uid) {
        UserMobileObject mobileObject = null;
        if(uid <= 0){
            return null;
        }
        List<Long> cacheList = new ArrayList<>();
        cacheList.add(uid);
        List<UserMobileObject> list = UserMobileDataSource.getInstance().queryByUids(cacheList);
        if(list != null && !list.isEmpty()){
            // When the cache returns several rows for the uid, the last one is used.
            mobileObject = list.get(list.size() - 1);
            if (!TextUtils.isEmpty(mobileObject.mobile)) {
                Logger3.log("tele_conf",TAG, StringUtils2.concat(new String[]{"Query num from local from cache db ", String.valueOf(mobileObject.mobile.length())}));
            }
        }
        return mobileObject;
    }
}
