/*
 * Holds optional settings for a locating request, made only through Builder because the
 * constructor is private. Each field stays null unless its with-method is called. withNotification
 * sets the id and the notification together, so a freshly built instance has both or neither.
 * build copies the builder's values onto a new instance.
 */
package com.alibaba.taurus.android.location.openapi.model

import android.app.Notification
import java.io.Serializable

class LocatingParams private constructor(): Serializable {

	var interval: Long? = null
	var notificationId: Int? = null
	@Transient
	var notification: Notification? = null

	class Builder {
		private var interval: Long? = null
		private var notificationId: Int? = null
		private var notification: Notification? = null

		fun withInterval(interval: Long): LocatingParams.Builder {
			this.interval = interval
			return this
		}

		fun withNotification(notificationId: Int, notification:Notification): LocatingParams.Builder {
			this.notificationId = notificationId
			this.notification = notification
			return this
		}

		fun build(): LocatingParams {
			return LocatingParams().apply {
				this.interval = this@Builder.interval
				this.notificationId = this@Builder.notificationId
				this.notification = this@Builder.notification
			}
		}
	}
}
