/*
 * Who the signed-in user is, for the conference SDK (registered in BeanContext by
 * TeleConfMoziHelper): uid, nick and avatar media id. The other getters are the names the SDK
 * code reads the uid and nick under.
 */
package taurus;

public interface AvatarService {
    String getUid();

    String getNick();

    String getMediaId();

    default String getId() {
        return getUid();
    }

    default String getUserId() {
        return getUid();
    }

    default String getCurrentUid() {
        return getUid();
    }

    default String getProviderId() {
        return getUid();
    }

    default String getNickName() {
        return getNick();
    }

    default String getCallerNick() {
        return getNick();
    }

    default String getCurrentNick() {
        return getNick();
    }
}
