/*
 * Commits result statistics, given as a JSON string, to any module and point pair through the
 * STATISTICS artifact. The first time a pair is seen, it is registered with a fixed set of
 * dimensions and a result measure, and a cache prevents registering it again. The JSON provides
 * the result, the error code, the message and an extendFields string, which is itself JSON holding
 * the page and moduleId values. Input without a result commits nothing, and malformed JSON only
 * prints a stack trace.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterResultStatistics {

    private static final String KEY_ERROR_CODE = "errorCode";

    private static final String KEY_ERROR_MSG = "errorMsg";

    private static final String KEY_PAGE = "page";

    /**
     * The value "moduleId" serves both as a dimension name and as the key read from the
     * extendFields JSON.
     */
    private static final String KEY_RESULT_TYPE = "moduleId";

    private static final String KEY_EXTEND_FIELDS = "extendFields";

    private static final String KEY_RESULT = "result";

    /**
     * Keyed by the module name and point name joined through getAppendString; the value is TRUE
     * once that pair has been registered.
     */
    private static final ConcurrentHashMap<String,Boolean> sRegisterCaches = new ConcurrentHashMap<>();

    private static boolean isRegitster(String moduleName , String pointFiled){
        // A pair with no entry counts as not registered.
        Boolean isRegited = sRegisterCaches.get(StringUtils.getAppendString(moduleName ,pointFiled));
        return isRegited != null && isRegited.booleanValue();
    }

    private static void registerMonitorlog(String moduleName , String pointFiled){
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(KEY_RESULT);



        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(KEY_ERROR_CODE);
        dimensionSet.addDimension(KEY_ERROR_MSG);
        dimensionSet.addDimension(KEY_EXTEND_FIELDS);
        dimensionSet.addDimension(KEY_PAGE);
        dimensionSet.addDimension(KEY_RESULT_TYPE);

        statistics.register(moduleName ,pointFiled, dimensionSet, measureSet);

    }

    /**
     * static synchronized locks on the class, so two threads cannot both register the same pair
     * between the cache check and the put.
     */
    public static synchronized void commit(String moduleName, String pointFiled, String pStatistics) {
         try {
             JSONObject json = new JSONObject(pStatistics);
             Object resultCode = json.opt(KEY_RESULT);
             Object code = json.opt(KEY_ERROR_CODE);
             Object errorMsg = json.opt(KEY_ERROR_MSG);
             Object extendFields = json.opt(KEY_EXTEND_FIELDS);

             // Without a result field, nothing is registered or committed.
             if(resultCode==null){
                 return;
             }

             if (!isRegitster(moduleName, pointFiled)) {
                 registerMonitorlog(moduleName, pointFiled);
                 sRegisterCaches.put(StringUtils.getAppendString(moduleName, pointFiled), Boolean.TRUE);
             }

             // Only a result whose text is "1" counts as success; "0", "2" or any other value
             // records 0.0. A missing code or message is replaced by a fixed placeholder.
             boolean isSuc = String.valueOf(resultCode).equals("1");
             String errorCode = code == null ? "UNKNOWN_ERROR" : String.valueOf(code);
             String msg = errorMsg == null ? "unknown error" : String.valueOf(errorMsg);
             String extendFieldsJson = extendFields == null ? "" : String.valueOf(extendFields);
             String page = "";
             String moduleId = "";
             // If extendFields does not parse, page and moduleId stay empty, yet the commit still
             // goes ahead with the raw string in the extendFields dimension.
             if (!TextUtils.isEmpty(extendFieldsJson)) {
                 try {
                     JSONObject extendJson = new JSONObject(extendFieldsJson);
                     page = extendJson.optString(KEY_PAGE, "");
                     moduleId = extendJson.optString(KEY_RESULT_TYPE, "");
                 } catch (Exception ex) {
                     ex.printStackTrace();
                 }
             }

             Statistics statistics = (Statistics)Doraemon.getArtifact("STATISTICS");
             DimensionValueSet dimensionValueSet = DimensionValueSet.create();
             dimensionValueSet.setValue(KEY_ERROR_CODE, errorCode);
             dimensionValueSet.setValue(KEY_ERROR_MSG, msg);
             dimensionValueSet.setValue(KEY_EXTEND_FIELDS, extendFieldsJson);
             dimensionValueSet.setValue(KEY_RESULT_TYPE, moduleId);
             dimensionValueSet.setValue(KEY_PAGE, page);
             MeasureValueSet measureValueSet = MeasureValueSet.create();
             measureValueSet.setValue(KEY_RESULT, isSuc ? 1.0 : 0.0);
             statistics.commit(moduleName, pointFiled, dimensionValueSet, measureValueSet);
         } catch (JSONException e) {
             e.printStackTrace();
         }
    }
}
