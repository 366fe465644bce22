/*
 * Java side of a native command engine. getInterface asks native code for an instance, and
 * execCommand hands it a command type, arguments and a ReportDataProcessor. CppProxy wraps the
 * native pointer, rejects a zero pointer in its constructor, and frees the pointer exactly once
 * through nativeDestroy, either on an explicit destroy or when the proxy is finalized.
 */
package com.alibaba.dingtalk.safeguard;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.CommandArgv;
import taurus.ReportDataProcessor;
import taurus.SafeGuardLocationManager;

public abstract class SafeGuardInterface {
	public abstract String execCommand(CommandType cmdName, CommandArgv cmdArgv, ReportDataProcessor processor);
	
	public static void setLocationManager(SafeGuardLocationManager locationManager) {
		CppProxy.setLocationManager(locationManager);
	}
	
	public static SafeGuardInterface getInterface() {
		return CppProxy.getInterface();
	}
	
	static final class CppProxy extends SafeGuardInterface {
		private final long nativeRef;
		
		/**
		 * getAndSet makes destroy run its body once: whichever call comes first, from user code or
		 * from finalize, releases the native object, and later calls do nothing.
		 */
		private final AtomicBoolean destroyed = new AtomicBoolean(false);
		
		private CppProxy(long nativeRef) {
			if (nativeRef == 0L) {
				throw new RuntimeException("nativeRef is zero");
			}
			this.nativeRef = nativeRef;
		}
		
		public void destroy() {
			if (!this.destroyed.getAndSet(true)) {
				nativeDestroy(this.nativeRef);
			}
		}
		
		@Override
		protected void finalize() throws Throwable {
        	destroy();
        	super.finalize();
    	}
		
		@Override
		public String execCommand(CommandType cmdName, CommandArgv cmdArgv, ReportDataProcessor processor) {
			// This check runs only when Java assertions are enabled.
			assert !destroyed.get() : "trying to use a destroyed object";
			return execCmdNative(this.nativeRef, cmdName, cmdArgv, processor);
		}
		
		private native String execCmdNative(long nativeRef, CommandType cmdName, CommandArgv cmdArgv, ReportDataProcessor processor);
		
		public static native void setLocationManager(SafeGuardLocationManager locationManager);
		
		public static native SafeGuardInterface getInterface();
		
		private native void nativeDestroy(long nativeRef);
	}
}
