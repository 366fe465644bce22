/*
 * Flattens either a bot template or a bot model into one display item, recording its source in
 * kind. fromModel starts from the model's embedded template when there is one, then overrides the
 * name and icon and marks the item as a model.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotOrgObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;

public class BotItem {

    private static final int KIND_TEMPLATE = 2;
    private static final int KIND_MODEL = 1;

    public String name;
    public String subtitle;
    public String icon;
    public String desc;
    public String previewMediaId;
    public String sourceUrl;
    public BotOrgObject orgObject;
    private int kind;
    private BotModelObject model;
    private BotTemplateModelObject template;

    /**
     * After a factory call kind is 1 or 2, so the two checks are exclusive. A BotItem built
     * directly with new has kind 0 and answers false to both.
     */
    public boolean isTemplate() {
        return kind == KIND_TEMPLATE;
    }

    public boolean isModel() {
        return kind == KIND_MODEL;
    }

    /**
     * Depends on the template alone, so a model item built from a template keeps that template's
     * answer, and a model without a template returns false.
     */
    public boolean isAddableInMobile() {
        return template != null && template.canAddInMobile();
    }

    public static BotItem fromTemplate(BotTemplateModelObject tmp) {
        if (tmp != null) {
            BotItem item = new BotItem();
            item.name = tmp.name;
            item.icon = tmp.icon;
            item.desc = tmp.desc;
            item.previewMediaId = tmp.previewMediaId;
            item.desc = tmp.desc;
            item.sourceUrl = tmp.sourceURL;
            item.kind = KIND_TEMPLATE;
            item.template = tmp;
            item.orgObject = tmp.botOrgObject;
            return item;
        }
        return null;
    }

    public BotTemplateModelObject getTemplate() {
        return template;
    }

    public BotModelObject getModel() {
        return model;
    }

    /**
     * For a model, desc, previewMediaId, sourceUrl and orgObject come from its template and stay
     * null when it has none.
     */
    public static BotItem fromModel(BotModelObject model) {
        if (model != null) {
            BotItem item = fromTemplate(model.botTemplateModelObject);
            if (item == null) {
                item = new BotItem();
            }
            item.name = model.name;
            item.icon = model.icon;
            item.kind = KIND_MODEL;
            item.model = model;
            return item;
        }
        return null;
    }

}
