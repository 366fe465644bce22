/*
 * String helpers that strip whitespace, test for empty strings, join varargs into one string
 * through a pooled builder with a StringBuilder fallback, and render a throwable's stack trace as
 * text.
 */
package taurus;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

public class StringUtils2 {
	/**
	 * Every whitespace run, including tabs and line breaks, is removed, and null input yields an
	 * empty string rather than null.
	 */
	private static Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");
	public static String removeWhitespace(String s){
		return s!=null ? whitespacePattern.matcher(s).replaceAll("") : "";
	}
	/**
	 * A string of only spaces counts as non-empty here: only null and the zero-length string
	 * return true.
	 */
	public static boolean isNullOrEmpty(String s){
		return s==null || "".equals(s);
	}
	public static String concatObjects(Object ... arr){
		if(arr==null){
			return "";
		}
		// Any Throwable from getting or using the pooled builder restarts the join with a fresh
		// StringBuilder, so the result does not depend on the pool working.
		try{
		    DDStringBuilder concat = DDStringBuilderProxy.getDDStringBuilder();
		    for (Object object : arr) {
		        concat.append(object);
		    }
		    return concat.toString();
        }catch(Throwable t){
        	// fall back to a plain StringBuilder if the pooled builder fails
        	StringBuilder concat = new StringBuilder();
			for(Object object : arr){
				concat.append(object);
			}
			return concat.toString();
        }
	}
	
	public static String concatStrings(String ...arr){
	    try{
            DDStringBuilder concat = DDStringBuilderProxy.getDDStringBuilder();
            for (String object : arr) {
                concat.append(object);
            }
            return concat.toString();
        }catch(Throwable t){
            StringBuilder concat = new StringBuilder();
            for(String object : arr){
                concat.append(object);
            }
            return concat.toString();
        }
	}
	
	/**
	 * printStackTrace writes the full trace, causes included, into the in-memory writer, whose
	 * contents are returned as one string.
	 */
	public static String stackTraceToString(Throwable throwable) {
      StringWriter out = new StringWriter();
      throwable.printStackTrace(new PrintWriter(out));
      return out.toString();
  }
}
