/*
 * Consumes sync messages on the oaHostPush channel. Each accepted item's byte payload is
 * deserialized into an OAHostPushModel and checked for non-empty domain, name and value. A valid
 * model then drives attendance side effects: a tracking report, finishing auto and fast check-in
 * plans, a guide flag reset and an optional GPS report. After that, a HostCheckInBroadcastTask is
 * posted to the thread pool. Items with invalid fields stop after a trace; all other items,
 * including payloads that do not yield a model, end by starting UtUploadTask on the ut_upload
 * executor.
 */
package taurus

import android.os.SystemClock
import android.text.TextUtils

import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.lifecycle.LifecycleMonitor
import com.alibaba.lightapp.runtime.device.beacon.LightBeaconManager
import taurus.BleUtils
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.KaoQinManager
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.config.BeaconConfig
import com.alibaba.lightapp.runtime.device.beacon.report.ActionReportGps
import com.alibaba.lightapp.runtime.fastcheckin.core.FCDataManager
import com.alibaba.lightapp.runtime.fastcheckin.core.FCManager
import com.alibaba.lightapp.runtime.fastcheckin.core.FCRemindManager
import com.alibaba.lightapp.runtime.idl.model.OAHostPushModel
import com.alibaba.lightapp.runtime.idl.`object`.OAHostPushObject
import com.alibaba.lightapp.runtime.location.auto.AutoAttendanceDataManager
import com.alibaba.lightapp.runtime.location.auto.AutoAttendanceManager
import com.alibaba.lightapp.runtime.location.auto.AutoAttendanceModule
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace
import com.alibaba.taurus.im.base.idl.BytesMsgModel

import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.HashMap

import org.json.JSONObject

internal class OaHostPushHandler: ItemListener<BytesMsgModel> {
    private val channel = "oaHostPush"

    override fun accepts(syncData: BytesMsgModel): Boolean {
        // Only messages whose bizChannel equals the channel string are routed here; a null
        // bizChannel does not match.
        return TextUtils.equals(channel, syncData.bizChannel)
    }

    /**
     * Items are handled one at a time in list order on the calling thread, and a null list does
     * nothing.
     */
    override fun onItems(list: List<BytesMsgModel>?) {
        var hostBytesMsgModel: BytesMsgModel
        list?.forEach { hostBytesMsgModel = it
            handleOaHostPush(hostBytesMsgModel)
        }
    }

