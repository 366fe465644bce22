/*
 * Routes app log calls through one swappable LogImpl held in a static field. By default that
 * implementation forwards to android.util.Log when the message's level passes a shared threshold.
 * Each v/d/i/w/e overload builds the final text, by formatting arguments or appending an exception
 * chain, then prefixes the caller's class, method and line taken from the stack and hands it to
 * the current LogImpl. Level, flush and close calls go to that same implementation, and a device
 * description string is assembled once when the class loads.
 */
package com.garsadex.atrust.SdpLog;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * This class provides the APIs for apps to write their own logs.
 */

public class Log {

	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int FATAL = 7;

	private static final String TAG = "Log";
	/**
	 * Threshold used by the default sink, and returned by getLogLevel when no sink is set;
	 * starting at INFO, VERBOSE and DEBUG messages are skipped until it is lowered.
	 */
	private static int sLevel = INFO;
	private static LogImpl sDefaultLog = new LogImpl() {
		@Override
		public void println(int level, String tag, String msg) {
			// Messages below the threshold are discarded: with sLevel 4 (INFO), a DEBUG call (3)
			// returns here because 4 > 3.
			if (sLevel > level)
				return;
			switch (level) {
			case VERBOSE:
				android.util.Log.v(tag, msg);
				break;
			case DEBUG:
				android.util.Log.d(tag, msg);
				break;
			case INFO:
				android.util.Log.i(tag, msg);
				break;
			case WARN:
				android.util.Log.w(tag, msg);
				break;
			case ERROR:
				android.util.Log.e(tag, msg);
				break;
			default:
				break;
			}
		}

		@Override
		public int getLogLevel() {
			return sLevel;
		}

		@Override
		public void setLogLevel(int level) {
			sLevel = level;
		}

		@Override
		public void flush(boolean needFsync) {
		}

		@Override
		public void close() {
		}
	};

	/**
	 * Current sink; every logging method checks it for null first, so setting it to null turns all
	 * output into no-ops.
	 */
	private static LogImpl sLogImpl = sDefaultLog;

	/**
	 * Contract for a pluggable sink. The static methods never compare levels themselves, so any
	 * filtering by level is done only inside the sink's println.
	 */
	public interface LogImpl {
		void println(int level, String tag, String msg);

		void setLogLevel(int LOG_LEVEL);

		int getLogLevel();

		void flush(boolean needFsync);

		void close();
	}

	public static LogImpl getImpl() {
		return sLogImpl;
	}

	/**
	 * Replaces the sink for all later calls; the previous one is neither flushed nor closed here.
	 */
	public static void setLogImpl(LogImpl impl) {
		sLogImpl = impl;
	}

	public static void close() {
		if (null != sLogImpl) {
			sLogImpl.close();
		}
	}
	public static void flush(boolean needFsync) {
		if (null != sLogImpl) {
			sLogImpl.flush(needFsync);
		}
	}

	/**
	 * Falls back to the shared threshold only when no sink is installed.
	 */
	public static int getLogLevel() {
		if (null != sLogImpl) {
			return sLogImpl.getLogLevel();
		}
		return sLevel;
	}

	/**
	 * The announcement is logged at INFO through the current sink before the new level is set, so
	 * it is filtered by the old level.
	 */
	public static void setLevel(int level) {
		i(TAG, "Update log level:" + level);
		if (null != sLogImpl) {
			sLogImpl.setLogLevel(level);
		}
	}


	/**
	 * Walks the cause chain, appending each throwable's full printed stack trace after a newline;
	 * a null argument yields a fixed placeholder text rather than an empty string.
	 */
	public static String getExceptionContent(Throwable e){
		if (null == e) return "unknown exception";
		StringBuilder exceptionContent = new StringBuilder("");
		while (null != e) {
			final StringWriter writer = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			exceptionContent.append(String.format("%s%s", "\n", writer.toString()));
			e = e.getCause();
		}
		return exceptionContent.toString();
	}

	private static String logStringFormat(String message, StackTraceElement stackTraceElement){
		String fullClassName = stackTraceElement.getClassName();
		String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		return String.format(Locale.CHINA,
				"[%s:%s:%d] %s",
				className,
				stackTraceElement.getMethodName(),
				stackTraceElement.getLineNumber(),
				message);
	}


	//--------------------------------- String message logging ---------------------------
	public static void v(String tag, String msg) {
		if (sLogImpl == null)
			return;
		// Index 0 is this method itself, so index 1 is the frame of the code that called v. The
		// location prefix therefore names the caller, and calling through another wrapper would
		// report that wrapper instead.
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(msg, ste);
		sLogImpl.println(VERBOSE, tag, finalMessage);
	}

	public static void d(String tag, String msg) {
		if (sLogImpl == null)
			return;
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(msg, ste);
		sLogImpl.println(DEBUG, tag, finalMessage);
	}

	public static void i(String tag, String msg) {
		if (sLogImpl == null)
			return;
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(msg, ste);
		sLogImpl.println(INFO, tag, finalMessage);
	}

	public static void w(String tag, String msg) {
		if (sLogImpl == null)
			return;
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(msg, ste);
		sLogImpl.println(WARN, tag, finalMessage);
	}

