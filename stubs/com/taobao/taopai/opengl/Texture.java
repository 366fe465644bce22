/*
 * A GL texture of the video SDK's render engine (outside code, written from its callers): the
 * texture name and its target, as carried by a TextureOutputLink.
 */
package com.taobao.taopai.opengl;

public class Texture {
    public final int target;
    public final int id;

    public Texture(int target, int id) {
        this.target = target;
        this.id = id;
    }
}
