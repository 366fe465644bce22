/*
 * Stand-in for the video SDK's face template manager (its face-tracking engine is not rebuilt
 * here): the face stickers a recording can use, handed to the recorder model.
 */
package com.taobao.taopai.business.beautyfilter;

public class FaceTemplateManager {
}
