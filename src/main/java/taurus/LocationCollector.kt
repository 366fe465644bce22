/*
 * Starts and stops periodic location updates and hands each fix to an optional listener.
 * startCollect builds a notification, creating a channel first on API 26 and up. It then gets an
 * EpLocation from a new LocationContainer and asks it to update at the period interval.
 * stopCollect looks one up again to stop it. The state string, "on" or "off", guards both calls,
 * so repeated starts or repeated stops do nothing.
 */
package taurus

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.BitmapFactory
import android.os.Build
import com.alibaba.taurus.android.location.openapi.extensionpoint.EpLocation
import com.alibaba.taurus.android.location.openapi.model.LocatingParams
import com.alibaba.taurus.android.location.openapi.model.Location

private const val TAG: String =
    "LocationCollector"

/**
 *  Taurus Location Collector
 *
 *    Collect Taurus location data
 *
 *    @param period Location update interval
 *    @param listener Location callback listener
 *
 */
internal class LocationCollector constructor(
    private val period: Long,
    private val listener: LocationListener? = null
) {


    /**
     * Only this class changes it: it starts "off", becomes "on" at the end of startCollect and
     * returns to "off" at the end of stopCollect.
     */
    var state: String = "off"
        private set
    /**
     * Location Collect Start
     */
    fun startCollect() {
        Logger8.debug("taurusMap", TAG, "startCollect + $this")
        if (state == "on") {
            return
        }
        // Assigned in exactly one branch below, because API 26 and up needs a channel id for the
        // builder and older releases use the constructor without one.
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = AppContext2
                .getApplication().getString(AppResources2.p.taurus_map_channel_name)
            val description = AppContext2
                .getApplication().getString(AppResources2.p.taurus_map_channel_description)
            val importance: Int = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(
                CHANNEL_ID,
                name,
                importance
            )
            channel.description = description
            val notificationManager = AppContext2.getApplication()
                .getSystemService<NotificationManager>(
                    NotificationManager::class.java
                )
            // The channel has to exist before a notification is posted on API 26 and up; the ?.
            // call skips this step if the service lookup returned null.
            notificationManager?.createNotificationChannel(channel)
            builder = Notification.Builder(
                AppContext2.getApplication(),
                CHANNEL_ID
            )
        } else {
            builder = Notification.Builder(AppContext2.getApplication())
        }
        val notification = builder.setContentTitle(AppContext2.getApplication().getString(AppResources2.p.app_name))
            .setContentText(AppContext2.getApplication().getString(AppResources2.p.taurus_collect_location_in_bg))
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    AppContext2.getApplication().resources,
                    AppContext2.getApplication().applicationInfo.icon
                )
            )
            .setSmallIcon(AppContext2.getApplication().applicationInfo.icon)
            .setWhen(System.currentTimeMillis())
            .build()
        val location: EpLocation? = LocationContainer().getLocation()
        // With no EpLocation or an unavailable plugin, no updates are requested, yet state still
        // becomes "on" below, so later starts return early until stopCollect runs.
        if (location != null && location.isPluginAvailable(AppContext2.getApplication())) {
            // The notification id is the hash of a fixed string, so every start reuses the same
            // id; period goes straight through as the update interval.
            location.startUpdatingLocation(
                LocatingParams.Builder().withInterval(period)
                    .withNotification("LocationCollector".hashCode(), notification).build(),
                object : ResultCallback9<Location> {
                    // Location failed
                    override fun onError(code: String, reason: String) {
                        // Failures are only logged: the collector stays "on" and nothing reaches
                        // the listener.
                        Logger8.debug(
                            "taurusMap",
                            TAG,
                            "errorCode: $code, reason: $reason"
                        )
                    }

                    // Each fix is forwarded to the listener; with no listener it is only logged.
                    override fun onResult(response: Location) {
                        Logger8.debug("taurusMap", TAG, "period: $period")
                        listener?.onLocationChanged(response)
                    }
                }
            )
        }
        state = "on"
    }

    /**
     * Location Collect Stop
     */
    fun stopCollect() {
        if (state == "off") {
            return
        }
        val location: EpLocation? = LocationContainer().getLocation()
        if (location != null && location.isPluginAvailable(AppContext2.getApplication())) {
            location.stopUpdatingLocation()
        }
        state = "off"
    }

    companion object {
        private const val CHANNEL_ID: String =
            "TAURUS_LOCATION_NOTIFICATION_CHANNEL_ID"
    }
}
