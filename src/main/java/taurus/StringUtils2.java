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

	public static String concat(Object... parts) {
		return concatObjects(parts);
	}

	public static String join(Object... parts) {
		return concatObjects(parts);
	}

	public static String a(String... parts) {
		return concatStrings(parts);
	}

	public static String joinStrings(String... parts) {
		return concatStrings(parts);
	}

	public static String joinParts(String... parts) {
		return concatStrings(parts);
	}

	public static String joinTexts(CharSequence first, CharSequence second) {
		return concatObjects(first, second);
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(CharSequence s) {
		return s == null || s.toString().trim().length() == 0;
	}

	/** The first maxLength characters followed by "...", or the text itself when it is short enough. */
	public static String truncate(String text, int maxLength) {
		if (text == null || maxLength <= 0 || text.length() <= maxLength) {
			return text;
		}
		return text.substring(0, maxLength) + "...";
	}

	/** Null becomes the empty string; other text is returned trimmed. */
	public static String normalize(String text) {
		return text == null ? "" : text.trim();
	}

	/** The extension after the last dot of the last path segment, or "" when there is none. */
	public static String getSuffix(String path) {
		if (path == null) {
			return "";
		}
		int query = path.indexOf('?');
		String p = query >= 0 ? path.substring(0, query) : path;
		int slash = p.lastIndexOf('/');
		int dot = p.lastIndexOf('.');
		return dot > slash && dot < p.length() - 1 ? p.substring(dot + 1) : "";
	}

	public static String stackTraceOf(Throwable throwable) {
		return stackTraceToString(throwable);
	}

	public static String throwableToString(Throwable throwable) {
		return stackTraceToString(throwable);
	}

	public static String getStackTrace(Throwable throwable) {
		return stackTraceToString(throwable);
	}

	/**
	 * Replaces each "@openId" mention in the text with "@name" from the map; where ids share a
	 * prefix the longest one matches (resolveMentions).
	 */
	public static String replaceAtOpenIds(String text, java.util.Map<Long, String> atOpenIds) {
		return resolveMentions(text, atOpenIds, null, true);
	}

	public static String replaceAtNames(String text, java.util.Map<Long, String> atOpenIds) {
		return replaceAtOpenIds(text, atOpenIds);
	}

	/**
	 * Like replaceAtOpenIds, and also adds to ranges where each name now stands: every "@openId"
	 * whose id is in the map becomes "@name" (just "name" when withAt is false). Where ids share a
	 * prefix the longest one matches.
	 */
	public static String resolveMentions(String text, java.util.Map<Long, String> atOpenIds,
			java.util.List<MentionRange> ranges, boolean withAt) {
		if (text == null || atOpenIds == null || atOpenIds.isEmpty()) {
			return text;
		}
		StringBuilder out = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '@') {
				Long matched = null;
				int matchedLength = 0;
				for (java.util.Map.Entry<Long, String> entry : atOpenIds.entrySet()) {
					if (entry.getKey() == null || entry.getValue() == null) {
						continue;
					}
					String id = entry.getKey().toString();
					if (id.length() > matchedLength && text.startsWith(id, i + 1)) {
						matched = entry.getKey();
						matchedLength = id.length();
					}
				}
				if (matched != null) {
					int start = out.length();
					if (withAt) {
						out.append('@');
					}
					out.append(atOpenIds.get(matched));
					if (ranges != null) {
						ranges.add(new MentionRange(start, out.length()));
					}
					i += 1 + matchedLength;
					continue;
				}
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	/** Letters and digits are text and are kept even where an emoji filter would match them. */
	public static boolean shouldKeep(String text) {
		if (text == null || text.isEmpty()) {
			return false;
		}
		int cp = text.codePointAt(0);
		return Character.isLetterOrDigit(cp);
	}

	/**
	 * Index letter of a name's pinyin, as contact lists group and sort by: its first character in
	 * upper case when that is a Latin letter, else the fallback (also for a null or empty pinyin).
	 */
	public static char getFirstLetter(String pinyin, char fallback) {
		if (pinyin == null || pinyin.isEmpty()) {
			return fallback;
		}
		char c = Character.toUpperCase(pinyin.charAt(0));
		return c >= 'A' && c <= 'Z' ? c : fallback;
	}

	/** Name an avatar placeholder is drawn from: the trimmed name, empty for none. */
	public static String toAvatarText(String name) {
		return name == null ? "" : name.trim();
	}
}