	public static void e(String tag, String msg) {
		if (sLogImpl == null)
			return;
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(msg, ste);
		sLogImpl.println(ERROR, tag, finalMessage);
	}

	//--------------------------------- String message with Throwable -------------------------
	public static void v(String tag, String message, Throwable tr) {
		if (sLogImpl == null)
			return;
		// The exception text goes after the caller's message and before the location prefix is
		// added; a null Throwable appends the placeholder from getExceptionContent.
		message += getExceptionContent(tr);
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(message, ste);
		sLogImpl.println(VERBOSE, tag, finalMessage);
	}

	public static void d(String tag, String message, Throwable tr) {
		if (sLogImpl == null)
			return;
		message += getExceptionContent(tr);
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(message, ste);
		sLogImpl.println(DEBUG, tag, finalMessage);
	}

	public static void i(String tag, String message, Throwable tr) {
		if (sLogImpl == null)
			return;
		message += getExceptionContent(tr);
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(message, ste);
		sLogImpl.println(INFO, tag, finalMessage);
	}

	public static void w(String tag, String message, Throwable tr) {
		if (sLogImpl == null)
			return;
		message += getExceptionContent(tr);
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(message, ste);
		sLogImpl.println(WARN, tag, finalMessage);
	}

	public static void e(String tag, String message, Throwable tr) {
		if (sLogImpl == null)
			return;
		message += getExceptionContent(tr);
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(message, ste);
		sLogImpl.println(ERROR, tag, finalMessage);
	}


	//--------------------------------- formatted String message logging ---------------------------
	public static void v(String tag, final String fmt, Object... args) {
		if (sLogImpl == null)
			return;
		String message = fmt;
		// A call with no extra arguments passes an empty array, not null, so fmt still goes
		// through String.format; only an explicit null array skips formatting. A call with two
		// Strings resolves to the plain overload, and one with a Throwable third argument resolves
		// to the exception overload.
		if (args != null) {
			message = String.format(fmt, args);
		}
		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		// A null fmt with a null array leaves message null, so an empty string is logged instead.
		String finalMessage = logStringFormat(message != null ?  message : "", ste);
		sLogImpl.println(VERBOSE, tag, finalMessage);
	}

	public static void d(String tag, final String fmt, Object... args) {
		if (sLogImpl == null)
			return;
		String message = fmt;
		if (args != null) {
			message = String.format(fmt, args);
		}
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(message != null ?  message : "", ste);
		sLogImpl.println(DEBUG, tag, finalMessage);
	}

	public static void i(String tag, final String fmt, Object... args) {
		if (sLogImpl == null)
			return;
		String message = fmt;
		if (args != null) {
			message = String.format(fmt, args);
		}
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(message != null ?  message : "", ste);
		sLogImpl.println(INFO, tag, finalMessage);
	}

	public static void w(String tag, final String fmt, Object... args) {
		if (sLogImpl == null)
			return;
		String message = fmt;
		if (args != null) {
			message = String.format(fmt, args);
		}
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(message != null ?  message : "", ste);
		sLogImpl.println(WARN, tag, finalMessage);
	}

	public static void e(String tag, final String fmt, Object... args) {
		if (sLogImpl == null)
			return;
		String message = fmt;
		if (args != null) {
			message = String.format(fmt, args);
		}
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		String finalMessage = logStringFormat(message != null ?  message : "", ste);
		sLogImpl.println(ERROR, tag, finalMessage);
	}

	/**
	 * Built once in the static initializer and never refreshed; returned by getSysInfo.
	 */
	private static final String SYS_INFO;

	static {
		StringBuilder sb = new StringBuilder();
		// Fields are appended in a fixed order as NAME:[value] pairs. If any lookup throws, the
		// catch keeps whatever was appended before it, so the string can end partway.
		try {
			sb.append("VERSION.RELEASE:[")
				.append(Build.VERSION.getRELEASE())
				.append("] VERSION.CODENAME:[")
				.append(android.os.Build.VERSION.CODENAME)
				.append("] VERSION.INCREMENTAL:[")
				.append(android.os.Build.VERSION.INCREMENTAL)
				.append("] BOARD:[")
				.append(android.os.Build.BOARD)
				.append("] DEVICE:[")
				.append(android.os.Build.DEVICE)
				.append("] DISPLAY:[")
				.append(android.os.Build.DISPLAY)
				.append("] FINGERPRINT:[")
				.append(android.os.Build.FINGERPRINT)
				.append("] HOST:[")
				.append(android.os.Build.HOST)
				.append("] MANUFACTURER:[")
				.append(android.os.Build.MANUFACTURER)
				.append("] MODEL:[")
				.append(Build.getMODEL())
				.append("] PRODUCT:[")
				.append(android.os.Build.PRODUCT)
				.append("] TAGS:[")
				.append(android.os.Build.TAGS)
				.append("] TYPE:[")
				.append(android.os.Build.TYPE)
				.append("] USER:[")
				.append(android.os.Build.USER)
				.append("]");
		} catch (Throwable e) {
			e.printStackTrace();
		}

		SYS_INFO = sb.toString();
	}


	public static String getSysInfo(){
		return SYS_INFO;
	}


}
