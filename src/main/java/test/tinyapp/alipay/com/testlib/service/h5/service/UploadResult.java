/*
 * Carries the stat, msg and data strings parsed from an upload response's JSON body. Instances
 * come only from copyFrom within this package.
 */
package test.tinyapp.alipay.com.testlib.service.h5.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 前端数据上报结果
 */
public class UploadResult {

    private String stat;
    private String msg;
    private String data;

    private UploadResult(String stat, String msg, String data) {
        this.stat = stat;
        this.msg = msg;
        this.data = data;
    }

    /**
     * True only when stat equals "ok" ignoring case, so "OK" passes and a missing stat (null)
     * counts as failure.
     */
    public boolean uploadSuccess() {
        return "ok".equalsIgnoreCase(stat);
    }

    public String getStatCode() {
        return stat;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Keys absent from the JSON become null fields.
     */
    static UploadResult copyFrom(String jsonStr) {
        JSONObject json = JSON.parseObject(jsonStr);
        return new UploadResult(json.getString("stat"), json.getString("msg"), json.getString("data"));
    }
}
