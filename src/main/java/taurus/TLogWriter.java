/*
 * Implements Logger17 by handing each call to ThreadHelper. The submitted task formats the
 * arguments and writes them as an error-level TLog entry under the "apm" module with the given
 * key.
 */
package taurus;

import com.taobao.tao.log.TLog;

import java.util.Map;

import org.json.JSONObject;

public class TLogWriter implements Logger17 {
    @Override
    public void log(final String key, final Object... data) {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions from formatting or TLog are printed inside the task and never reach
                // the caller.
                try {
                    TLog.loge("apm", key, formatArgs(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    
    /**
     * Null arguments are skipped and each remaining one gets a "->" prefix, so ("a", null, 3)
     * becomes "->a->3". A null or empty array yields "".
     */
    private String formatArgs(Object... args) {
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (arg == null) continue;
            
            String argStr;
            // Map arguments are rendered as JSON objects and everything else through toString.
            if (arg instanceof Map) {
                argStr = mapToJson((Map) arg);
            } else {
                argStr = arg.toString();
            }
            
            sb.append("->").append(argStr);
        }
        
        return sb.toString();
    }
    
    
    private String mapToJson(Map map) {
        JSONObject obj = new JSONObject(map);
        return obj.toString();
    }

}
