/*
 * Performs the service calls. Each method builds a protobuf request carrying the configured API
 * key, and sendRequest gzip-compresses it and POSTs it to one of the endpoint URLs from
 * Configuration. After HTTP 200, the reply body is gunzipped and parsed into the matching response
 * type. findProduct, findVendor and findProperty then unwrap it: an unsuccessful reply becomes
 * WareNetException with the server's message, and a missing field becomes null. Arguments are used
 * as given; language and lod fall back to the configured defaults only where a method omits them
 * or passes null.
 */
package com.galsaro.api;

import com.galsaro.api.model.Api;
import com.google.protobuf.AbstractMessageLite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class WareNetImpl implements IWareNet {

    /**
     * Built once per instance; its URLs, key and defaults are read on every call.
     */
    private final Configuration config;

    private static final Logger LOG = Logger.getLogger(WareNetImpl.class.getName());

    WareNetImpl(Properties props) {
        config = new Configuration(props);
    }

    @Override
    public String findProperty(String propertyName) throws WareNetException {
        // Null lang means use the configured default, if any.
        return findProperty(propertyName, null);
    }

    @Override
    public String findProperty(String propertyName, String lang) throws WareNetException {
        Api.WareNetPropertyRequest.Builder request = Api.WareNetPropertyRequest.newBuilder()
                .setName(propertyName);

        request.setApiKey(config.getApiKey());
        // An explicit lang wins, then the configured one; with neither, the request carries no
        // lang.
        if (lang != null) {
            request.setLang(lang);
        } else if (config.getLang() != null) {
            request.setLang(config.getLang());
        }


        GZIPInputStream gzIs = null;
        InputStream is = null;

        try {
            HttpURLConnection cnx = sendRequest(request.build(), config.getWareNetPropertyURL());

            is = cnx.getInputStream();
            gzIs = new GZIPInputStream(is);


            // Success is checked first, so a failed reply throws with its message even if a name
            // is present.
            Api.WareNetPropertyResponse result = Api.WareNetPropertyResponse.parseFrom(gzIs);
            if (!result.getSuccess()) {
                throw new WareNetException(result.getFailureMessage());
            }

            if (!result.hasName()) {
                return null;
            }

            return result.getName();
        } catch (WareNetException e) {
            throw e;
        } catch (Exception ex) {
            throw new WareNetException("Communication link broken", ex);
        } finally {
            // close only logs its own failures, so it never replaces an exception already leaving
            // the try block.
            close(is);
            close(gzIs);
        }
    }

    @Override
    public Api.WareNetResponse find(String query, String lang, int lod) throws WareNetException {
        Api.WareNetRequest.Builder request = Api.WareNetRequest.newBuilder()
                .setQuery(query)
                .setApiKey(config.getApiKey());

        // A null lang and a lod of 0 are both left unset, e.g. find("x", null, 0) sends only the
        // query and the key.
        if (lang != null) {
            request.setLang(lang);
        }

        if (lod != 0) {
            request.setLod(lod);
        }

        return getResponse(request.build());
    }

    /**
     * Used only by find: it posts to the warenet endpoint and parses a WareNetResponse without
     * checking its success flag.
     */
    private Api.WareNetResponse getResponse(AbstractMessageLite message) throws WareNetException {
        GZIPInputStream gzIs = null;
        InputStream is = null;

        try {
            HttpURLConnection cnx = sendRequest(message, config.getWareNetURL());

            is = cnx.getInputStream();
            gzIs = new GZIPInputStream(is);


            return Api.WareNetResponse.parseFrom(gzIs);
        } catch (WareNetException e) {
            throw e;
        } catch (Exception ex) {
            throw new WareNetException("Communication link broken", ex);
        } finally {
            close(is);
            close(gzIs);
        }
    }

    /**
     * Returns a connection whose response code is 200; the caller reads and closes its input
     * stream.
     */
    private HttpURLConnection sendRequest(AbstractMessageLite message, URL url) throws WareNetException {

        HttpURLConnection cnx = null;

        try {

            // The whole body is compressed in memory first, so its exact size can be sent as
            // Content-Length.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzOs = new GZIPOutputStream(baos);
            message.writeTo(gzOs);
            gzOs.flush();
            // Closing writes the gzip trailer; reading the buffer before that would give a
            // truncated stream.
            gzOs.close();
            final byte[] data = baos.toByteArray();

            cnx = (HttpURLConnection) url.openConnection();
            cnx.setDoOutput(true);
            cnx.setRequestMethod("POST");
            cnx.setRequestProperty("User-Agent", Configuration.LIB_VERSION);
            cnx.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            cnx.setRequestProperty("Content-Length", String.valueOf(data.length));
            cnx.setRequestProperty("Accept-Charset", "utf-8");
            // The same value bounds both connecting and each read.
            cnx.setConnectTimeout((int) config.getTimeoutMillis());
            cnx.setReadTimeout((int) config.getTimeoutMillis());

            OutputStream os = cnx.getOutputStream();
            os.write(data);
            os.close();

            final int responseCode = cnx.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // This exception is itself caught by the catch below, so callers see
                // "Communication link broken" with the response-code message as its cause.
                throw new WareNetException("Invalid reponse code: " + responseCode + " Try again later");
            }
            return cnx;
        } catch (Exception e) {
            throw new WareNetException("Communication link broken", e);
        }
    }

    /**
     * Uses both configured defaults, so a null lang or a lod of 0 is simply left out of the
     * request.
     */
    @Override
    public Api.Product findProduct(String query) throws WareNetException {
        return findProduct(query, config.getLang(), config.getLod());
    }

    @Override
    public Api.Product findProduct(String query, String lang) throws WareNetException {
        return findProduct(query, lang, config.getLod());
    }

    @Override
    public Api.Product findProduct(String query, String lang, int lod) throws WareNetException {
        Api.WareNetResponse result = find(query, lang, lod);

        // An unsuccessful reply becomes WareNetException with the server's message; a successful
        // one without a product yields null.
        if (!result.getSuccess()) {
            throw new WareNetException(result.getFailureMessage());
        }

        if (!result.hasProduct()) {
            return null;
        }

        return result.getProduct();
    }


    @Override
    public Api.Product findProduct(String query, int lod) throws WareNetException {
        return findProduct(query, config.getLang(), lod);
    }

    @Override
    public Api.Vendor findVendor(String name, String lang) throws WareNetException {
        // Shares the warenet endpoint with product search; the reply decides whether it holds a
        // vendor.
        Api.WareNetResponse result = find(name, lang, config.getLod());

        if (!result.getSuccess()) {
            throw new WareNetException(result.getFailureMessage());
        }

        if (!result.hasVendor()) {
            return null;
        }

        return result.getVendor();
    }

    /**
     * Sets lang and lod as given and returns the reply without checking its success flag, so
     * callers must inspect it.
     */
    @Override
    public Api.WareNetResponse findPrecisely(String productName, String vendorName, String lang, int lod) throws WareNetException {
        Api.WareNetPreciseRequest request = Api.WareNetPreciseRequest.newBuilder()
                .setName(productName)
                .setVendorName(vendorName)
                .setApiKey(config.getApiKey())
                .setLang(lang)
                .setLod(lod).build();


        GZIPInputStream gzIs = null;
        InputStream is = null;

        try {
            HttpURLConnection cnx = sendRequest(request, config.getWareNetPreciseURL());

            is = cnx.getInputStream();
            gzIs = new GZIPInputStream(is);

            return Api.WareNetResponse.parseFrom(gzIs);
        } catch (WareNetException e) {
            throw e;
        } catch (Exception ex) {
            throw new WareNetException("Communication link broken", ex);
        } finally {
            close(is);
            close(gzIs);
        }
    }

    /**
     * Posts to the structure endpoint with no language; the parsed reply is returned as is, with
     * no success check.
     */
    @Override
    public Api.WareNetStructureResponse getStructure(String productName, String vendorName, int lod) throws WareNetException {

        Api.WareNetStructureRequest.Builder request = Api.WareNetStructureRequest.newBuilder()
                .setApiKey(config.getApiKey())
                .setLod(lod)
                .setName(productName)
                .setVendorName(vendorName);


        GZIPInputStream gzIs = null;
        InputStream is = null;

        try {

            HttpURLConnection cnx = sendRequest(request.build(), config.getWareNetStructureURL());

            is = cnx.getInputStream();
            gzIs = new GZIPInputStream(is);

            return Api.WareNetStructureResponse.parseFrom(gzIs);
        } catch (WareNetException e) {
            throw e;
        } catch (Exception ex) {
            throw new WareNetException("Communication link broken", ex);
        } finally {
            close(is);
            close(gzIs);
        }
    }

    /**
     * Accepts null; close failures are logged rather than thrown, so they never mask an earlier
     * exception in a finally block.
     */
    private static void close(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LOG.log(Level.SEVERE, "unable to close socketinputstream", e);
            }
        }
    }


}
