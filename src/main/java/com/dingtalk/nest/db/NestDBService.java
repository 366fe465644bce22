/*
 * Starts a native database service for a NestManager and exposes it through the nested CppProxy.
 * initializeDB is static and returns the service created natively from the manager, an int dbType,
 * a DbConfig and a DbInitListener. An instance then reports whether initialization finished,
 * closes the database, and hands out NestDBManager objects by name, each call forwarded with the
 * stored native handle.
 */
package com.dingtalk.nest.db;

import com.dingtalk.nest.core.NestManager;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.DbConfig;
import taurus.DbInitListener;

public abstract class NestDBService {
     /**
      * A long, while the timeout parameters of NestDBManager are int, so passing this value there
      * needs an explicit cast; its unit is not fixed here.
      */
     public static final long defaultTimeout = 3000L;

     public NestDBService() {
     }

     /**
      * No instance is needed; all arguments go to native code unchanged, and nothing on the Java
      * side checks them for null.
      */
     public static NestDBService initializeDB(NestManager manager, int dbType, DbConfig config, DbInitListener listener) {
          return CppProxy.initializeDB(manager, dbType, config, listener);
     }

     public abstract boolean isInitialized();

     public abstract void closeDB();

     public abstract NestDBManager getDBManager(String name);

     static final class CppProxy extends NestDBService {
          private final long nativeRef;
          private final AtomicBoolean destroyed = new AtomicBoolean(false);

          /**
           * Private and not called from Java here, so a service proxy only comes from native code;
           * a zero handle throws.
           */
          private CppProxy(long nativeRef) {
               if (nativeRef == 0L) {
                    throw new RuntimeException("nativeRef is zero");
               } else {
                    this.nativeRef = nativeRef;
               }
          }

          private native void nativeDestroy(long nativeRef);

          /**
           * The first call sees false from getAndSet and calls nativeDestroy; repeated calls do
           * nothing.
           */
          public void destroy() {
               boolean wasDestroyed = this.destroyed.getAndSet(true);
               if (!wasDestroyed) {
                    this.nativeDestroy(this.nativeRef);
               }

          }

          /**
           * Lets collection of the proxy trigger nativeDestroy when destroy was never called.
           */
          @Override
          protected void finalize() throws Throwable {
               this.destroy();
               super.finalize();
          }

          @Override
          public boolean isInitialized() {
               assert !this.destroyed.get() : "trying to use a destroyed object";

               return this.isInitializedNative(this.nativeRef);
          }

          private native boolean isInitializedNative(long nativeRef);

          @Override
          public void closeDB() {
               assert !this.destroyed.get() : "trying to use a destroyed object";

               this.closeDBNative(this.nativeRef);
          }

          private native void closeDBNative(long nativeRef);

          @Override
          public NestDBManager getDBManager(String name) {
               assert !this.destroyed.get() : "trying to use a destroyed object";

               // The name goes to native code unchanged; which names are accepted and what comes
               // back for an unknown one are decided natively.
               return this.getDBManagerNative(this.nativeRef, name);
          }

          private native NestDBManager getDBManagerNative(long nativeRef, String name);

          public static native NestDBService initializeDB(NestManager manager, int dbType, DbConfig config, DbInitListener listener);
     }
}
