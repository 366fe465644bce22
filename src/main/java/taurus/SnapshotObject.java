/*
 * Copies a network SnapshotModel into a SnapshotObject, and from there into a SnapshotData whose
 * text fields are never null. fromModel returns null for a null model, so callers must check for
 * null before calling toSnapshotData.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.SnapshotModel;

/**
 * An immutable representation of wrapper of {@link SnapshotModel}
 */
public class SnapshotObject {
    private String containerId; // tangle里的容器id
    private long baseRevision; // 当前基于哪个版本提交的snapshot
    private String downloadUrl; // snapshot的下载链接
    private String storageKey;
    private String content; // 内容

    /**
     * wrapper SnapshotModel into a SnapshotObject
     *
     * @return SnapshotObject, may return null
     */
    public static SnapshotObject fromModel(SnapshotModel model) {
        if (model == null) {
            return null;
        }

        final SnapshotObject snapshot = new SnapshotObject();
        snapshot.containerId = model.containerId;
        // The revision is parsed into a primitive long with LongParser.toLong; the other fields
        // are copied as references.
        snapshot.baseRevision = LongParser.toLong(model.baseRevision);
        snapshot.downloadUrl = model.downloadUrl;
        snapshot.storageKey = model.storageKey;
        snapshot.content = model.content;

        return snapshot;
    }

    public SnapshotData toSnapshotData() {
        final SnapshotData snapshot = new SnapshotData();
        // TextUtils.isEmpty is true for both null and zero-length strings, so every string field
        // ends up non-null. For example, a null downloadUrl becomes an empty string, while
        // baseRevision is copied unchanged.
        snapshot.containerId = TextUtils.isEmpty(this.containerId) ? "" : this.containerId;
        snapshot.baseRevision = this.baseRevision;
        snapshot.downloadUrl = TextUtils.isEmpty(this.downloadUrl) ? "" : this.downloadUrl;
        snapshot.storageKey = TextUtils.isEmpty(this.storageKey) ? "" : this.storageKey;
        snapshot.content = TextUtils.isEmpty(this.content) ? "" : this.content;
        return snapshot;
    }

    @Override
    public String toString() {
        return "SnapshotObject{" +
                "containerId='" + containerId + '\'' +
                ", baseRevision=" + baseRevision +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", storageKey='" + storageKey + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
