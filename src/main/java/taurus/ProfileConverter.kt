/*
 * Converts contact-side user records (Staff, User, ContactModel) into the profile and identity
 * objects of the user base model. The profile converters fill a UserProfileExtensionObject, store
 * domain codes and tags under string keys in its extensionMap, and add a single person-status
 * entry when an ownness value is present. The identity converters parse the numeric uid from a
 * string id, log instead of throwing when that fails, and copy the name into alias, nick and
 * display name alike. All methods are stateless and @JvmStatic, so Java callers can invoke them
 * without going through the object instance.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObjectExt
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.dinggov.bundle.contact.model.ContactModel
import com.alibaba.dinggov.bundle.contact.model.Staff
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.model.User
import kotlin.jvm.JvmStatic

object ProfileConverter {
    /**
     * Returns null for a null staff. Otherwise the staff's name fills nick, alias and real name,
     * and isActive and isFriend are both set true whatever the staff record says.
     */
    @JvmStatic
    fun staffToProfileExtension(staff: Staff?): UserProfileExtensionObject? {
        if (staff == null) {
            return null
        }
        val po = UserProfileExtensionObject()
        po.uid = ConversationIdUtil.parseId(staff.accountId)
        po.nick = staff.name
        po.alias = staff.name
        po.isActive = true
        po.isFriend = true
        po.mobile = staff.mobile
        po.realName = staff.name
        po.avatarMediaId = staff.avatar
        // An empty full-name pinyin becomes "#", so nickPinyin never holds an empty string on this
        // path.
        po.nickPinyin =
            if (TextUtils.isEmpty(staff.employeeExtraInfo.employeeNameFullPinyin)
            ) "#" else staff.employeeExtraInfo.employeeNameFullPinyin
        // Keeps an existing map and creates one only if the new object has none, so the puts below
        // never hit null.
        po.extensionMap = po.extensionMap ?: HashMap()
        po.extensionMap["userDomainCodeKey"] = staff.domainCode
        po.extensionMap["userDomainTagKey"] = staff.domainTag
        po.extensionMap["selfDomainCodeKey"] = staff.myDomainCode
        // Both the show info and its ownness must be present; the status gets an empty icon and
        // carries the ownness text and emoji key.
        if (staff.searchEmployeeShowInfo != null && staff.searchEmployeeShowInfo.ownness != null) {
            po.personStatus = ArrayList(1)
            val status = PersonStatusObject()
            status.icon = ""
            status.status = staff.searchEmployeeShowInfo.ownness.text
            status.ext = PersonStatusObjectExt()
            status.ext.emojiKey = staff.searchEmployeeShowInfo.ownness.emojiKey
            po.personStatus.add(status)
        }
        return po
    }

    /**
     * Delegates to userToProfileExtension, so the returned object is always the extension subtype.
     */
    @JvmStatic
    fun userToProfileObject(user: User?): UserProfileObject? {
        if (user == null) {
            return null
        }
        return userToProfileExtension(user)
    }

    /**
     * Unlike the staff path, alias comes from the user's memo rather than the name, and both nick
     * and alias get pinyin from PinyinConverter.
     */
    @JvmStatic
    fun userToProfileExtension(user: User?): UserProfileExtensionObject? {
        return user?.let {
            val profileObject = UserProfileExtensionObject()
            profileObject.uid = ConversationIdUtil.parseId(it.accountId)
            profileObject.nick = it.name
            profileObject.alias = it.memo
            profileObject.isActive = true
            profileObject.isFriend = true
            profileObject.realName = it.name
            profileObject.avatarMediaId = it.avatar
            profileObject.nickPinyin =
                PinyinConverter.getInstance().toPinyin(it.name)
            profileObject.aliasPinyin =
                PinyinConverter.getInstance().toPinyin(it.memo)
            profileObject.extensionMap = profileObject.extensionMap ?: HashMap()
            // The main position line is stored as JSON text produced by fastjson.
            profileObject.extensionMap["userMainPositionLinesKey"] = JSON.toJSONString(it.mainPositionLine)
            profileObject.extensionMap["userDomainCodeKey"] = it.queryedDomain
            profileObject.extensionMap["userDomainTagKey"] = it.queryedDomainTag
            profileObject.extensionMap["selfDomainCodeKey"] = it.queryDomain
            if (it.ownness != null) {
                profileObject.personStatus = ArrayList(1)
                val status = PersonStatusObject()
                status.icon = ""
                status.status = it.ownness.text
                status.ext = PersonStatusObjectExt()
                status.ext.emojiKey = it.ownness.emojiKey
                profileObject.personStatus.add(status)
            }
            // A "robot" account namespace sets userType to 5; any other namespace leaves the type
            // as the new object has it.
            if ("robot" == it.accountNamespace) {
                profileObject.userType = 5
            }
            profileObject
        }
    }

    /**
     * Example: an accountId of "abc" makes toLong throw NumberFormatException, which is logged and
     * leaves uid at whatever UserIdentityObject starts with. The remaining fields are still filled
     * and the object is returned.
     */
    @JvmStatic
    fun userToIdentity(contactModel: User): UserIdentityObject {
        val identityInfo = UserIdentityObject()
        try {
            identityInfo.uid = contactModel.accountId.toLong()
        } catch (e: Exception) {
            TaurusLog2.logError(
                "Convert",
                "user.getAccountId() is invalid:" + contactModel.name
            )
        }
        identityInfo.alias = contactModel.name
        identityInfo.nick = contactModel.name
        identityInfo.displayName = contactModel.name
        identityInfo.isActive = true
        identityInfo.isDataComplete = true
        identityInfo.mediaId = contactModel.avatar
        // Only this identity converter sets nickPinyin, taking the precomputed full pinyin from
        // the user.
        identityInfo.nickPinyin = contactModel.nameFullPinyin
        return identityInfo
    }

    /**
     * Follows userToIdentity, but reads the uid from userId and sets no pinyin.
     */
    @JvmStatic
    fun contactModelToIdentity(contactModel: ContactModel): UserIdentityObject {
        val identityInfo = UserIdentityObject()
        try {
            identityInfo.uid = contactModel.userId.toLong()
        } catch (e: Exception) {
            TaurusLog2.logError(
                "Convert",
                "staff.getAccountId() is invalid:" + contactModel.name
            )
        }
        identityInfo.alias = contactModel.name
        identityInfo.nick = contactModel.name
        identityInfo.displayName = contactModel.name
        identityInfo.isActive = true
        identityInfo.isDataComplete = true
        identityInfo.mediaId = contactModel.avatar
        return identityInfo
    }

    /**
     * Same pattern, with accountId as the uid source.
     */
    @JvmStatic
    fun staffToIdentity(staff: Staff): UserIdentityObject {
        val identityInfo = UserIdentityObject()
        try {
            identityInfo.uid = staff.accountId.toLong()
        } catch (e: Exception) {
            TaurusLog2.logError("Convert", "staff.getAccountId() is invalid:" + staff.name)
        }
        identityInfo.alias = staff.name
        identityInfo.nick = staff.name
        identityInfo.displayName = staff.name
        identityInfo.isActive = true
        identityInfo.isDataComplete = true
        identityInfo.mediaId = staff.avatar
        return identityInfo
    }
}
