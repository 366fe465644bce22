/*
 * Contract for refreshing data and for storing and fetching string values, with each completion
 * reported through a Callback.
 */
package taurus;

import com.alibaba.wukong.Callback;

public interface DataSyncService {

    void refresh();

    void refreshWithCallback(Callback<Void> onComplete);

    void putValue(final String key, final String value, Callback<Void> onComplete);

    void fetchValue(final Callback<String> onComplete);

}
