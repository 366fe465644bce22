/*
 * Read-only holder for the template-level fields of an alert card list result: the result and
 * template extension objects, the template name and the template id, all copied once at
 * construction.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardListResult;

/**
 * 模板信息
 */
public class TemplateInfo {
    private JSONObject resultExt;
    private JSONObject templateExt;
    private String templateName;
    private String templateId;

    /**
     * result must not be null; the two JSON objects are the same instances the result holds, so
     * changes to them show through here.
     */
    public TemplateInfo(AlertCardListResult result) {
        resultExt = result.resultExt;
        templateExt = result.templateExt;
        templateName = result.templateName;
        templateId = result.templateId;
    }

    public JSONObject getResultExt() {
        return resultExt;
    }

    public JSONObject getTemplateExt() {
        return templateExt;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateId() {
        return templateId;
    }
}
