/*
 * Checks at the next start whether the previous process exit left Java or native crash logs
 * showing out-of-memory signs, and reports the result. init() must run first: it stores the
 * Application and process name and registers both tracker points. Without it, the log paths
 * resolve to null and only an empty record is committed. checkOomCrash() parses the Java log, then
 * the native log, into OomRecord objects under a time budget, deletes each log and classifies a
 * reason. It then commits the records through Tracker2 and counts today's OOMs in
 * SharedPreferences.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * OOM Error 采样：判断本次进程退出是否是OOM导致的
 */
public final class OomErrorStatistic {
    private static final String TAG = "OOMErrorStatistic";

    //oom_check协议
    public static final String MODULE_NAME = "app";//监控类型-默认app
    public static final String THREAD_NAME_DIMENSION = "thread_name";
    private static final String PROCESS_NAME_DIMENSION = "process_name";//进程名
    private static final String ACTIVITY_NAME_DIMENSION = "activity_name";//当前加载activity
    private static final String OOM_TYPE_MEASURE = "oom_type";//OOM 类型
    private static final String VM_SIZE_MEASURE = "vm_size";//虚拟机大小(KB)
    private static final String VM_RSS_MEASURE = "vm_rss";//实际使用的物理内存(KB)
    private static final String SCAN_OOM_ERROR_POINT = "scan_oom_error";//OOM事件
    /**
     * Values committed as the oom_type measure; TYPE_NONE is also the default of every new
     * OomRecord.
     */
    private static final int TYPE_NONE = 0;//非OOM分类
    private static final int TYPE_JAVA = 1;//Java OOM分类
    private static final int TYPE_NATIVE = 2;//Native OOM分类

    // 解析耗时metric
    private static final String PARSE_COST_POINT = "oom_log_parse_cost";
    private static final String PARSE_COST_MEASURE = "m_oom_log_parse_cost";
    /**
     * Set once by init() and null until then, which makes getCrashLogPath return null.
     */
    private Application application;
    private String processName;
    private boolean initialized;

    private OomErrorStatistic() {
    }

    public static OomErrorStatistic getInstance() {
        return SingletonHolder.INSTANCE;
    }


    //当日重复上报OOM信息SP命名空间
    private static final String PREFS_NAME = "oom_record";
    //OOM Key
    private static final String KEY_CRASHED_DAY = "oom_crashed_day";//发生日期
    private static final String KEY_CRASHED_TIMES = "oom_crashed_times";//发生次数

    //OOM预警key
    private static final String KEY_WARN_ALARMED = "warn_alarmed";
    private static final String KEY_ERROR_ALARMED = "error_alarmed";

    /**
     * The instance is built when this holder class is first loaded, which happens on the first
     * getInstance() call.
     */
    static class SingletonHolder {
        private static final OomErrorStatistic INSTANCE = new OomErrorStatistic();

        private SingletonHolder() {
        }
    }

    /**
     * Repeated calls return at once, so each tracker point is registered only once.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        application = AppContext2.getApplication();
        processName = AppContext2.getProcessName();
        registerOomMetric();
        registerParseCostMetric();
    }

    /**
     * 注册OOM协议事件
     */
    private void registerOomMetric() {
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(PROCESS_NAME_DIMENSION);
        dimensionSet.addDimension(THREAD_NAME_DIMENSION);
        dimensionSet.addDimension(ACTIVITY_NAME_DIMENSION);

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(OOM_TYPE_MEASURE);
        measureSet.addMeasure(VM_SIZE_MEASURE);
        measureSet.addMeasure(VM_RSS_MEASURE);

        Tracker2.getMonitor().register(
            MODULE_NAME,
            SCAN_OOM_ERROR_POINT,
            dimensionSet,
            measureSet);
    }

    /**
     * Each read deletes its log when parsing finishes without an exception, so a second call in
     * the same start finds no logs and commits a no-OOM record.
     */
    public void checkOomCrash() {
        OomRecord javaRecord = checkJavaCrashLog();
        OomRecord nativeRecord = checkNativeCrashLog();
        handleCrashLogs(javaRecord, nativeRecord);
    }

