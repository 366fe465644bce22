/*
 * Options for a command request: a timeout value and the scene in which the command runs.
 */
package taurus;

import com.dingtalk.nest.slash_command.NestCommandScence;

public final class CommandOption {

    public CommandOption() {}

    /**
     * A null sceneCode is ignored so the CONVERSATION default stays, but timeOut is always taken
     * from the argument, so passing 0 replaces the default of 3000.
     */
    public CommandOption(int timeOut, NestCommandScence sceneCode) {
        this.timeOut = timeOut;
        if (sceneCode != null) {
            this.sceneCode = sceneCode;
        }
    }
    public int timeOut = 3000;
    public NestCommandScence sceneCode = NestCommandScence.CONVERSATION;


    public int getTimeOut() {
        return timeOut;
    }

    public NestCommandScence getSceneCode() {
        return sceneCode;
    }

    @Override
    public String toString() {
        return "NestCommandOption{" +
                "timeOut=" + this.timeOut +
                ",sceneCode=" + this.sceneCode +
                "}";
    }
}
