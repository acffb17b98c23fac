/*
 * Runs a WareNetCallback servlet in an embedded Jetty server on a free loopback port and probes it
 * with plain HttpURLConnection requests. A GET returns a start banner. A POST body that is not
 * gzip'd protobuf still gets 200, and the servlet keeps answering. A gzip'd Api.Product reaches
 * onProduct equal to what was sent. The overridden onProduct records into a list and counts down a
 * latch, so the test thread can wait for delivery coming from the servlet side.
 */
package com.galsaro.api;

import com.galsaro.api.model.Api;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WareNetCallbackTest {

    /**
     * A concurrent list because it is written from the servlet side and read by the test thread.
     */
    private final List<Api.Product> received = new CopyOnWriteArrayList<>();
    /**
     * Released by the first onProduct call.
     */
    private final CountDownLatch arrived = new CountDownLatch(1);

    @Test
    public void postedProductsReachOnProduct() throws Exception {
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new WareNetCallback() {
            @Override
            public void onProduct(Api.Product product) {
                received.add(product);
                arrived.countDown();
            }
        }), "/callback");
        // Port 0 lets the system pick a free port, which is read back from the connector after
        // start.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(context);
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/callback");
            assertEquals("WareNetCML has been started.", get(url));

            // A malformed body must still get 200, and the GET that follows shows the servlet
            // still serves.
            assertEquals(200, post(url, "not gzip'd protobuf".getBytes(StandardCharsets.UTF_8)));
            assertEquals("WareNetCML has been started.", get(url));

            Api.Product product = Api.Product.newBuilder().setName("Kettle")
                    .setVendor(Api.Vendor.newBuilder().setName("Acme")).build();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the gzip stream writes its trailer before the bytes are taken.
            try (OutputStream gz = new GZIPOutputStream(bytes)) {
                product.writeTo(gz);
            }
            assertEquals(200, post(url, bytes.toByteArray()));
            // Waits on the latch for up to 10 seconds, so the check does not depend on when
            // onProduct runs relative to the 200 reply.
            assertTrue(arrived.await(10, TimeUnit.SECONDS));
            // Exactly one product arrived, so the malformed body produced none.
            assertEquals(Collections.singletonList(product), received);
        } finally {
            // Stopped in finally so a failed assertion still frees the port.
            server.stop();
        }
    }

    /**
     * Returns only the first line of the body.
     */
    private static String get(URL url) throws Exception {
        HttpURLConnection cnx = (HttpURLConnection) url.openConnection();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(cnx.getInputStream(), StandardCharsets.UTF_8))) {
            return in.readLine();
        }
    }

    /**
     * setDoOutput turns the request into a POST once the output stream is opened, and
     * getResponseCode sends it and waits for the status.
     */
    private static int post(URL url, byte[] body) throws Exception {
        HttpURLConnection cnx = (HttpURLConnection) url.openConnection();
        cnx.setDoOutput(true);
        try (OutputStream out = cnx.getOutputStream()) {
            out.write(body);
        }
        return cnx.getResponseCode();
    }
}
