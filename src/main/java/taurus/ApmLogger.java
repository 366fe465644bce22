/*
 * Wraps android.util.Log under one tag, gated by a static switch: each level method appends its
 * arguments to the pattern and logs only after setEnabled(true) has been called.
 */
package taurus;

import android.util.Log;

public class ApmLogger {

	private ApmLogger(){}
	
	private static final String TAG = "APMLogger";
    
	private static final boolean verbose = false;
	
	/**
	 * Starts false, so every level method stays silent until setEnabled(true) is called.
	 */
	private static boolean enabled = false;

	public static boolean getEnabled(){
		return enabled ;
	}
	
	public static void setEnabled(boolean enabled){
		ApmLogger.enabled = enabled;
	}

	public static void info(String pattern,Object...  objs) {
		
		if (enabled) {
			Log.i(TAG, pattern + ":" + joinArgs(objs));
		}
	}

	public static void debug(String pattern, Object... objs) {
		if (enabled) {
			Log.d(TAG, pattern + ":" + joinArgs(objs));
		}
	}

	public static void error(String pattern, Object... objs) {
		if (enabled) {
			Log.e(TAG, pattern + ":" + joinArgs(objs));
		}
	}

	public static void warn(String pattern,Object... objs) {

		if (enabled) {
			Log.w(TAG, pattern + ":" + joinArgs(objs));
		}
		
	}

	public static void logThrowable(Throwable e) {
		// Throwables are not logged.
	}

	/**
	 * Emits each non-null argument prefixed by "->" and skips nulls; for ("a", null, 3) the result
	 * is "->a->3", and a null array gives "".
	 */
	private static String joinArgs(Object...args){
		if(null != args){
			StringBuilder sb = new StringBuilder();
			for(Object arg : args){
				if(null != arg){
					sb.append("->");
					sb.append(arg.toString());
				}
			}
			return sb.toString();
		}else{
			return "";
		}

	}

}
