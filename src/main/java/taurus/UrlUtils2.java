/*
 * Classifies URLs by comparing them with a host and paths read from ConfigResolver, and extracts
 * the action part of a URL that matches.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils2 {
   public UrlUtils2() {
   }

   public static boolean isHttpUrl(String url) {
      return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
   }

   /**
    * Requires UrlChecker to accept the URI, then a case-insensitive exact match on both host and
    * path.
    */
   public static boolean isTaurusUrl(String url) {
      if(TextUtils.isEmpty(url)) {
         return false;
      } else {
         Uri uri = Uri.parse(url);
         String taurusHost = ConfigResolver.getString(ConfigKeys5.ConfigKey2.taurus_host);
         String taurusPath = ConfigResolver.getString(ConfigKeys5.ConfigKey2.taurus_path);
         return !UrlChecker.isValid(uri)?false:!taurusHost.equalsIgnoreCase(uri.getHost())?false:taurusPath.equalsIgnoreCase(uri.getPath());
      }
   }

   /**
    * Like isTaurusUrl, but the path only has to start with the action prefix, and that prefix test
    * is case-sensitive.
    */
   public static boolean isTaurusActionUrl(String url) {
      if(TextUtils.isEmpty(url)) {
         return false;
      } else {
         Uri uri = Uri.parse(url);
         String taurusHost = ConfigResolver.getString(ConfigKeys5.ConfigKey2.taurus_host);
         String taurusActionPath = ConfigResolver.getString(ConfigKeys5.ConfigKey2.taurus_path_action);
         return !UrlChecker.isValid(uri)?false:(!taurusHost.equalsIgnoreCase(uri.getHost())?false:(TextUtils.isEmpty(uri.getPath())?false:uri.getPath().startsWith(taurusActionPath)));
      }
   }

   public static String getActionPath(String url) {
      if(!isTaurusActionUrl(url)) {
         return "";
      } else {
         Uri uri = Uri.parse(url);
         if (TextUtils.isEmpty(uri.getPath())) {
            return "";
         } else {
            String taurusActionPath = ConfigResolver.getString(ConfigKeys5.ConfigKey2.taurus_path_action);
            // replaceFirst treats the configured prefix as a regular expression; for example
            // prefix "/action/" and path "/action/open" give "open".
            return uri.getPath().replaceFirst(taurusActionPath, "");
         }
      }
   }
}
