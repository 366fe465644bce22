/*
 * Measures how long the app took to start, once per process, and reports it together with per-task
 * costs. Callers first record phase timestamps through the setters and then call reportLaunch.
 * reportLaunch computes the time elapsed since process start and shifts the stored timestamps so
 * they become relative to process start. It then hands reporting to a task that calls
 * commitStatistics, which either only logs an over-limit launch or sends alarm events built from
 * AlphaTask.taskCosts. Both paths can also write the trace JSON to a file. All state lives in this
 * object, and nothing here resets it.
 */
package taurus

import android.os.Build
import android.os.SystemClock
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.launch.monitor.TraceModel
import java.io.File

/**
 * 启动耗时监控
 */
object LaunchMonitor {

    private const val TAG: String = "LaunchMonitor"

    /** 启动耗时上报上限是10秒 */
    private const val LAUNCH_EXCEED_LIMIT_MS: Int = 10000

    /**
     * Setters store uptime-based timestamps here. reportLaunch subtracts the process-start offset
     * from processCreateTime, homeOnCreateTime and homeOnResumeTime. applicationAttachTime is sent
     * exactly as recorded.
     */
    private var processCreateTime: Long = 0
    private var applicationAttachTime: Long = 0
    private var homeOnCreateTime: Long = 0
    private var homeOnResumeTime: Long = 0

    /**
     * Set on the first reportLaunch call, so the measurement and report happen at most once. Later
     * calls return at once.
     */
    private var launchStarted: Boolean = false

    /**
     * 启动的起始时间以 app 启动时间为基准，统计出整个启动耗时
     */
    fun reportLaunch() {

        if (launchStarted) {
            return
        } else {
            launchStarted = true
        }

        // Despite its name, launchStartTime holds the elapsed duration from process start to now.
        // On API 26 and above it is current uptime minus the process start uptime: an uptime of
        // 15000 with a start of 12000 gives 3000 ms. Below API 26 it is wall-clock now minus the
        // modification time of /proc/<pid>/comm.
        val launchStartTime: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 级别 >= 26，使用 Process.getStartUptimeMillis()
            val startTime = SystemClock.uptimeMillis() - android.os.Process.getStartUptimeMillis()
            TaurusLog.logError(TAG, "launchStartTime(Process.getStartUptimeMillis()): ${android.os.Process.getStartUptimeMillis()}， cost: $startTime")
            startTime
        } else {
            // API 级别 < 26，使用文件的最后修改时间
            val file = File("/proc/" + android.os.Process.myPid() + "/comm")
            val startTime = System.currentTimeMillis() - file.lastModified()
            TaurusLog.logError(TAG, "launchStartTime(file.lastModified()): ${file.lastModified()}， cost: $startTime")
            startTime
        }

        val currentTime = SystemClock.uptimeMillis()

        // offset is the uptime at which the process started. With a current uptime of 15000 and an
        // elapsed time of 3000, offset is 12000, so a homeOnCreateTime recorded at 13500 becomes
        // 1500.
        val offset = currentTime - launchStartTime
        processCreateTime -= offset
        homeOnCreateTime -= offset
        homeOnResumeTime -= offset

