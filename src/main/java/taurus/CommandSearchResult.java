/*
 * Groups the outcome of a command search into four flat lists of CommandModel: recommended
 * commands, history (the path field), app entry commands and the full command list. It is
 * delivered through SearchResultCallback.onSuccess; CommandSearchResultV2 is the variant whose
 * recommended and commands lists are nested.
 */
package taurus;

import java.util.ArrayList;

/**
 * 搜索所有命令结果对象
 */
public final class CommandSearchResult {

    /**
     * Stores the four list references without copying them or checking for null, so any of them
     * may be null.
     */
    public CommandSearchResult(ArrayList<CommandModel> recommended, ArrayList<CommandModel> path, ArrayList<CommandModel> apps, ArrayList<CommandModel> commands) {
        this.recommended = recommended;
        this.path = path;
        this.apps = apps;
        this.commands = commands;
    }

    public CommandSearchResult() {
    }

    /**
     * 推荐命令
     */
    public ArrayList<CommandModel> recommended;

    /**
     * 历史命令
     */
    public ArrayList<CommandModel> path;

    /**
     * 应用入口命令
     */
    public ArrayList<CommandModel> apps;

    /**
     * 命令列表
     */
    public ArrayList<CommandModel> commands;

    public ArrayList<CommandModel> getRecommended() {
        return recommended;
    }

    public ArrayList<CommandModel> getPath() {
        return path;
    }

    public ArrayList<CommandModel> getApps() {
        return apps;
    }

    public ArrayList<CommandModel> getCommands() {
        return commands;
    }

    @Override
    public String toString() {
        return "NestCommandSearchResult{" +
                "recommended=" + this.recommended +
                ",path=" + this.path +
                ",apps=" + this.apps +
                ",commands=" + this.commands +
                "}";
    }

}
