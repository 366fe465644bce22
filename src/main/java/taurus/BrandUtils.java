/*
 * Which phone brand the app runs on, for the push-permission guides; the checks are RomUtils2's
 * and AppConfig's.
 */
package taurus;

public final class BrandUtils {
    private BrandUtils() {
    }

    public static boolean isHonor() {
        return RomUtils2.isHonor();
    }

    public static boolean isOppo() {
        return RomUtils2.isOppo();
    }

    public static boolean isVivo() {
        return RomUtils2.isVivo();
    }

    public static boolean isXiaomi() {
        return RomUtils2.isXiaomi();
    }

    public static boolean isSamsung() {
        return RomUtils2.isSamsung();
    }

    public static boolean isOnePlus() {
        return AppConfig.isOnePlus();
    }
}
