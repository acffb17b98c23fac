/*
 * Contract of the lookup client, covering property-name lookup, product and vendor search, precise
 * product search and structure queries. Each method throws WareNetException when the service call
 * or its reply fails. WareNet implements it by checking arguments and then delegating to
 * WareNetImpl, which makes the HTTP calls.
 */
package com.galsaro.api;

import com.galsaro.api.model.Api;

public interface IWareNet {

    String findProperty(String propertyName) throws WareNetException;

    String findProperty(String propertyName, String lang) throws WareNetException;

    Api.WareNetResponse find(String productName, String lang, int lod) throws WareNetException;

    Api.Product findProduct(String productName) throws WareNetException;

    Api.Product findProduct(String productName, String lang) throws WareNetException;

    Api.Product findProduct(String productName, String lang, int lod) throws WareNetException;

    Api.Product findProduct(String productName, int lod) throws WareNetException;

    Api.Vendor findVendor(String name, String lang) throws WareNetException;

    Api.WareNetResponse findPrecisely(String productName, String vendorName, String lang, int lod) throws WareNetException;

    Api.WareNetStructureResponse getStructure(String productName, String vendorName, int lod) throws WareNetException;

}
