/*
 * Query contract taking a single URL string or a URL list, with the outcome delivered through
 * ResultCallback.
 */
package taurus;

import java.util.List;

public interface QueryService {
    void query(String urls, ResultCallback callback);
    void query(List<String> urlList, ResultCallback callback);
}
