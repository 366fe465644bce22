/*
 * Describes a ringtone as either a raw resource id or a Uri; each constructor sets one and leaves
 * the other at 0 or null.
 */
package taurus;

import android.net.Uri;

/**
 * 铃声描述
 */
public class RingtoneMedia {

    public int resId;
    private Uri uri;

    public RingtoneMedia(int resId) {
        this.resId = resId;
    }

    public RingtoneMedia(Uri uri) {
        this.uri = uri;
    }

    /**
     * 是否有资源文件
     *
     * @return true 有，获取资源文件，否则，加载 Uri
     */
    public boolean hasResId() {
        // 0 means no resource, so an instance built from a Uri answers false and getUri should be
        // used instead.
        return resId != 0;
    }

    public Uri getUri() {
        return uri;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public String toString() {
        return "RingtoneMedia{" +
                "resId=" + resId +
                ", uri=" + uri +
                '}';
    }
}
