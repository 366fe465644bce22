/*
 * A file message (a file of a cloud space) as the open API answers it: the space and entry that
 * hold the file, its name, extension and size in bytes.
 */
package com.alibaba.dingtalk.im.openapi.model;

import java.io.Serializable;

public class FileMessageInfoObject extends MessageInfoObject {
    private static final long serialVersionUID = 1L;

    public FileContent fileContent;

    public static class FileContent implements Serializable {
        private static final long serialVersionUID = 1L;

        public String spaceId;
        public String dentryId;
        public String name;
        public String ext;
        public long size;
    }
}