    private fun handleOaHostPush(hostBytesMsgModel: BytesMsgModel) {
        // deserialize returns null on any parse failure, which skips the model branch and goes
        // straight to the upload step.
        val idl = deserialize(OAHostPushModel::class.java,hostBytesMsgModel.payload as ByteArray)
        RuntimeTrace.trace(
            "attendance",
            "oaHostPush",
            StringUtils2.concat(arrayOf("handleOAHostPushModel " + idl))
        )
        if (idl is OAHostPushModel) {
            val oaHostPushModel = idl
            // All three of domain, name and value must be non-empty. A null baseModel skips only
            // the side effects; the broadcast below still goes out.
            if (!TextUtils.isEmpty(oaHostPushModel.domain)&& !TextUtils.isEmpty(oaHostPushModel.name)&& !TextUtils.isEmpty(oaHostPushModel.value)){
                //数据合法，保存&通知
                val baseModel = OAHostPushObject.fromIDLModel(oaHostPushModel)
                if (baseModel != null) {
                    // 上报oa打卡实际上报的各种状态
                    if (!TextUtils.isEmpty(baseModel.corpId)) {
                        // The tracking event is sent only when a corpId is present. Keys a1 to a4
                        // carry corpId, plan, code and source; b1 to b4 are Y/N flags for beacon
                        // availability, Bluetooth, permissions and device status; s1 to s4 are
                        // device counts.
                        val bleModelBeans = KaoQinManager.getInstance().findAllDevicesByCorpId(baseModel.corpId)
                        val rangeList = KaoQinManager.getInstance().findRangeDevicesByModelBean(bleModelBeans)
                        val params = HashMap<String, String>()
                        params["a1"] = baseModel.corpId
                        params["a2"] = baseModel.planId.toString()
                        params["a3"] = baseModel.code.toString()
                        params["a4"] = baseModel.source!!.value!!.toString()
                        params["b1"] = if (LightBeaconManager.checkAvailability()) "Y" else "N"
                        params["b2"] = if (BleUtils.isEnableBluetooth()) "Y" else "N"
                        params["b3"] = if (BleUtils.hasPermissions()) "Y" else "N"
                        params["b4"] = if (DeviceStatus.isReady()) "Y" else "N"
                        // A null list reports "0"; for example, five devices found and two in
                        // range gives s1=5 and s2=2.
                        params["s1"] = if (bleModelBeans == null) "0" else bleModelBeans.size.toString()
                        params["s2"] = if (rangeList == null) "0" else rangeList.size.toString()
                        params["s3"] = KaoQinManager.getInstance().deviceCount.toString()
                        params["s4"] = KaoQinManager.getInstance().getDeviceCountByCorpId(baseModel.corpId).toString()
                        Tracker2.getInstance().ctrlClicked(null, "oa_cloud_attendance_host_push", params)
                    }

                    // 自动考勤收到成功打卡 去掉定时器
                    if (baseModel.code == 200 && OAHostPushObject.SourceType.AUTO_CHECK.value != baseModel.source!!.value) {
                        // The plan cleanup runs for code 200 pushes from every source except
                        // AUTO_CHECK.
                        val corpId = baseModel.corpId
                        RuntimeTrace.trace(
                            "attendance",
                            "oaHostPush",
                            StringUtils2.concat(arrayOf("checkin success, remove auto checkin planId:", baseModel.planId.toString(), " corpId:", corpId))
                        )
                        AutoAttendanceDataManager.getInstance().finish(baseModel.planId!!)
                        // A non-null rule time from the fast check-in store is the only trigger
                        // for clearing reminders for this plan and restarting FCManager; a null
                        // result leaves reminders untouched.
                        val ruleTime = FCDataManager.INSTANCE.finish(corpId, baseModel.workDate, baseModel.planId!!)
                        if (ruleTime != null) {
                            FCRemindManager.INSTANCE.onFinishPlan(baseModel.planId!!)
                            // 最近一条有效的计划完成了，重新查找一条新的计划并启动FC提醒
                            FCManager.INSTANCE.start()
                        }
                        // Message code 7 is dispatched for every such success, whether or not a
                        // rule time was returned.
                        AutoAttendanceModule.dispatchMessageAsync(7, corpId, baseModel.planId!!)
                    }

                    // ATM引导刷新标识
                    if (baseModel.code == 200 && OAHostPushObject.SourceType.DING_ATM.value == baseModel.source!!.value) {
                        // The guide key is set to -1 only for successful DING_ATM pushes.
                        PreferenceStore.putLong("pref_key_ble_check_beginner_guide_v2", -1L)
                    }

                    // 是否需要补传GPS
                    var persistValue = baseModel.reportGps
                    if (baseModel.reportGps) {
                        RuntimeTrace.trace("attendance", "oaHostPush", "[Beacon][Push] need gps")
                        val lifecycleMonitor = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor
                        if (lifecycleMonitor.isBackground) {
                            val instance: AutoAttendanceManager = AutoAttendanceManager.getInstance()
                            val lastBootTime = instance.lastBackgroundBootTime
                            val allowTime = BeaconConfig.getBeaconReportGpsAllowBackgroundTime(20000L) // 默认20s
                            // The GPS report is dropped only when all of these hold: the app is in
                            // the background, allowTime and lastBootTime are both positive, and
                            // the time since the last background boot exceeds allowTime. With the
                            // 20000 ms default, a boot at 100000 and now 125000 gives 25000 >
                            // 20000, so no report; at now 115000 the gap is 15000 and the report
                            // proceeds.
                            if (allowTime > 0L && lastBootTime > 0L && SystemClock.elapsedRealtime() - lastBootTime > allowTime) {
                                RuntimeTrace.trace("attendance", "oaHostPush", "[Beacon][Push] report gps fail, bg")
                                persistValue = false
                            }
                        }
                    }

                    if (persistValue) {
                        var locationParams: JSONObject?
                        try {
                            // Any parse failure falls back to an empty JSONObject, so the GPS
                            // report still starts.
                            locationParams = JSONObject(baseModel.locationParams)
                        } catch (e: Throwable) {
                            RuntimeTrace.trace("attendance", "oaHostPush", "parse location params error")
                            locationParams = JSONObject()
                        }

                        val reportGps = ActionReportGps()
                        reportGps.start(baseModel.corpId, locationParams, baseModel.extData)
                    }
                }


                //准备广播
                val domain = oaHostPushModel.domain
                val name = oaHostPushModel.name
                val value = oaHostPushModel.value
                val appIds = oaHostPushModel.appIds
                // The broadcast uses the model fields rather than baseModel, so it is sent even
                // when fromIDLModel returns null.
                saveOACheckInPushObjectFromPush(domain, name, value, appIds)
            } else {
                RuntimeTrace.trace(
                    "attendance",
                    "oaHostPush",
                    StringUtils2.concat(arrayOf("Server invalid data: domain:", oaHostPushModel.domain, "; name:", oaHostPushModel.name, "; value:", oaHostPushModel.value))
                )
                // Invalid data returns here, so the upload step below is skipped for it.
                return
            }

        }
        // UtUploadTask is a single object, so the same Runnable is started for every push.
        ActivityUtils.getExecutor("ut_upload").start(UtUploadTask)
    }

    private fun saveOACheckInPushObjectFromPush(domain: String, name: String, value: String, appIds: MutableList<String?>?) {
        val length = intArrayOf(0)
        length[0] = PreferenceStore.getValueLength(AppContextHolder.getInstance().getContext(), domain)
        // Values whose stored length under the domain key exceeds 17500000 are only traced;
        // otherwise the broadcast task runs on the shared thread pool.
        if (length[0] > 17500000) {
            RuntimeTrace.trace("lightapp", "oaHostPush", "once can only store up to 1M value ")
        } else {
            ThreadPool.getInstance().execute(HostCheckInBroadcastTask(domain, name, value, appIds))
        }
    }

    /**
     * Reads exactly one object from the bytes and maps it to classType. Every exception is printed
     * and turned into a null result, and the input stream is closed on every path.
     */
    private fun deserialize(classType: Class<*>?, data: ByteArray): Any? {
        val byteArrayInputStream = ByteArrayInputStream(data)
        try {
            val objectInputStream = RawObjectInputStream(ByteStreamInput(byteArrayInputStream, data.size))
            val idlInstance = ModelDeserializer.parse(classType, objectInputStream.readObject())
            return idlInstance
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                byteArrayInputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * No state is kept between items, so there is nothing to clear.
     */
    override fun onClear() {
    }
}