        // If processCreateTime was never set (0) or falls before process start, it goes negative
        // and nothing is reported. launchStarted stays true, so there is no later attempt.
        if (processCreateTime < 0) {
            return
        }
        // Statistics and trace writing run in a task created by ActivityUtils.newTask rather than
        // inline in reportLaunch.
        ActivityUtils.newTask("commitStatistics-launchStartTime")
            .start {
                commitStatistics(launchStartTime, offset)
            }
    }

    private fun commitStatistics(launchStartTime: Long, offset: Long) {
        val launchTraceJson by lazy { buildTraceJson(offset) }
        // For example, 12000 ms in a release build only logs the total and the trace. Debug builds
        // ignore the limit and always report.
        if (launchStartTime >= LAUNCH_EXCEED_LIMIT_MS && !AppContext.isDebug()) {
            // 耗时超过阈值，不上报
            TaurusLog.logDebug(TAG, "commitStatistics totalCost exceed limit: $launchStartTime")
            TaurusLog.logDebug(TAG, "launch trace: $launchTraceJson")

        } else {

            // 1.上报启动耗时数据
            val args: MutableMap<String, String> = HashMap()
            args["time"] = launchStartTime.toString()

            val noteTimeMapError: MutableMap<String, String> = HashMap()
            // Works on a snapshot of per-task costs. Only task names accepted by isKeyPhase go
            // into args, keyed by name with the cost string as the value.
            val taskTimeMapCopy = HashMap(AlphaTask.taskCosts)
            // 需要上报的启动耗时key,其他key不上报
            val keyTimeMap = taskTimeMapCopy.filter { isKeyPhase(it.key) }
            keyTimeMap.forEach {
                args[it.key] = it.value
            }

            // 2.启动过程出现异常
            val exceptions = AlphaTask.taskCosts.filter {
                // Any task whose cost parses above 2000 ms counts as an exception: "2500"
                // qualifies, "2000" does not.
                NumberUtils.parseLong(it.value) > 2000L
            }
            exceptions.forEach {
                noteTimeMapError[it.key] = it.value
            }

            // After reportLaunch these three values are milliseconds since process start.
            args["appProcessCreateTime"] = processCreateTime.toString()
            args["applicationAttach"] = applicationAttachTime.toString()
            args["homeOnCreateCost"] = homeOnCreateTime.toString()
            args["homeOnResumeTime"] = homeOnResumeTime.toString()

            args["monitorType"] = "performance"
            TaurusLog.logDebug(TAG, "commitStatistics: $args")

            // 记录启动各个阶段耗时
            TraceLogger.logAlarm("app", "launch_time_phases", args)
            // 记录启动耗时
            TraceLogger.logAlarm("app", "launch_time", args)

            // 填充异常数据
            if (noteTimeMapError.size > 0) {
                // When slow tasks exist, the same args are sent again as a "launch" event with
                // monitorType switched to failEvent. The slow-task map itself is shown only as a
                // toast, and only in debug.
                args["monitorType"] = "failEvent"
                TraceLogger.logAlarm("app", "launch", args)

                if (AppContext.isDebug()) {
                    ToastUtil.show(AppContext.getAppContext(), noteTimeMapError.toString())
                }
            }
        }

        // 3.记录打点信息至文件
        if (isRecordTracingEnabled()) {
            // Sits outside the limit check, so even an over-limit launch is saved to
            // launch_tracing.json when tracing is enabled.
            val traceJson = launchTraceJson
            TraceFileWriter.writeFile(AppContext.getAppContext(), traceJson, "launch_tracing.json", true)
        }

    }

    /**
     * Gathers every trace from AlphaTask.taskTraces and subtracts the offset from each ts on the
     * stored objects themselves. It then sorts the list by TraceModel's natural order and
     * serializes it with fastjson.
     */
    private fun buildTraceJson(offset: Long): String {
        val taskTraces = mutableListOf<TraceModel>()
        AlphaTask.taskTraces.forEach { (_, trace) ->
            trace.ts = trace.ts - offset
            taskTraces.add(trace)
        }
        taskTraces.sort()
        return JSON.toJSONString(taskTraces)
    }

    fun setProcessCreateTime(processCreateTime: Long) {
        this.processCreateTime = processCreateTime
    }

    fun setApplicationAttachTime(applicationAttachTime: Long) {
        this.applicationAttachTime = applicationAttachTime
    }

    fun setHomeOnCreateTime(homeOnCreateTime: Long) {
        // Only the first nonzero value is kept while the field is still 0. The same holds for
        // homeOnResumeTime, whereas the two setters above always overwrite.
        if (this.homeOnCreateTime == 0L) {
            this.homeOnCreateTime = homeOnCreateTime
        }
    }

    fun setHomeOnResumeTime(homeOnResumeTime: Long) {
        if (this.homeOnResumeTime == 0L) {
            this.homeOnResumeTime = homeOnResumeTime
        }
    }

    private fun isRecordTracingEnabled(): Boolean {
        // The enable_record_tracing config flag decides and defaults to the debug flag. Without a
        // ConfigReader service, the debug flag alone decides.
        val configReader = ServiceLocator.getService(ConfigReader::class.java)
        return if (configReader != null) {
            configReader.getBoolean("enable_record_tracing", AppContext.isDebug())
        } else {
            AppContext.isDebug()
        }
    }

    /** 需要上报的启动阶段 */
    private fun isKeyPhase(name: String): Boolean {
        // Matches are case-sensitive, on exact names or on the ImPhase/SecurityPhase prefixes:
        // "ImPhase2" matches, "im" does not.
        return name == "Im"
                || name.startsWith("ImPhase")
                || name.startsWith("SecurityPhase")
                || name == "Emas"
                || name == "Framework"
                || name == "Lock"
                || name == "Security"
                || name == "Network"
                || name == "LightApp"
                || name == "MPaaS"
                || name == "Web"
    }
}
