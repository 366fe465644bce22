/*
 * Constants of shared (collaborative) canvases: the scene a canvas is shown in - edited, only
 * previewed, or inside an IM conversation.
 */
package com.alibaba.lightapp.runtime.tangle;

public class TangleConstants {

    public enum TangleScene {
        EDIT,
        PREVIEW,
        IM
    }
}
