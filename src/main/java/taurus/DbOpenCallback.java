/*
 * Callback for opening a database that delivers a connection on success, an error on failure, and
 * version-change notices.
 */
package taurus;

import com.dingtalk.nest.core.NestError;
import com.dingtalk.nest.db.NestDBConnection;

public interface DbOpenCallback {

    void onConnected(NestDBConnection dbConnection);

    void onFailure(NestError error);

    void onVersionChanged(long version);
}
