/*
 * Host hook supplied as WindmillConfig's validator and returned by getValidator.
 */
package taurus;

public interface LicenseProvider {
    void onLicenseLaunch(String licenseId,String appId);

    ApiValidator getValidator();
}
