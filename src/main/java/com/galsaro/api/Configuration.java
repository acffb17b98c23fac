/*
 * Turns a Properties object into validated, immutable client settings. These are the service base
 * URL with its four endpoint URLs, the API key, the default level of detail, the default language
 * and the HTTP timeout. All checking happens in the constructor, which throws
 * IllegalArgumentException on the first bad value. An instance that exists therefore always holds
 * a non-blank key and four endpoint URLs that each have a host. The getters only return these
 * fields, and callers interpret the optional defaults: lod is 0 when unset and lang is null when
 * unset.
 */
package com.galsaro.api;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

class Configuration {

    /**
     * Sent as the User-Agent header by WareNetImpl.sendRequest.
     */
    public static final String LIB_VERSION = "9.0";

    /**
     * Kept only so toString can show the input this instance was built from.
     */
    private final Properties props;

    private final URL wareNetURL;
    private final URL wareNetPreciseURL;
    private final URL wareNetStructureURL;
    private final URL wareNetPropertyURL;
    private final String apiKey;
    private final long timeoutMillis;
    /**
     * Default level of detail: 1 to 255 when configured, 0 meaning none was given.
     */
    private final int lod;
    /**
     * Default language: either null or exactly en or ru.
     */
    private final String lang;

    Configuration(Properties props) {

        // An explicit url wins; pop is read only when url is missing or blank.
        String baseURLStr = props.getProperty("url");

        if (baseURLStr == null || baseURLStr.trim().length() == 0) {
            final String pop = props.getProperty("pop");
            if (pop != null && pop.trim().length() != 0) {
                // pop selects one of two fixed base URLs; any other value is rejected, including
                // en or ru with surrounding spaces.
                if (pop.equals("en")) {
                    baseURLStr = "https://p.wareservice.example";
                } else if (pop.equals("ru")) {
                    baseURLStr = "https://p.wareservice-ru.example";
                } else {
                    throw new IllegalArgumentException("unknown PointOfPresence(pop) specified: " + pop + " Valid values: en, ru");
                }
            } else {
                // default
                baseURLStr = "https://p.wareservice.example";
            }
        }

        if (!baseURLStr.endsWith("/")) {
            baseURLStr = baseURLStr + '/';
        }

        final String wareNetURLStr = baseURLStr + "warenet";
        try {
            wareNetURL = new URL(wareNetURLStr);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid \"url\" parameter: " + wareNetURLStr, e);
        }
        // A string can parse as a URL yet have no host, such as file:/x; such a base is refused
        // here and again for each endpoint below.
        if (wareNetURL.getHost() == null || wareNetURL.getHost().trim().length() == 0) {
            throw new IllegalArgumentException("Invalid \"url\" parameter: " + wareNetURLStr);
        }

        final String wareNetPreciseURLStr = baseURLStr + "precise";
        try {
            wareNetPreciseURL = new URL(wareNetPreciseURLStr);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid \"url\" parameter: " + wareNetURLStr, e);
        }
        if (wareNetPreciseURL.getHost() == null || wareNetPreciseURL.getHost().trim().length() == 0) {
            throw new IllegalArgumentException("Invalid \"url\" parameter: " + wareNetURLStr);
        }

        final String wareNetStructureURLStr = baseURLStr + "structure";
        try {
            wareNetStructureURL = new URL(wareNetStructureURLStr);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid \"url\" parameter: " + wareNetURLStr, e);
        }
        if (wareNetStructureURL.getHost() == null || wareNetStructureURL.getHost().trim().length() == 0) {
            throw new IllegalArgumentException("Invalid \"url\" parameter: " + wareNetURLStr);
        }

        final String wareNetPropertyURLStr = baseURLStr + "wprop";
        try {
            wareNetPropertyURL = new URL(wareNetPropertyURLStr);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid \"url\" parameter: " + wareNetPropertyURLStr, e);
        }
        if (wareNetPropertyURL.getHost() == null || wareNetPropertyURL.getHost().trim().length() == 0) {
            throw new IllegalArgumentException("Invalid \"url\" parameter: " + wareNetPropertyURLStr);
        }

        // Required, and kept exactly as given without trimming.
        apiKey = props.getProperty("key");
        if (apiKey == null || apiKey.trim().length() == 0) {
            throw new IllegalArgumentException("\"key\" parameter must be specified");
        }

        final String lodStr = props.getProperty("lod");
        if (lodStr != null && lodStr.trim().length() != 0) {
            try {
                // The text is not trimmed, so a value like "5 " fails to parse and is reported as
                // not an integer.
                lod = Integer.valueOf(lodStr);
            } catch (Exception e) {
                throw new IllegalArgumentException("\"lod\" parameter must be integer: " + lodStr);
            }
            if (lod < 1 || lod > 255) {
                throw new IllegalArgumentException("invalid lod: " + lod + " Valid values from 1 to 255");
            }
        } else {
            // 0 marks lod as unset; WareNetImpl.find then leaves it out of the request.
            lod = 0;
        }

        lang = props.getProperty("lang");
        if (lang != null && lang.trim().length() != 0) {
            // A non-blank value must be two characters after trimming; this gives a specific
            // message for wrong lengths.
            if (lang.trim().length() != 2) {
                throw new IllegalArgumentException("invalid \"lang\" parameter lenght. should be 2, got: " + lang.trim().length());
            }
        }

        // Only an absent property or exactly en or ru passes; a blank or space-padded value that
        // got past the length check is rejected here.
        if (lang != null && !lang.equals("en") && !lang.equals("ru")) {
            throw new IllegalArgumentException("invalid lang: " + lang + " Valid values: en,ru");
        }

        final String timeoutMillisStr = props.getProperty("timeoutMillis");
        if (timeoutMillisStr != null && timeoutMillisStr.trim().length() != 0) {
            try {
                // Not trimmed either; zero passes the sign check, and HttpURLConnection treats a
                // zero timeout as no limit.
                timeoutMillis = Long.valueOf(timeoutMillisStr);
            } catch (Exception e) {
                throw new IllegalArgumentException("\"timeoutMillis\" parameter must be long: " + timeoutMillisStr, e);
            }
            if (timeoutMillis < 0) {
                throw new IllegalArgumentException("\"timeoutMillis\" parameter should be positive: " + timeoutMillisStr);
            }
        } else {
            // Ten seconds by default, used for both the connect and the read timeout.
            timeoutMillis = 10000;
        }

        this.props = props;
    }

    public int getLod() {
        return lod;
    }

    public String getLang() {
        return lang;
    }

    public String getApiKey() {
        return apiKey;
    }

    public URL getWareNetURL() {
        return wareNetURL;
    }

    public URL getWareNetPreciseURL() {
        return wareNetPreciseURL;
    }

    public URL getWareNetStructureURL() {
        return wareNetStructureURL;
    }

    public URL getWareNetPropertyURL() {
        return wareNetPropertyURL;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    @Override
    public String toString() {
        // Prints the raw input properties, not the derived URLs or defaults.
        return props.toString();
    }
}
