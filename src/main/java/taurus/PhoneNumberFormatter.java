/*
 * Normalizes, formats, masks and checks phone-number strings for calling and logging. Most methods
 * are independent static transforms. mergeNumbers chains stripInternationalPrefix and encodeForUri
 * and logs through maskNumber, while matchesMaskedNumber compares a masked number against one
 * passed through stripCountryCode. Empty input yields "", null or false depending on the method,
 * so callers must handle each return style.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PhoneNumberFormatter - phone number utilities
 *
 */
public class PhoneNumberFormatter {
    private static final String TAG = PhoneNumberFormatter.class.getSimpleName();
    /**
     * Three-digit prefixes after which formatPhoneNumber inserts the dash; only the keys are read
     * here.
     */
    private static Map<String, String> cityCodes = new HashMap<String, String>() {
        {
            put("010", "北京");
            put("020", "广州");
            put("021", "上海");
            put("022", "天津");
            put("023", "重庆");
            put("024", "沈阳");
            put("025", "南京");
            put("027", "武汉");
            put("028", "成都");
            put("029", "西安");
        }
    };

    // Format phone number to "010-12345678" style, prefixes such as "010", "020" are regarded
    // as city code, otherwise the first four digits are regarded as the area code
    public static String formatPhoneNumber(String num) {
        if (TextUtils.isEmpty(num)) {
            return "";
        }

        // A number whose first three digits are a key of cityCodes is split after three digits,
        // any other after four: "01012345678" gives "010-12345678" and "05711234567" gives
        // "0571-1234567". Empty input returns "", and input shorter than four characters is
        // returned unchanged.
        if (num.length() < 4) {
            return num;
        }
        String sub = num.substring(0, 3);
        boolean isCityCode = cityCodes.containsKey(sub);
        if (isCityCode) {
            return num.substring(0, 3) + "-" + num.substring(3);
        } else {
            return num.substring(0, 4) + "-" + num.substring(4);
        }
    }

    public static String extractDigits(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // Removes everything except digits and '+', so "+86 (138) 0000-0000" becomes
        // "+8613800000000". Empty input gives null rather than "".
        Pattern pattern = Pattern.compile("[^0-9+]");
        return pattern.matcher(number).replaceAll("").trim();
    }

    public static String stripCountryCode(String number) {
        // Removes at most one leading China prefix and passes anything else through unchanged.
        // "+86-" is tested before "+86" so the dash goes too: "+86-13800000000" and
        // "008613800000000" both give "13800000000".
        if (StringUtils2.isEmpty(number)) {
            return "";
        } else if (number.startsWith("86")) {
            number = number.substring(2);
        } else if (number.startsWith("+86-")) {
            number = number.substring(4);
        } else if (number.startsWith("+86")) {
            number = number.substring(3);
        } else if (number.startsWith("0086")) {
            number = number.substring(4);
        }

        return number;
    }

    public static boolean isLocalNumber(String calleeNumber) {
        // Accepts 7 or 8 characters starting with none of '0', '1' or '+', so "62345678" passes
        // while "12345678" and "01012345" do not.
        return !TextUtils.isEmpty(calleeNumber)
                && (calleeNumber.length() == 7 || calleeNumber.length() == 8)
                && !calleeNumber.startsWith("0")
                && !calleeNumber.startsWith("1")
                && !calleeNumber.startsWith("+");
    }

    /**
     * Merge a phone number with its country code.
     *
     * @param countryCode E.g.60
     * @param number      E.g.16666666
     * @return the merged number without dashes, or null if number is empty
     */
    public static String mergeNumbers(String countryCode, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }

        // Only the masked form of the number reaches the log.
        Logger3.log("tele_conf", TAG,
                StringUtils2.concat(new String[]{"merge number ", countryCode, ", ", maskNumber(number)}));
        // A mainland mobile number already carrying 86, with or without one dash, gets a leading
        // '+' and countryCode is ignored. For example, "86-13800000000" becomes "+8613800000000"
        // once encodeForUri drops the dash.
        Pattern cnMobileNumPatter = Pattern.compile("86[-]?1[0-9]{10}");
        Matcher m = cnMobileNumPatter.matcher(number);
        if (m.matches()) {
            return encodeForUri(StringUtils2.concat(new String[]{"+", number}));
        }
        if (TextUtils.isEmpty(countryCode)) {
            return encodeForUri(number);
        }
        //some country code may be +852,00852,894,8610
        countryCode = stripInternationalPrefix(countryCode);
        if (!TextUtils.isEmpty(countryCode)) {
            return encodeForUri(StringUtils2.concat(new String[]{"+", countryCode, number}));
        }
        // Reached only when stripping leaves nothing, e.g. countryCode "+"; the number then comes
        // back without dash removal or '#' escaping.
        return number;
    }

    public static String stripInternationalPrefix(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return countryCode;
        }
        // Cuts through the first '+' and then through the first "00", so "+852", "00852" and
        // "+00852" all give "852". Codes containing neither, such as "894", are returned as is,
        // and so is empty input.
        int i = countryCode.indexOf("+");
        if (i >= 0) {
            countryCode = countryCode.substring(i + 1);
        }
        i = countryCode.indexOf("00");
        if (i >= 0) {
            countryCode = countryCode.substring(i + 2);
        }
        return countryCode;
    }

    /**
     * Build callee number to format
     * [+][COUNTRYCODE]-[PHONENUMBER].
     *
     * @param countryCode E.g.60
     * @param number      E.g.16666666
     * @return +[countryCode]-[callee]
     */
    public static String buildFullNumber(String countryCode, String number) {
        String calleeNumber;
        // With both parts the result is "+60-16666666"; with only a number it is the bare number;
        // with no number it is null whatever the country code.
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(number)) {
            calleeNumber = null;
            if (!TextUtils.isEmpty(number)) {
                calleeNumber = number;
            }
        } else {
            calleeNumber = StringUtils2.concat(new String[]{"+", countryCode, "-", number});
        }
        return calleeNumber;
    }

    public static String encodeForUri(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // Drops every dash and escapes '#' as "%23" so the result can sit in a URI: "+60-1#2"
        // becomes "+601%232". Empty input gives null.
        if (number.indexOf("-") >= 0) {
            number = number.replace("-", "");
        }

        return number.replace("#", "%23");
    }

    public static boolean matchesMaskedNumber(String sourcePhone, String targetPhone) {
        if (TextUtils.isEmpty(sourcePhone) || TextUtils.isEmpty(targetPhone)) {
            return false;
        }

        // Only the target is normalized; the source must already be a masked form such as
        // "138****1234".
        targetPhone = PhoneNumberFormatter.stripCountryCode(targetPhone);

        // Equal lengths mean the asterisks cover exactly as many characters as are hidden in the
        // target.
        if (!sourcePhone.contains("*") || sourcePhone.length() != targetPhone.length()) {
            return false;
        }

        // Splitting on runs of '*' must give exactly a head and a tail, so "138****1234" matches
        // "+8613812341234" once that is stripped to "13812341234". A source ending in '*' yields
        // one piece, because split drops trailing empty strings, and so never matches.
        String[] split = sourcePhone.split("\\*+");
        return (split != null)
                && (split.length == 2)
                && (targetPhone.startsWith(split[0]))
                && (targetPhone.endsWith(split[1]));
    }


    /**
     * mobile:138****1234
     * shorter:****5678
     */
    public static String maskNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        int len = number.length();
        // Eleven or more characters keep any leading extras, the first three of the last eleven
        // and the last four, with "****" replacing the four between: "8613812341234" gives
        // "86138****1234". Lengths 4 to 10 become "****" plus everything after the first four
        // characters, so "12345678" gives "****5678". Shorter input is returned unmasked.
        if (len >= 11) {
            String prefix = "";
            if (len > 11) {
                prefix = number.substring(0, len - 11);
            }
            String head = number.substring(len - 11, len - 8);
            String mask = "****";
            String tail = number.substring(len - 4);
            return StringUtils2.concat(new String[]{prefix, head, mask, tail});
        } else if (len >= 4) {
            return StringUtils2.concat(new String[]{"****", number.substring(4)});
        } else {
            return number;
        }
    }

    public static boolean isNonMobileLength(String number) {
        // True for any non-empty number whose length is not eleven; empty input is false.
        return !TextUtils.isEmpty(number) && number.length() != 11;
    }

    public static boolean isTooShort(String number) {
        // True for non-empty numbers under seven characters; empty input is false.
        return !TextUtils.isEmpty(number) && number.length() < 7;
    }

    public static boolean isBizNumberValid(TelBizNumInfo bizNumInfo) {
        // Requires a non-null info object flagged valid that also carries a number.
        return bizNumInfo != null && bizNumInfo.mBeValid && !TextUtils.isEmpty(bizNumInfo.mNumber);
    }
}