    /**
     * If either record has an OOM type, each typed record is committed and counted on its own, so
     * two OOM logs give two commits and raise the daily count by two. Otherwise one empty
     * TYPE_NONE record is committed, including when both are null.
     */
    private void handleCrashLogs(OomRecord javaLog, OomRecord nativeLog) {
        if ((javaLog != null && javaLog.oomType != TYPE_NONE) ||
                (nativeLog != null && nativeLog.oomType != TYPE_NONE)) {
            //java oom & native oom 同上报
            if (javaLog != null && javaLog.oomType == TYPE_JAVA) {
                commitOomRecord(javaLog);
                recordCrashToday();
            }
            if (nativeLog != null && nativeLog.oomType == TYPE_NATIVE) {
                commitOomRecord(nativeLog);
                recordCrashToday();
            }
        } else {
            commitOomRecord(new OomRecord());
        }
    }

    /**
     * 当前crash是否是java OOM导致的：读取Java Crash日志，查看本次异常栈是否为OOM导致
     */
    private OomRecord checkJavaCrashLog() {
        // Null when init() has not run or the process name is empty; the log is then treated as
        // absent.
        String crashPath = getCrashLogPath(application, processName, "java");
        TaurusLog.warn(TAG, "JavaCrashPath = " + crashPath);

        if (TextUtils.isEmpty(crashPath)) {
            return null;
        }

        File crash = new File(crashPath);
        if (!crash.exists() || !crash.canRead()) {
            return null;
        }

        TaurusLog.warn(TAG, "[checkJavaCrashLog]java crash occurred!!!");
        OomRecord oomRecord = new OomRecord();
        long startTime = SystemClock.elapsedRealtime();
        // Java OOM
        boolean javaOom = false;
        try (BufferedReader reader = new BufferedReader(new FileReader(crash))) {
            String line;
            // Counts consecutive empty lines. At end of file readLine returns null and
            // TextUtils.isEmpty(null) is true, so end of file also stops the loop after eight more
            // reads.
            int blankLine = 0;
            boolean threadName = false, activity = false, vmSize = false, vmRss = false,
                    threads = false, memory = false, openedFiles = false;
            long parseCost;
            // Elapsed time is measured again on each pass and parsing stops at 200 ms. The last
            // measured value is what commitParseCost receives.
            while ((parseCost = SystemClock.elapsedRealtime() - startTime) < 200) {
                line = reader.readLine();
                if (blankLine >= 8) {
                    break;
                }
                if (TextUtils.isEmpty(line)) {
                    blankLine++;
                } else {
                    blankLine = 0;
                    // Each field is taken from its first matching line only; its flag keeps later
                    // lines from overwriting it.
                    if (!threadName) {
                        String s = extractValue(line, THREAD_NAME_PREFIX);
                        if (!TextUtils.isEmpty(s)) {
                            oomRecord.threadName = s;
                            threadName = true;
                        }
                    }
                    // This text match alone sets no type; classifyOom uses it only when no numeric
                    // reason is found.
                    if (line.contains(OOM_ERROR_CLASS)) {
                        javaOom = true;
                    }
                    if (!activity) {
                        String s = extractValue(line, ACTIVITY_PREFIX);
                        if (!TextUtils.isEmpty(s)) {
                            oomRecord.activityName = s;
                            activity = true;
                        }
                    }
                    if (!vmSize) {
                        int i = extractIntValue(line, VM_SIZE_PREFIX);
                        if (i > 0) {
                            oomRecord.vmSize = i;
                            vmSize = true;
                        }
                    }
                    if (!vmRss) {
                        int i = extractIntValue(line, VM_RSS_PREFIX);
                        if (i > 0) {
                            oomRecord.vmRss = i;
                            vmRss = true;
                        }
                    }
                    if (!threads) {
                        int i = extractIntOrZero(line, THREADS_PREFIX);
                        if (i > 0) {
                            oomRecord.threadCount = i;
                            threads = true;
                        }
                    }
                    // A count of 1000 or more hands the same reader to FdReasonScanner2, which
                    // consumes the descriptor lines that follow; parsing resumes after that block.
                    if (!openedFiles) {
                        int i = extractOpenedFileCount(line, OPENED_FILE_PREFIX);
                        if (i > 0) {
                            oomRecord.openedFileCount = i;
                            if (i >= 1000) {
                                oomRecord.openedFiles = FdReasonScanner2.readReasonFromLog(reader);
                            }
                            openedFiles = true;
                        }
                    }
                    if (!memory) {
                        memory = parseMemoryLine(oomRecord, line);
                    }
                    // Stops early once every field is filled or the log end marker appears,
                    // instead of spending the rest of the budget.
                    if ((threadName &&
                        activity &&
                        vmSize &&
                        vmRss &&
                        threads &&
                        memory && openedFiles)
                        || line.contains(LOG_END_MARKER)) {
                        break;
                    }
                }
            }
            // The parse cost is committed and the file deleted only when no exception escapes.
            // After a failure the file stays, and the partly filled record is still classified
            // below.
            commitParseCost(parseCost);
            // 读完后删除
            crash.delete();
        } catch (Throwable ex) {
            TaurusLog.errorWithThrowable(TAG, "[checkJavaCrashLog]error: ", ex);
        }

        // Java logs pass java=true, so the native-share test (reason 4) is never applied to them.
        classifyOom(oomRecord, true, javaOom);
        return oomRecord;
    }

