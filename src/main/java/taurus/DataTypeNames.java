/*
 * String identifiers for data types. Some are dotted compounds of a base type, a platform or
 * scope, and a subtype.
 */
package taurus;

public interface DataTypeNames {
    /**
     * 字符串
     */
    String TYPE_STRING = "string";
    /**
     * 数组
     */
    String TYPE_ARRAY = "array";
    /**
     * Joins to "string.android.manifest". The types below follow the same pattern, giving
     * "file.android.assets" and "file.all.image".
     */
    String TYPE_STRING_ANDROID_MANIFEST = "string" + "." + PlatformNames.PLATFORM_ANDROID + "." + "manifest";
    /**
     * 文件
     */
    String TYPE_FILE = "file";
    /**
     * android assets 文件
     */
    String TYPE_FILE_ANDROID_ASSETS = "file" + "." + PlatformNames.PLATFORM_ANDROID + "." + "assets";
    /**
     * 图片
     */
    String TYPE_FILE_ALL_IMAGE = "file" + "." + "all" + "." + "image";
    /**
     * true/false
     */
    String TYPE_BOOLEAN = "boolean";
    
    /**
     * json 格式字符串
     */
    String TYPE_JSON = "json";
}
