/*
 * The services a bundle reaches through the platform (network client, IM core, face verify, ...);
 * they are the ones registered with ServiceLocator2.
 */
package taurus;

public final class BundlePlatform {
    private BundlePlatform() {
    }

    public static <T> T getService(Class<T> type) {
        return ServiceLocator2.getService(type);
    }
}
