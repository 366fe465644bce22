/*
 * Carries one conference-control request: a CommandType, the target user agents, an optional
 * primary agent, text content and a timestamp. All setters except setPrimaryAgent return this, so
 * a command can be built in one chained expression. CommandType maps between enum constants and
 * the integer codes the server uses.
 */
package com.alibaba.android.mozisdk.conf;

import java.util.LinkedList;
import java.util.List;

import taurus.CollectionUtils4;

/**
 * 会议控制类
 */
public class ConfCommand {
    private CommandType commandType;
    /**
     * user agents
     */
    private List<UserAgent> userAgents;
    private UserAgent primaryAgent;
    private String content;
    private long timestamp;

    public ConfCommand(CommandType commandType) {
        this.commandType = commandType;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public boolean isUserAgentsEmpty() {
        return CollectionUtils4.isEmpty(userAgents);
    }

    /**
     * Replaces any earlier list with a new one holding just this agent. A null agent leaves an
     * empty list rather than null.
     */
    public ConfCommand setUserAgent(UserAgent userAgent) {
        userAgents = new LinkedList<>();
        if (userAgent != null) {
            userAgents.add(userAgent);
        }
        return this;
    }

    public void setPrimaryAgent(UserAgent agent) {
        this.primaryAgent = agent;
    }

    public UserAgent getPrimaryAgent() {
        return primaryAgent;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getUserAgents.
     */
    public ConfCommand setUserAgents(List<UserAgent> userAgents) {
        this.userAgents = userAgents;
        return this;
    }

    public List<UserAgent> getUserAgents() {
        return userAgents;
    }

    public String getContent() {
        return content;
    }

    public ConfCommand setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfCommand setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public enum CommandType {
        mute(1),
        unMute(2),
        muteAll(3),
        unMuteAll(4),
        SetHost(5),
        Focus(6),
        SelfLeave(7),
        SetSubtitle(8),
        AddCoHost(9),
        RemoveCoHost(10),
        ChangeNickname(11),
        LockAllUserAction(12);

        private int mServerType;

        CommandType(int serverType) {
            this.mServerType = serverType;
        }

        /**
         * Maps by position, not by mServerType: code 5 gives values()[4], which is SetHost. This
         * holds only while the constants stay declared in code order 1, 2, 3 and so on. Null, 0,
         * negative values and codes above the constant count (13 here) give null.
         */
        public static CommandType fromServerType(Integer type) {
            if (type == null)
                return null;
            if (type > 0 && type <= CommandType.values().length)
                return CommandType.values()[type - 1];
            return null;
        }

        public int serverType() {
            return mServerType;
        }
    }

}