    private void registerParseCostMetric() {
        DimensionSet dimensionSet = DimensionSet.create();
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(PARSE_COST_MEASURE);
        Tracker2.getMonitor().register(MODULE_NAME, PARSE_COST_POINT, dimensionSet, measureSet);
    }

    private void commitParseCost(long costMs) {
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(PARSE_COST_MEASURE, costMs);
        Tracker2.getMonitor().commit(MODULE_NAME, PARSE_COST_POINT, dimensionValueSet, measureValueSet);
    }

    /**
     * 当前crash是否是Native OOM导致的：读取Native Crash日志的内存统计信息
     */
    private OomRecord checkNativeCrashLog() {
        // The native log sits beside the Java one and differs only in the "native" part of its
        // name.
        String crashPath = getCrashLogPath(application, processName, "native");
        TaurusLog.warn(TAG, "NativeCrashPath = " + crashPath);
        if (TextUtils.isEmpty(crashPath)) {
            return null;
        }

        File crash = new File(crashPath);
        if (!crash.exists() || !crash.canRead()) {
            return null;
        }

        TaurusLog.warn(TAG, "[checkNativeCrashLog]native crash occurred!!!");
        OomRecord oomRecord = new OomRecord();
        // Native logs get a 500 ms budget and no parse-cost metric. They use the same
        // eight-blank-line stop and read the Java fields plus JavaMax, JavaTotal, JavaFree and the
        // Native line.
        long startTime = SystemClock.elapsedRealtime();
        try (BufferedReader reader = new BufferedReader(new FileReader(crash))) {
            String line;
            int blankLine = 0;
            // Both start at 0 and receive -1 from extractIntValue on lines that do not match. They
            // are therefore read again on each line until a positive value arrives.
            int javaTotal = 0;
            int javaFree = 0;
            boolean threadName = false, activity = false, vmSize = false, vmRss = false,
                    threads = false, javaMem = false, nativeMem = false, openedFiles = false;
            while (SystemClock.elapsedRealtime() - startTime < 500) {
                line = reader.readLine();
                if (blankLine >= 8) {
                    break;
                }
                if (TextUtils.isEmpty(line)) {
                    blankLine++;
                } else {
                    blankLine = 0;
                    if (!threadName) {
                        String s = extractValue(line, THREAD_NAME_PREFIX);
                        if (!TextUtils.isEmpty(s)) {
                            oomRecord.threadName = s;
                            threadName = true;
                        }
                    }
                    if (!activity) {
                        String s = extractValue(line, ACTIVITY_PREFIX);
                        if (!TextUtils.isEmpty(s)) {
                            oomRecord.activityName = s;
                            activity = true;
                        }
                    }
                    if (!vmRss) {
                        int i = extractIntValue(line, VM_RSS_PREFIX);
                        if (i > 0) {
                            oomRecord.vmRss = i;
                            vmRss = true;
                        }
                    }
                    if (!vmSize) {
                        int i = extractIntValue(line, VM_SIZE_PREFIX);
                        if (i > 0) {
                            oomRecord.vmSize = i;
                            vmSize = true;
                        }
                    }
                    if (!threads) {
                        int i = extractIntOrZero(line, THREADS_PREFIX);
                        if (i > 0) {
                            oomRecord.threadCount = i;
                            threads = true;
                        }
                    }
                    if (!openedFiles) {
                        int i = extractOpenedFileCount(line, OPENED_FILE_PREFIX);
                        if (i > 0) {
                            oomRecord.openedFileCount = i;
                            if (i >= 1000) {
                                oomRecord.openedFiles = FdReasonScanner2.readReasonFromLog(reader);
                            }
                            openedFiles = true;
                        }
                    }
                    if (!javaMem) {
                        int max = extractIntValue(line, JAVA_MAX_PREFIX);
                        if (max > 0) {
                            oomRecord.javaMax = max;
                            javaMem = true;
                        }
                    }
                    if (javaTotal <= 0) {
                        javaTotal = extractIntValue(line, JAVA_TOTAL_PREFIX);
                    }
                    if (javaFree <= 0) {
                        javaFree = extractIntValue(line, JAVA_FREE_PREFIX);
                        // javaUsed is updated whenever both values are non-negative. Example:
                        // JavaTotal 262144 and JavaFree 62144 give 200000.
                        if (javaTotal >= 0 && javaFree >= 0) {
                            oomRecord.javaUsed = javaTotal - javaFree;
                        }
                    }
                    if (!nativeMem) {
                        int i = extractNativeValue(line, NATIVE_PREFIX);
                        if (i > 0) {
                            oomRecord.nativeSize = i;
                            nativeMem = true;
                        }
                    }
                    if ((threadName &&
                        activity &&
                        vmSize &&
                        vmRss &&
                        threads &&
                        openedFiles &&
                        javaMem &&
                        javaTotal > 0 &&
                        javaFree > 0 &&
                        nativeMem)
                        || line.contains(LOG_END_MARKER)) {
                        break;
                    }
                }
            }
            // 读完后删除
            crash.delete();
        } catch (Throwable ex) {
            TaurusLog.errorWithThrowable(TAG, "[checkNativeCrashLog]error: ", ex);
        }

        classifyOom(oomRecord, false, false);
        return oomRecord;
    }

