/*
 * Describes one command: its id, type, localized name and description, icon, light and dark font
 * colours, parent id and scheme link. Fields are public and can also be read through getters; the
 * search result classes hold lists of these objects.
 */
package taurus;

import com.dingtalk.nest.slash_command.NestCommandType;

/**
 * 命令对象
 */
public final class CommandModel {

    /**
     * Leaves every field null except commandType, which starts as NestCommandType.COMMAND.
     */
    public CommandModel() {}

    /**
     * Copies each argument as given, except that a null command type is ignored so the field keeps
     * its COMMAND default.
     */
    public CommandModel(String commandId, NestCommandType commandType, I18nModel commandName, I18nModel desc,
                        CommandIcon icon, String fontColor, String fontColorDark, String parentId, String schemeUrl) {
        this.commandId = commandId;
        // Skipping null here means getCommandType does not return null after this constructor,
        // unless the public field is reassigned later.
        if (commandType != null) {
            this.commandType = commandType;
        }
        this.commandName = commandName;
        this.desc = desc;
        this.icon = icon;
        this.fontColor = fontColor;
        this.fontColorDark = fontColorDark;
        // The parent id is stored as given, including null, and is not checked against any other
        // command.
        this.parentId = parentId;
        this.schemeUrl = schemeUrl;
    }

    /**
     * 命令当前id
     */
    public String commandId;
    /**
     * 命令类型
     */
    public NestCommandType commandType = NestCommandType.COMMAND;
    /**
     * 命令描述
     */
    public I18nModel desc;
    /**
     * 命令图标
     */
    public CommandIcon icon;
    /**
     * 字体颜色
     */
    public String fontColor;
    /**
     * 字体颜色，深色模式
     */
    public String fontColorDark;
    /**
     * 命令父级id
     */
    public String parentId;
    /**
     * 命令名称
     */
    public I18nModel commandName;
    /**
     * schema链接地址
     */
    public String schemeUrl;

    public String getCommandId() {
        return commandId;
    }

    public NestCommandType getCommandType() {
        return commandType;
    }

    public I18nModel getCommandName() {
        return commandName;
    }

    public I18nModel getDesc() {
        return desc;
    }

    public CommandIcon getIcon() {
        return icon;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getFontColorDark() {
        return fontColorDark;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    @Override
    public String toString() {
        // Prints all nine fields in a fixed order; the nested I18nModel and CommandIcon values use
        // their own toString.
        return "NestCommandModel{" +
                "commandId=" + this.commandId +
                ",commandType=" + this.commandType +
                ",commandName=" + this.commandName +
                ",desc=" + this.desc +
                ",icon=" + this.icon +
                ",fontColor=" + this.fontColor +
                ",fontColorDark=" + this.fontColorDark +
                ",parentId=" + this.parentId +
                ",schemeUrl=" + this.schemeUrl +
                "}";
    }

}
