/*
 * Formats phone numbers taken from the clipboard and truncates text by a weighted width.
 * getClipboardPhone reads the first clip item's text, extracts digits with PhoneNumberFormatter,
 * then groups them with spaces through formatPhoneNumber. truncateText weighs CJK-block characters
 * as four units against a 40-unit limit.
 */
package taurus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

public class ClipPhoneUtils {

    public static String formatPhoneNumber(String phoneNumber) {
        if (StringUtils2.isEmpty(phoneNumber)) {
            return "";
        }
        
        // Spaces and hyphens are removed first; numbers containing *, # or + come back stripped
        // but not grouped.
        String result = phoneNumber.replaceAll(" ", "");
        if (result.contains("-")) {
            result = result.replaceAll("-", "");
        }
        if (containsSpecialChars(result)) {
            return result;
        }
        
        // Only lengths 7 to 12 are grouped, and inserts go right to left so earlier offsets stay
        // valid. Example: 13812345678 (11 digits) becomes 138 1234 5678; 12 digits split 4-4-4, 8
        // split 4-4 and 7 split 3-4.
        int length = result.length();
        if (length > 6 && length <= 12) {
            DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            stringBuilder.append(result);
            
            switch (length) {
                case 12:
                    stringBuilder.insert(8, " ");
                    stringBuilder.insert(4, " ");
                    break;
                case 9:
                case 10:
                case 11:
                    stringBuilder.insert(7, " ");
                    stringBuilder.insert(3, " ");
                    break;
                case 8:
                    stringBuilder.insert(4, " ");
                    break;
                case 7:
                    stringBuilder.insert(3, " ");
                    break;
            }
            
            result = stringBuilder.toString();
        }
        
        return result;
    }

    private static boolean containsSpecialChars(String phoneNumber) {
        if (StringUtils2.isEmpty(phoneNumber)) {
            return false;
        }
        
        return phoneNumber.contains("*")
                || phoneNumber.contains("#")
                || phoneNumber.contains("+");
    }

    public static String truncateText(String text) {
        String result = "";
        if (StringUtils2.isEmpty(text)) {
            return result;
        }

        int length = text.length();
        // Text of up to 10 characters is returned whole. Longer text is cut before the character
        // that pushes the weight past 40; for example, 11 CJK characters reach 44 at index 10, so
        // the first 10 are kept.
        if (length <= 10) {
            return text;
        } else {
            result = text;
            int validLength = 0;
            for (int i = 0; i < length; i++) {
                char c = text.charAt(i);
                boolean isCJK = isCjkChar(c);
                if (isCJK) {
                    validLength += 4;
                } else {
                    validLength += 1;
                }

                if (validLength > 40) {
                    result = text.substring(0, i);
                    break;
                }
            }
            return result;
        }
    }

    public static String getClipboardPhone(Context context) {
        String clipboardText = readClipboardText(context);

        if (!TextUtils.isEmpty(clipboardText)) {
            String phoneNumber = PhoneNumberFormatter.extractDigits(clipboardText);
            
            if (!StringUtils2.isEmpty(phoneNumber)) {
                return formatPhoneNumber(phoneNumber);
            }
        }

        // Returns null when the clipboard is empty or its text has no digits.
        return null;
    }

    private static String readClipboardText(Context context) {
        // Only the first item's text is read; a clip without text yields null.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        
        if (!clipboard.hasPrimaryClip()) {
            return null;
        }
        
        String text = null;
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null && item.getText() != null) {
                text = item.getText().toString();
            }
        }
        
        return text;
    }

    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);

        // The punctuation and halfwidth/fullwidth blocks also count, so general punctuation weighs
        // four units in truncateText.
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }
}
