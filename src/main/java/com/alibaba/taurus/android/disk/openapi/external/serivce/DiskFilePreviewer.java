/*
 * A previewer that a bundle offers for disk files, listed under "previewers" of the disk preview
 * extension container: whether it can show a file, and opening it.
 */
package com.alibaba.taurus.android.disk.openapi.external.serivce;

import android.content.Context;

import com.alibaba.taurus.android.disk.openapi.external.model.DiskFileObject;

public interface DiskFilePreviewer {

    boolean canPreview(DiskFileObject file);

    void open(Context context, DiskFileObject file);
}
