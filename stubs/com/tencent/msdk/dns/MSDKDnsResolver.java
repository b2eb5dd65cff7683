// Stand-in for Tencent HttpDNS (not served here): only the members the app calls.
package com.tencent.msdk.dns;

/**
 * Knows no address, so the caller falls back to the system DNS.
 */
public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public String getAddrByName(String domain) {
        return "";
    }
}
