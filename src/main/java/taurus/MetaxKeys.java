/*
 * Shared names for metax request headers and signed parameters. The interceptor writes headers
 * under these keys and the signer reads the timestamp and nonce back by the same names, so
 * changing a value changes what both sides send and sign.
 */
package taurus;

public interface MetaxKeys {
    public static final String signatureKey = "signature";
    public static final String signatureVersionKey = "signatureVersion";
    /**
     * The signer checks extras for this key to decide whether an access token must be injected
     * before signing.
     */
    public static final String accessTokenKey = "access_token";

    public static final String clientTerminalTypeKey = "clientTerminalType";
    public static final String buildVersionKey = "buildVersion";
    public static final String projectVersionKey = "projectVersion";
    public static final String clientMiniAppContainerTypeKey = "clientMiniAppContainerType";
    public static final String acceptKey = "Accept";
    public static final String algorithmKey = "algorithm";
    public static final String accessKeyKey = "accessKey";
    /**
     * Holds a copy of the value found under the auth timestamp header key, and the signer reads it
     * from here rather than from that header.
     */
    public static final String timestampKey = "timestamp";
    public static final String timeZoneKey = "timeZone";
    public static final String nonceKey = "nonce";
    public static final String tenantIdKey = "tenantId";
    public static final String accountIdKey = "accountId";
    public static final String employeeCodeKey = "employeeCode";
    public static final String clientIpKey = "clientIp";
    public static final String deviceIdKey = "deviceId";
    public static final String userIdKey = "userId";
    public static final String nonceHeaderKey = "X-Hmac-Auth-Nonce";
    public static final String timestampHeaderKey = "X-Hmac-Auth-Timestamp";
    public static final String clientDeviceTypeKey = "clientDeviceType";
    public static final String clientDeviceModelKey = "clientDeviceModel";
    public static final String clientDeviceOsVersionKey = "clientDeviceOSVersion";
    public static final String clientAppNameKey = "clientAppName";
    public static final String clientChannelIdKey = "clientChannelId";
    public static final String clientAppVersionKey = "clientAppVersion";
}
