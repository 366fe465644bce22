/*
 * Converts between server beans, cached database entities and the public User model, and wraps
 * UserServerApi and UserLocalService so callers get ApiResponse4 of User. Responses keep the
 * source's success, code and message and only map the data. toEntity and toUser are near inverses:
 * toEntity serializes organization lists and ownness to JSON strings and stamps the modification
 * time, and toUser parses them back with fallbacks to empty or null.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.core.db.UserBaseEntity
import com.alibaba.taurus.user.core.server.model.UserBaseBean
import com.alibaba.taurus.user.interfaze.model.Ownness
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel

fun UserServerApi.fetchUsers(accountIds: List<String>): ApiResponse4<List<User>> {
    var simpleUserList4: ApiResponse4<List<UserBaseBean>> = getUserListByServer(accountIds);

    var response = ApiResponse4<List<User>>();
    response.success = simpleUserList4.success
    response.code = simpleUserList4.code
    response.message = simpleUserList4.message

    var result: ArrayList<User> = ArrayList<User>();
    simpleUserList4.data?.apply {
        for (user in this) {
            var simple = User();
            simple.accountId = user.accountId;
            simple.name = user.name;
            simple.nameFullPinyin = user.nameFullPinyin;
            simple.nameShortPinyin = user.nameShortPinyin;
            simple.displayName = user.displayName;
            simple.memo = user.memo;
            simple.avatar = user.avatar;
            // Only an explicit true notExist marks the user missing; null counts as existing.
            simple.exist = true != (user.notExist)
            simple.mainPositionLine = user.mainPositionLine;
            simple.queryDomain = user.queryDomain;
            simple.queryedDomain = user.queryedDomain;
            simple.queryedDomainTag = user.queryedDomainTag;
            simple.ownness = user.ownness;
            simple.specialAttention = user.specialAttention;
            simple.accountNamespace = user.accountNamespace
            result.add(simple);
        }
    }
    // Data is always a list here, empty when the server returned none.
    response.data=result


    return response;
}

fun UserServerApi.fetchUserVisibleModels(accountIds: List<String>): ApiResponse4<List<UserVisibleModel>> {

    return getUserVisibleListByServer(accountIds)
}


fun UserLocalService.fetchUsersFromEntities(
    accountIds: List<String>,
    networkEnable: Boolean,
): ApiResponse4<List<User>> {
    var respone = listUsersByIds(accountIds, networkEnable);
    var response = ApiResponse4<List<User>>();
    response.success = respone.success
    response.code = respone.code
    response.message = respone.message
    // Each local entity is mapped through toUser; a null data list stays null.
    response.data = respone.data?.run {
        this.map {
            toUser(it)!!
        }
    }

    return response;
}

fun UserLocalService.saveUsers(users: List<User>, useToLocal: Boolean) {
    var users = CollectionUtils6.toList(users).map { toEntity(it)!! }
    // Resolves to the member overload taking entities, which caches and optionally persists them.
    this.saveUsers(users, useToLocal)
}


fun UserLocalService.toUser(entity: UserBaseEntity?): User? {
    entity ?: return null;

    var user = User();

    user.accountId = entity.accountId;
    user.name = entity.name;
    user.nameFullPinyin = entity.nameFullPinyin;
    user.nameShortPinyin = entity.nameShortPinyin;
    user.memo = entity.memo;
    user.avatar = entity.avatar;
    // A null exist on the entity reads as false, unlike fetchUsers where a null flag reads as
    // existing.
    user.exist = true == entity.exist;
    // Null, empty or unparseable JSON yields an empty list, and the next statement also replaces a
    // null parse result, so mainPositionLine is never null.
    user.mainPositionLine = if (entity.mainPositionLineNames.isNullOrEmpty()) {
        ArrayList(0)
    } else {
        try {
            JSON.parseArray(entity.mainPositionLineNames, User.SimpleOrganization::class.java)
        } catch (e: Exception) {
            ArrayList(0)
        }
    };
    user.mainPositionLine = user.mainPositionLine ?: ArrayList(0);
    user.queryDomain = entity.queryDomain;
    user.queryedDomain = entity.queryedDomain;
    user.queryedDomainTag = entity.queryedDomainTag;
    user.specialAttention = entity.specialAttention;

    // Unparseable ownness becomes null rather than failing the whole conversion.
    user.ownness = try {
        JSON.parseObject(
            entity.ownness, Ownness::class.java
        );
    } catch (e: Exception) {
        null
    }
    user.accountNamespace = entity.accountNamespace
    user.lastModifyTime = entity.lastModifiedTime

    return user;
}

fun UserLocalService.toEntity(user: User?): UserBaseEntity? {
    user ?: return null;

    var entity = UserBaseEntity();

    // uid is copied from accountId because UserLocalService keys its cache and its current-user
    // check by uid.
    entity.uid = user.accountId
    entity.accountId = user.accountId
    entity.avatar = user.avatar;
    entity.name = user.name;
    entity.nameFullPinyin = user.nameFullPinyin;
    entity.nameShortPinyin = user.nameShortPinyin;
    entity.memo = user.memo;
    entity.exist = user.exist;

    entity.lastModifiedTime = System.currentTimeMillis();// 放入本地，设置当前时间为修改时间

    // A null list is stored as "[]", which toUser reads back as an empty list.
    entity.mainPositionLineNames = if (user.mainPositionLine == null) "[]" else JSON.toJSONString(user.mainPositionLine)
    entity.queryDomain = user.queryDomain;
    entity.queryedDomain = user.queryedDomain;
    entity.queryedDomainTag = user.queryedDomainTag
    entity.specialAttention = user.specialAttention


    // Stays an empty string when there is no ownness or serialization yields null; syncOwnness
    // compares these stored strings directly.
    var ownness: String = "";
    if (user.ownness != null) {
        var tmp = JSON.toJSONString(user.ownness)
        if (tmp != null) {
            ownness = tmp;
        }
    }


    entity.ownness = ownness;
    entity.accountNamespace = user.accountNamespace

    return entity;
}
