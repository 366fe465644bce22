/*
 * Stand-in for the partner video SDK (com.ainemo): the SDK settings: company, client id and secret, private cloud address.
 */
package com.ainemo.sdk.otf;

public class Settings {
    private final String companyId;
    private final String clientId;
    private final String clientSecret;
    private String privateCloudAddress;

    public Settings(String companyId, String clientId, String clientSecret) {
        this.companyId = companyId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public void setPrivateCloudAddress(String privateCloudAddress) {
        this.privateCloudAddress = privateCloudAddress;
    }

    public String getPrivateCloudAddress() { return privateCloudAddress; }
}