    /**
     * Prefixes are matched at the start of the raw log line, except NATIVE_PREFIX, which is
     * matched after leading spaces are trimmed.
     */
    private static final String THREAD_NAME_PREFIX = "Thread Name:";
    private static final String ACTIVITY_PREFIX = "_controller:";
    private static final String VM_SIZE_PREFIX = "VmSize:";
    private static final String VM_RSS_PREFIX = "VmRSS:";
    private static final String OOM_ERROR_CLASS = "java.lang.OutOfMemoryError";
    private static final String QUOTE = "'";
    private static final String LOG_END_MARKER = "log end:";
    private static final String THREADS_PREFIX = "Threads:";
    private static final String OPENED_FILE_PREFIX = "opened file count:";
    private static final String MAX_MEMORY_PREFIX = "MaxMemory:";
    private static final String TOTAL_MEMORY_PREFIX = "TotalMemory:";
    private static final String FREE_MEMORY_PREFIX = "FreeMemory:";
    private static final String JAVA_MAX_PREFIX = "JavaMax:";
    private static final String JAVA_TOTAL_PREFIX = "JavaTotal:";
    private static final String JAVA_FREE_PREFIX = "JavaFree:";
    private static final String NATIVE_PREFIX = "Native";

    /**
     * Example: cache dir "/data/user/0/x/cache", process "main" and lang "java" give
     * "/data/user/0/x/cache/main_java_crash.log". Returns null for a null context, an empty
     * process or lang, or a missing cache dir.
     */
    public static String getCrashLogPath(Context context, String process, String lang) {
        if (context == null || TextUtils.isEmpty(process) || TextUtils.isEmpty(lang)) {
            return null;
        }

        File file = context.getCacheDir();
        if (file != null) {
            return file.getAbsolutePath() + File.separator + process + "_" + lang + "_crash.log";
        }
        return null;
    }

    /**
     * Removes every occurrence of the prefix and all single quotes, then trims, so "Thread Name:
     * 'main'" gives "main". Null means the line did not start with the prefix.
     */
    private String extractValue(String line, String prefix) {
        if (line.startsWith(prefix)) {
            return line.replace(prefix, "").replace(QUOTE, "").trim();
        }
        return null;
    }

