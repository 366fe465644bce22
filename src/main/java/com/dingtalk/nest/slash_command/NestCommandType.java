/*
 * Kind of a slash command model (CommandModel.commandType).
 */
package com.dingtalk.nest.slash_command;

public enum NestCommandType {
    COMMAND,
}
