/*
 * Callback through which a CustomEntryConfigObject is delivered to the implementer.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.CustomEntryConfigObject;

public interface CustomEntryConfigCallback {
   void onCustomEntryConfig(CustomEntryConfigObject config);
}
