/*
 * A collected file (crash dump or log) waiting to be uploaded: its path, type ("java", "native",
 * "log", ...), creation time and a short summary of its content. Serialized to JSON as the upload
 * record's message.
 */
package com.alibaba.taurus.android.metax.inter.bean;

import java.io.Serializable;

public class FileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String filePath;
    public String fileType;
    public long createTime;
    public String summary;
}
