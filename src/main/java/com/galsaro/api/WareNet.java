/*
 * Public entry point that checks every argument and then forwards the call unchanged to a
 * WareNetImpl built from the same Properties. Configuration errors surface from the constructor,
 * and bad arguments from each method, as IllegalArgumentException before any network traffic.
 * WareNetException comes only from the delegate. Blank strings are rejected like null ones, lod
 * must be in 1 to 255, and any lang passed explicitly must be exactly en or ru. The delegate
 * therefore never receives a null lang from the overloads that take one.
 */
package com.galsaro.api;

import com.galsaro.api.model.Api;

import java.util.Properties;

public class WareNet implements IWareNet {

    /**
     * Does the HTTP work; this class adds only validation in front of it.
     */
    private final IWareNet impl;

    public WareNet(Properties props) {
        if (props == null) {
            throw new IllegalArgumentException("Properties must be specified");
        }
        // Throws IllegalArgumentException from Configuration if url, pop, key, lod, lang or
        // timeoutMillis is invalid.
        impl = new WareNetImpl(props);
    }

    /**
     * Lang and lod come from the configured defaults inside the delegate, so neither is checked
     * here.
     */
    @Override
    public Api.Product findProduct(String productName) throws WareNetException {
        if (productName == null || productName.trim().length() == 0)
            throw new IllegalArgumentException("query cannot be null");

        return impl.findProduct(productName);
    }

    @Override
    public Api.Product findProduct(String productName, String lang) throws WareNetException {
        if (productName == null || productName.trim().length() == 0)
            throw new IllegalArgumentException("query cannot be null");

        validateLang(lang);
        return impl.findProduct(productName, lang);
    }


    @Override
    public Api.Product findProduct(String productName, String lang, int lod) throws WareNetException {
        if (productName == null || productName.trim().length() == 0) {
            throw new IllegalArgumentException("query cannot be null");
        }

        if (lod < 1 || lod > 255) {
            throw new IllegalArgumentException("invalid lod: " + lod + " Valid values from 1 to 255");
        }

        validateLang(lang);
        return impl.findProduct(productName, lang, lod);
    }

    /**
     * Only lod is checked; the language comes from the configured default, which may be null.
     */
    @Override
    public Api.Product findProduct(String productName, int lod) throws WareNetException {
        if (productName == null || productName.trim().length() == 0)
            throw new IllegalArgumentException("query cannot be null");

        if (lod < 1 || lod > 255)
            throw new IllegalArgumentException("invalid lod: " + lod + " Valid values from 1 to 255");

        return impl.findProduct(productName, lod);
    }

    @Override
    public Api.WareNetResponse find(String productName, String lang, int lod) throws WareNetException {
        if (productName == null || productName.trim().length() == 0) {
            throw new IllegalArgumentException("query cannot be null");
        }

        if (lod < 1 || lod > 255) {
            throw new IllegalArgumentException("invalid lod: " + lod + " Valid values from 1 to 255");
        }

        validateLang(lang);

        return impl.find(productName, lang, lod);
    }

    /**
     * Vendor lookups use the configured default lod rather than a parameter.
     */
    @Override
    public Api.Vendor findVendor(String name, String lang) throws WareNetException {
        if (name == null || name.trim().length() == 0)
            throw new IllegalArgumentException("query cannot be null");

        validateLang(lang);

        return impl.findVendor(name, lang);
    }

    /**
     * Checks lod and lang before the names, so when several arguments are bad, the lod or lang
     * error is the one reported.
     */
    @Override
    public Api.WareNetResponse findPrecisely(String productName, String vendorName, String lang, int lod) throws WareNetException {

        if (lod < 1 || lod > 255) {
            throw new IllegalArgumentException("invalid lod: " + lod + " Valid values from 1 to 255");
        }

        validateLang(lang);

        if (productName == null || productName.trim().length() == 0)
            throw new IllegalArgumentException("product name cannot be null");

        if (vendorName == null || vendorName.trim().length() == 0) {
            throw new IllegalArgumentException("vendor name cannot be null");
        }

        return impl.findPrecisely(productName, vendorName, lang, lod);
    }

    /**
     * Structure requests carry no language, so only lod and both names are checked.
     */
    @Override
    public Api.WareNetStructureResponse getStructure(String productName, String vendorName, int lod) throws WareNetException {

        if (lod < 1 || lod > 255) {
            throw new IllegalArgumentException("invalid lod: " + lod + " Valid values from 1 to 255");
        }

        if (productName == null || productName.trim().length() == 0)
            throw new IllegalArgumentException("product name cannot be null");

        if (vendorName == null || vendorName.trim().length() == 0) {
            throw new IllegalArgumentException("vendor name cannot be null");
        }

        return impl.getStructure(productName, vendorName, lod);
    }

    /**
     * Without a lang, the delegate falls back to the configured default language.
     */
    @Override
    public String findProperty(String propertyName) throws WareNetException {
        validatePropertyName(propertyName);
        return impl.findProperty(propertyName);
    }

    /**
     * Shared by both findProperty overloads; whitespace-only names count as missing.
     */
    private static void validatePropertyName(String propertyName) {
        if (propertyName == null || propertyName.trim().length() == 0) {
            throw new IllegalArgumentException("property name cannot be null");
        }
    }

    @Override
    public String findProperty(String propertyName, String lang) throws WareNetException {
        validatePropertyName(propertyName);
        validateLang(lang);
        return impl.findProperty(propertyName, lang);
    }

    /**
     * Case-sensitive and untrimmed like the check in Configuration, so "EN" or " en" are rejected;
     * null and blank give the "cannot be null" message.
     */
    private static void validateLang(String lang) {
        if (lang == null || lang.trim().length() == 0)
            throw new IllegalArgumentException("lang cannot be null");

        if (!lang.equals("en") && !lang.equals("ru")) {
            throw new IllegalArgumentException("invalid lang: " + lang + " Valid values: en,ru");
        }

    }
}
