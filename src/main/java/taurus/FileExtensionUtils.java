/*
 * File-name extension helpers of the document code: typeResolver gives a file's type as its
 * lower-case extension ("Report.DOCX" gives "docx", a name without a dot gives ""), the form the
 * document opener checks.
 */
package taurus;

import android.text.TextUtils;

public final class FileExtensionUtils {

    public static final TypeResolver typeResolver = new TypeResolver();

    private FileExtensionUtils() {
    }

    public static final class TypeResolver {

        public String getFileType(String fileName) {
            if (TextUtils.isEmpty(fileName)) {
                return "";
            }
            int dot = fileName.lastIndexOf('.');
            if (dot < 0 || dot == fileName.length() - 1) {
                return "";
            }
            return fileName.substring(dot + 1).trim().toLowerCase();
        }
    }
}
