/*
 * Declares the lock component: read or set the conference lock status, optionally with a result
 * callback.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfInfo;

public interface ConfLockService extends MeetingComponent {

	ConfInfo.LockStatus getLockStatus();

	void setLockStatus(ConfInfo.LockStatus status);

	void setLockStatusWithCallback(ConfInfo.LockStatus status, Callback3 callback);
}
