/*
 * Scene in which slash commands are offered (sceneCode of CommandOption and CommandSceneContext).
 */
package com.dingtalk.nest.slash_command;

public enum NestCommandScence {
    CONVERSATION,
}
