/*
 * Pairs the scene a command is used in with a business id for that scene.
 */
package taurus;

import com.dingtalk.nest.slash_command.NestCommandScence;

public final class CommandSceneContext {

    public CommandSceneContext() {}

    /**
     * A null sceneCode keeps the CONVERSATION default, while bizId is stored as given, including
     * null.
     */
    public CommandSceneContext(NestCommandScence sceneCode, String bizId) {
        if (sceneCode != null) {
            this.sceneCode = sceneCode;
        }
        this.bizId = bizId;
    }
    /**
     * This default is used by the no-argument constructor and whenever null is passed.
     */
    public NestCommandScence sceneCode = NestCommandScence.CONVERSATION;
    public String bizId;


    public NestCommandScence getSceneCode() {
        return sceneCode;
    }

    public String getBizId() {
        return bizId;
    }

    @Override
    public String toString() {
        return "NestCommandSceneContext{" +
                "sceneCode=" + this.sceneCode +
                ",bizId=" + this.bizId +
                "}";
    }
}
