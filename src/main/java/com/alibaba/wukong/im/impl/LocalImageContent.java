/*
 * Picture content of a message built in this process (content type 2): the picture's URL (a local
 * file until it is uploaded), size, file name, picture type and orientation, and its width and
 * height read from the local file when there is one.
 */
package com.alibaba.wukong.im.impl;

import android.graphics.BitmapFactory;

import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class LocalImageContent extends LocalMediaContent implements MessageContent.ImageContent {

    public static final int TYPE_IMAGE = 2;

    private final int picType;
    private final int orientation;
    private int width;
    private int height;

    public LocalImageContent(String url, String fileName, long size, int picType, int orientation,
                             Map<String, String> extension, String localPath) {
        super(url, fileName, size, extension);
        this.picType = picType;
        this.orientation = orientation;
        if (localPath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, options);
            // EXIF orientations 5 to 8 turn the picture by a quarter: it shows with its sides swapped.
            boolean turned = orientation >= 5 && orientation <= 8;
            width = Math.max(0, turned ? options.outHeight : options.outWidth);
            height = Math.max(0, turned ? options.outWidth : options.outHeight);
        }
    }

    @Override
    public int type() {
        return TYPE_IMAGE;
    }

    @Override
    public MessageContent cloneContent() {
        LocalImageContent copy = copyAccess(new LocalImageContent(url, fileName, size, picType, orientation, extension, null));
        copy.width = width;
        copy.height = height;
        return copy;
    }

    @Override
    public String filename() {
        return fileName;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
