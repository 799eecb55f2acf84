package com.drabevia.sdk.mduisdk.api;

public class ApiConfig {
    /**
     * The ad server's base address. A host sets it before the first request; the default is the
     * ad-server stand-in of stubs/ on this machine.
     */
    public static String baseUrl = "http://localhost:8760";

    /**
     * Every URL is built from baseUrl on each call, so a change to baseUrl applies to the next
     * request.
     */
    public static String signByDomainUrl() {
        return baseUrl + "/sdk/signByDomain";
    }

    public static String signByPackageUrl() {
        return baseUrl + "/sdk/signByPackage";
    }

    public static String submitUrl() {
        return baseUrl + "/sdk/submit";
    }
}