    /**
     * Strips "kB" before parsing, so "VmRSS:   183456 kB" gives 183456. Other lines give -1, so
     * callers accept only positive results.
     */
    private int extractIntValue(String line, String prefix) {
        if (line.startsWith(prefix)) {
            return LongParser.parseInt(
                line.replace(prefix, "")
                    .replace("kB", "")
                    .trim(),
                -1);
        }
        return -1;
    }

    /**
     * Like extractIntValue but without removing the unit, and 0 instead of -1 when the prefix is
     * absent.
     */
    private int extractIntOrZero(String line, String prefix) {
        if (line.startsWith(prefix)) {
            return LongParser.parseInt(line.replace(prefix, "").trim(), 0);
        }
        return 0;
    }

    /**
     * 解析打开文件数量（取前缀之后、第一个逗号之前的数值）
     */
    private int extractOpenedFileCount(String line, String prefix) {
        // Needs a comma after the number: "opened file count: 1024, ..." gives 1024, while a line
        // with no comma gives 0.
        if (line.startsWith(prefix)) {
            int length = line.indexOf(",");
            if (length > -1) {
                return LongParser.parseInt(line.substring(prefix.length(), length).trim(), 0);
            }
        }
        return 0;
    }

    /**
     * Expects "MaxMemory: a TotalMemory: b FreeMemory: c" on one line. Each value is shifted right
     * by 10, that is divided by 1024, so MaxMemory 536870912 stores 524288. javaUsed becomes (b >>
     * 10) - (c >> 10).
     */
    private boolean parseMemoryLine(OomRecord record, String line) {
        if (line.startsWith(MAX_MEMORY_PREFIX)) {
            int totalIndex = line.indexOf(TOTAL_MEMORY_PREFIX);
            int freeIndex = line.indexOf(FREE_MEMORY_PREFIX);
            if (totalIndex < 0 || freeIndex < 0) {
                return false;
            }
            try {
                record.javaMax = LongParser.parseInt(
                    line.substring(MAX_MEMORY_PREFIX.length(), totalIndex).trim(), 0) >> 10;
                int javaTotal = LongParser.parseInt(
                    line.substring(
                        totalIndex + TOTAL_MEMORY_PREFIX.length(), freeIndex).trim(),
                    0) >> 10;
                record.javaUsed = javaTotal - (LongParser.parseInt(
                    line.substring(freeIndex + FREE_MEMORY_PREFIX.length()).trim(), 0) >> 10);
            } catch (NumberFormatException ignored) {
            }
        }
        return false;
    }

    /**
     * 取前缀之后第一个非空白片段的数值，不含行尾最后一个字符
     */
    private int extractNativeValue(String line, String prefix) {
        // The trimmed line must start with "Native", but the start index is found in the untrimmed
        // line. The token runs from the first non-space after the prefix to the next space and
        // never includes the last character. Example: "Native 123456K" has last index 13 and
        // yields "123456".
        if (!line.trim().startsWith(prefix)) {
            return 0;
        }
        int start = line.indexOf(prefix)
            + prefix.length();
        int last = line.length() - 1;
        while (start < last
            && Character.isWhitespace(line.charAt(start))) {
            start++;
        }
        int index = start;
        while (index < last && !Character.isWhitespace(line.charAt(index))) {
            index++;
        }
        if (start >= 0 && index >= 0) {
            return LongParser.parseInt(line.substring(start, index).trim(), 0);
        }
        return 0;
    }

    private void classifyOom(OomRecord record, boolean java, boolean javaOom) {
        int reason;
        // The first test that matches wins, so the order is a priority. 1: ActivityUtils.is64Bit()
        // is false and vmSize / 1024 / 1024 is at least 3.5 (3670016 gives 3.5). 2: at least 1000
        // open files. 3: Java heap use over 90% of max (480000 of 524288 is about 0.92). 4: native
        // size over 70% of RSS, native logs only. 5: more than 500 threads.
        if (!ActivityUtils.is64Bit() && (record.vmSize / 1024f / 1024f >= 3.5f)) {
            reason = 1;
        } else if (record.openedFileCount >= 1000) {
            reason = 2;
        } else if (record.javaMax > 0 && ((float) record.javaUsed / record.javaMax) > 0.9f) {
            reason = 3;
        } else if (!java && record.vmRss > 0 && (float) record.nativeSize / record.vmRss > 0.7f) {
            reason = 4;
        } else if (record.threadCount > 500) {
            reason = 5;
        } else {
            reason = -1;
        }

        // An OutOfMemoryError in the Java log with no numeric sign still counts as an OOM, with
        // reason 0.
        if (reason == -1 && javaOom) {
            reason = 0;
        }

        record.reason = reason;
        if (reason == -1) {
            record.oomType = TYPE_NONE;
        } else {
            // The type follows which log was read, not the reason: a native log showing high Java
            // heap use is still TYPE_NATIVE.
            record.oomType = java ? TYPE_JAVA : TYPE_NATIVE;
        }
    }

