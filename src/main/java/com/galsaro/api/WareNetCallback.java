/*
 * Servlet that receives pushed products. Each POST body is a gzip-compressed protobuf Api.Product,
 * parsed on the request thread and then handed to a pool that calls the subclass's onProduct. init
 * must run before doPost because it creates the pool, and destroy shuts the pool down. GET only
 * answers with fixed text.
 */
package com.galsaro.api;

import com.galsaro.api.model.Api;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WareNetCallback extends HttpServlet {

    private static final Logger LOG = Logger.getLogger(WareNetCallback.class.getName());

    private ThreadPoolExecutor threadPool;

    @Override
    public void init() throws ServletException {
        super.init();
        // With an unbounded queue, ThreadPoolExecutor never grows past its core size of one, so
        // callbacks run one at a time in arrival order.
        threadPool = new ThreadPoolExecutor(1, 5, 60000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        resp.getWriter().print("WareNetCML has been started.");
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        final Api.Product product;
        try {
            GZIPInputStream gzIs = new GZIPInputStream(req.getInputStream());
            product = Api.Product.parseFrom(gzIs);
            gzIs.close();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "corrupted message", e);
            return;
        }

        if (product == null) {
            return;
        }

        // Processing is detached from the request, so the response completes before onProduct
        // runs, and its exceptions are only logged.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onProduct(product);
                } catch (Exception e) {
                    LOG.log(Level.SEVERE, "unable to process callback", e);
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // shutdown lets already queued callbacks finish but accepts no new ones.
        threadPool.shutdown();
    }

    public abstract void onProduct(Api.Product product);
}
