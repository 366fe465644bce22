/*
 * Uses the same grouping as CommandSearchResult, but recommended and commands are lists of lists,
 * so those commands arrive split into sub-lists while the history path and app entries stay flat.
 * Callers receive it through SearchResultV2Callback.onSuccess.
 */
package taurus;

import java.util.ArrayList;

/**
 * 搜索所有命令结果对象
 */
public final class CommandSearchResultV2 {

    /**
     * Keeps the given references as they are; neither the outer nor the inner lists are copied,
     * and null is stored as null.
     */
    public CommandSearchResultV2(ArrayList<ArrayList<CommandModel>> recommended, ArrayList<CommandModel> path, ArrayList<CommandModel> apps, ArrayList<ArrayList<CommandModel>> commands) {
        this.recommended = recommended;
        this.path = path;
        this.apps = apps;
        this.commands = commands;
    }

    public CommandSearchResultV2() {
    }

    /**
     * 推荐命令
     */
    public ArrayList<ArrayList<CommandModel>> recommended;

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
    public ArrayList<ArrayList<CommandModel>> commands;

    public ArrayList<ArrayList<CommandModel>> getRecommended() {
        return recommended;
    }

    public ArrayList<CommandModel> getPath() {
        return path;
    }

    public ArrayList<CommandModel> getApps() {
        return apps;
    }

    public ArrayList<ArrayList<CommandModel>> getCommands() {
        return commands;
    }

    @Override
    public String toString() {
        // Nested lists print as brackets inside brackets, for example [[a, b], [c]].
        return "NestCommandSearchResultV2{" +
                "recommended=" + this.recommended +
                ",path=" + this.path +
                ",apps=" + this.apps +
                ",commands=" + this.commands +
                "}";
    }

}