    /**
     * One parsed log. Numeric fields stay 0 when their lines are missing, and the ratio tests in
     * classifyOom then skip their reasons because they require a positive divisor.
     */
    public static class OomRecord {
        public int oomType = TYPE_NONE;
        public String threadName, activityName;
        public int vmSize = 0, vmRss = 0;
        public int reason = 0;

        public int javaMax;
        public int javaUsed;
        public int nativeSize;
        public int threadCount;
        public int openedFileCount;
        public String openedFiles = FdReasonScanner2.NONE;
    }

    /**
     * 提交OOM数据
     */
    private void commitOomRecord(OomRecord record) {
        // Sends process, thread and activity as dimensions and oomType and vmSize as measures,
        // then logs a one-line summary. TYPE_NONE records are committed too, so exits without an
        // OOM are also counted.
        if (record == null) {
            return;
        }
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(PROCESS_NAME_DIMENSION, processName);
        dimensionValueSet.setValue(THREAD_NAME_DIMENSION, record.threadName);
        dimensionValueSet.setValue(ACTIVITY_NAME_DIMENSION, record.activityName);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(OOM_TYPE_MEASURE, record.oomType);
        measureValueSet.setValue(VM_SIZE_MEASURE, record.vmSize);

        Tracker2.getMonitor().commit(
            MODULE_NAME,
            SCAN_OOM_ERROR_POINT,
            dimensionValueSet,
            measureValueSet);

        StringBuilder sb = new StringBuilder();
        sb.append("[checkOutOfMemError]");
        if (record.oomType == TYPE_NONE) {
            sb.append("No OOM occurred.");
        } else {
            sb.append("OOM occurred, ")
                .append("type: ")
                .append(record.oomType == TYPE_JAVA ? "java" : "native")
                .append(", occurred_process: ")
                .append(processName)
                .append(", occurred_thread: ")
                .append(record.threadName)
                .append(", activity_name: ")
                .append(record.activityName)
                .append(", vm_size: ")
                .append(record.vmSize)
                .append(", vm_rss: ")
                .append(record.vmRss);
        }
        TaurusLog.warn(TAG, sb.toString());
    }

    static class PendingRecord {
        public boolean flag;
        public int type;
        public int count;

        private PendingRecord() {}
    }

    private void recordCrashToday() {
        // Keeps a per-day counter. A stored day that differs from today clears the day, the count
        // and both alarm flags. apply() updates the in-memory preferences at once, so the getInt
        // below then reads 0. Example: count 3 from an earlier day becomes 1, while the same day
        // gives 4. An empty stored day skips the reset.
        SharedPreferences sp = AnrFixManager.getSharedPreferences(PREFS_NAME);
        SharedPreferences.Editor editor = sp.edit();
        String lastDay = sp.getString(KEY_CRASHED_DAY, "");
        String today = today();
        if (!TextUtils.isEmpty(lastDay) && !TextUtils.equals(lastDay, today)) {
            editor.remove(KEY_CRASHED_DAY);
            editor.remove(KEY_CRASHED_TIMES);

            editor.putBoolean(KEY_WARN_ALARMED, false);
            editor.putBoolean(KEY_ERROR_ALARMED, false);

            editor.apply();
        }
        editor.putString(KEY_CRASHED_DAY, today);
        int crashTimes = sp.getInt(KEY_CRASHED_TIMES, 0);
        crashTimes++;
        editor.putInt(KEY_CRASHED_TIMES, crashTimes);
        editor.apply();
    }

    /**
     * Formats the date as yyyyMMdd in the default locale, so days compare as plain strings.
     */
    private String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }
}
