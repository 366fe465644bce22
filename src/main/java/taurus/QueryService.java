/*
 * Query contract taking a single URL string or a URL list, with the outcome delivered through
 * Callback3 (TeleConfMoziHelper's implementation answers "" on success, a CallResult on failure).
 */
package taurus;

import java.util.List;

public interface QueryService {
    void query(String urls, Callback3<String> callback);
    void query(List<String> urlList, Callback3<String> callback);
}
