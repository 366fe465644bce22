/*
 * Source of the signed-in user's auth token pair for the IM connection and the safe tunnel:
 * getAuthToken fetches a fresh pair and answers through the callback. AuthTokenProxy gets it from
 * the account service.
 */
package taurus;

import com.alibaba.wukong.Callback;

public interface AuthTokenGetter {

    void getAuthToken(Callback<AuthToken> callback);
}
