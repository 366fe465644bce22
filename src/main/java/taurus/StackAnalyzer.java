/*
 * Decides whether a throwable was caused by code belonging to a registered bundle, using the
 * BundlePackageInfo list from the package holder. The frames of the throwable and of every cause
 * are flattened into one list. That list is scanned from the top and stops at the first android.
 * or androidx. frame. The text gathered before that point is checked against each info's c
 * entries. analyze also records which bundle matched and the first and last matching entries for
 * CrashHandler's saved record.
 */
package taurus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StackAnalyzer {
    /**
     * The message and class names seen before the first system frame are collected. The result is
     * true when some non-null one of them contains a c entry, as in analyze. An empty
     * or null bundle list gives false.
     */
    public static boolean isFromBundle(Throwable e) {
        List<BundlePackageInfo> bundlePackageInfoList = EntranceGuard.getInstance().getPackageNameHolder().getBundlePackageInfoList();
        if (bundlePackageInfoList == null || bundlePackageInfoList.size() == 0) {
            return false;
        }
        String errMsg = e.getMessage();
        List<StackTraceElement> stackTraceElements = getAllStackTraces(e);
        List<String> targetList = new ArrayList<>();
        targetList.add(errMsg);
        for (StackTraceElement t: stackTraceElements) {
            if (t == null) {
                continue;
            }
            if (isSystemFrame(t)) {
                break;
            }
            targetList.add(t.getClassName());
        }
        for (BundlePackageInfo bundlePackageInfo: bundlePackageInfoList) {
            for (String prefix: bundlePackageInfo.c) {
                for (String target : targetList) {
                    if (target != null && target.contains(prefix)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null or empty bundle list yields a miss without looking at the throwable.
     */
    public static AnalysisResult analyze(Throwable e) {
        List<BundlePackageInfo> bundlePackageInfoList = EntranceGuard.getInstance().getPackageNameHolder().getBundlePackageInfoList();
        if (bundlePackageInfoList == null || bundlePackageInfoList.size() == 0) {
            return new AnalysisResult(false);
        }
        String errMsg = e.getMessage();
        List<StackTraceElement> stackTraceElements = getAllStackTraces(e);
        List<String> targetList = new ArrayList<>();
        // The message is the first target when it is non-null, so a bundle name in the message
        // alone can produce a hit.
        if (errMsg != null) {
            targetList.add(errMsg);
        }
        for (StackTraceElement t: stackTraceElements) {
            if (t == null) {
                continue;
            }
            // The scan stops at the first framework frame, except
            // ActivityCompat.requestPermissions, which is passed over. The stop applies to the
            // flattened list, so cause frames are scanned only if no such frame comes before them.
            if (isSystemFrame(t) && !isRequestPermissionsFrame(t)) {
                break;
            }
            if (matchesBundle(t, bundlePackageInfoList)) {
                StringBuilder sb = new StringBuilder();
                sb.append(t.getClassName()).append("|").append(t.getMethodName()).append("|").append(t.getLineNumber());
                targetList.add(sb.toString());
            }
        }
        String bundleId = null;
        String firstItem = null;
        String lastItem = null;
        // Bundles are the outer loop, so "first" means the first hit in bundle and entry order,
        // not stack order. Example: c = ["com.x"] and targets "com.x.A|run|12", "com.x.B|go|3"
        // give first = the A entry and last = the B entry, with bundleId taken from that info's a.
        // With a single hit, last stays null. A target matching several entries is counted once
        // for each entry.
        for (BundlePackageInfo bundlePackageInfo: bundlePackageInfoList) {
            for (String prefix: bundlePackageInfo.c) {
                for (String target : targetList) {
                    if (target.contains(prefix)) {
                        if (firstItem == null) {
                            firstItem = target;
                            bundleId = bundlePackageInfo.a;
                        } else {
                            lastItem = target;
                        }
                    }
                }
            }
        }
        if (firstItem != null) {
            return new AnalysisResult(true, bundleId, lastItem, firstItem);
        } else {
            return new AnalysisResult(false);
        }
    }

    /**
     * Frames are matched with startsWith here, while the final pass uses contains on the whole
     * target string.
     */
    private static boolean matchesBundle(StackTraceElement element, List<BundlePackageInfo> bundlePackageInfoList) {
        for (BundlePackageInfo bundlePackageInfo: bundlePackageInfoList) {
            for (String prefix: bundlePackageInfo.c) {
                if (element.getClassName().startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isSystemFrame(StackTraceElement element) {
        return element.getClassName().startsWith("android.")
                || element.getClassName().startsWith("androidx.");
    }

    private static boolean isRequestPermissionsFrame(StackTraceElement element) {
        return element.getClassName().equals("androidx.core.app.ActivityCompat")
                && element.getMethodName().equals("requestPermissions");
    }

    /**
     * The returned list is the throwable's own frames first, then each cause's frames in order
     * from the nearest cause outward.
     */
    public static List<StackTraceElement> getAllStackTraces(Throwable e) {
        // collect all stacktrace elements
        List<StackTraceElement> stackTraceElements = new ArrayList<>(Arrays.asList(e.getStackTrace()));
        e = e.getCause();
        while (e != null) {
            stackTraceElements.addAll(Arrays.asList(e.getStackTrace()));
            e = e.getCause();
        }
        return stackTraceElements;
    }

    /**
     * Immutable outcome of analyze. The one-argument constructor leaves bundleId, lastStack and
     * firstStack null. On a hit, firstStack is always set and lastStack may be null.
     */
    public static class AnalysisResult {
        /**
         * Whether the crash matches bundle
         */
        public final boolean hit;
        public final String bundleId;
        public final String lastStack;
        public final String firstStack;

        public AnalysisResult(boolean hit) {
            this.hit = hit;
            this.bundleId = null;
            this.lastStack = null;
            this.firstStack = null;
        }

        public AnalysisResult(boolean hit, String bundleId, String lastStack, String firstStack) {
            this.hit = hit;
            this.bundleId = bundleId;
            this.lastStack = lastStack;
            this.firstStack = firstStack;
        }
    }
}
