/*
 * Describes one selectable conference-creation mode: a type string, display texts, and default and
 * blocked flags. Subclasses supply start to act on the choice and may override decorateTemplate to
 * swap the UI template. ConfModeHelper fills these fields from server config and later rewrites
 * the default flag.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.template.UiTemplate;

public abstract class ConfModeOption {

    /**
     * 模式类型
     */
    private String type;
    //标题
    private String title;
    //介绍, 作为选择项的副描述
    private String introduction;
    //禁用时的提示语
    private String blockTips;
    //是否为默认选项
    private boolean isDefaultOption;
    //是否禁用
    private boolean block;

    /**
     * 选中模式后回调
     */
    public abstract void start(CreateConfHost createConfHost);

    public void setBlock(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setBlockTips(String blockTips) {
        this.blockTips = blockTips;
    }

    public String getBlockTips() {
        return blockTips;
    }

    /**
     * Holds the server's flag at first. ConfModeHelper.markDefaultOption then overwrites it, so at
     * most one option in a list ends up true.
     */
    public void setDefault(boolean aDefault) {
        isDefaultOption = aDefault;
    }

    public boolean isDefault() {
        return isDefaultOption;
    }

    /**
     * 返回该模式使用的 UI 模板, 默认不做修改
     */
    public UiTemplate decorateTemplate(UiTemplate uiTemplate) {
        return uiTemplate;
    }
}
