/*
 * Stand-in for Texture2dProgram of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.multimedia.gles;

public class Texture2dProgram {
    private final ProgramType programType;

    public Texture2dProgram(ProgramType programType) {
        this.programType = programType;
    }

    /** The kind of texture a program draws: a 2D texture or an external (camera/video) one. */
    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT
    }
}
