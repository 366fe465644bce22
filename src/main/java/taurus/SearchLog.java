/*
 * Static logging front end that passes every message to Logger8 with the fixed tag TAG first and
 * the caller's class tag second.
 */
package taurus;

public class SearchLog {

   private static String TAG = "TaurusSearch";

   public static String getClassTag(Class<?> clazz) {
      // Returns the simple class name, which is empty for anonymous classes.
      return clazz.getSimpleName();
   }

   public static int verbose(String classTag, String msg) {
      Logger8.verbose(TAG,classTag, msg);
      return 0;
   }
   public static int debug(String classTag, String msg) {
      Logger8.debug(TAG,classTag, msg);
      return 0;
   }
   public static int info(String classTag, String msg) {
      Logger8.info(TAG,classTag, msg);
      return 0;
   }
   public static int warn(String classTag, String msg) {
      Logger8.warn(TAG,classTag, msg);
      return 0;
   }

   /**
    * Delegates with a null Throwable, so it ends up in Logger8.error like the three-argument
    * debug.
    */
   public static int debug2(String classTag, String msg) {
      return debug(classTag,msg,null);
   }
   public static int error(String classTag, String msg, Throwable e){
      Logger8.error(TAG, classTag, msg, e);
      // Returns -1, while every other method returns 0.
      return -1;
   }
   /**
    * Routes through Logger8.error, not Logger8.debug.
    */
   public static int debug(String classTag, String msg, Throwable e){
      Logger8.error(TAG, classTag, msg, e);
      return 0;
   }

   /**
    * Passes subTag where the other methods pass the class tag, discards classTag, and returns 0
    * through debug.
    */
   public static int error(String classTag,String subTag, String msg, Throwable e){
      return debug(subTag, msg, e);
   }
}
