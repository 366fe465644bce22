/*
 * Text helpers of the test library: the size in bytes (UTF-8) of a JSON object's text, and the
 * full stack trace of a throwable as text.
 */
package test.tinyapp.alipay.com.testlib.util;

import com.alibaba.fastjson.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class StringUtil {

    public static long getSize(JSONObject object) {
        if (object == null) {
            return 0;
        }
        return object.toJSONString().getBytes(StandardCharsets.UTF_8).length;
    }

    public static String exceptionToString(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
