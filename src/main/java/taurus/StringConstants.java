package taurus;

public abstract class StringConstants {
    public static final String EMPTY = "";
    public static final String SPACE = " ";
    public static final String EQUALS_SIGN = "=";
    public static final String AMPERSAND_SIGN = "&";
    public static final String QUESTION_SIGN = "?";
    public static final String TRUE_TEXT = "true";
    public static final String FALSE_TEXT = "false";
    public static final String CANCEL_TEXT = "cancel";
    public static final String NULL_TEXT = "null";
    public static final String SUCCESS_TEXT = "success";
    public static final String FAIL_TEXT = "fail";
    public static final String ZERO_TEXT = "0";
    public static final String SEMICOLON_SIGN = ";";
    public static final String AT_SIGN = "@";
    public static final String COMMA_SIGN = ",";
    public static final String FILE_PREFIX = "file://";
}
