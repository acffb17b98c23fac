/*
 * A stand-in for the WareNet service, which can't be had here; it is not the real service.
 * On 127.0.0.1 it answers the paths that WareNetImpl POSTs to (warenet, precise, structure, wprop)
 * with gzip'd protobuf, from catalogue.txt beside it, read when it starts.
 * Run: WareNetService <port, 0 for any free one> <api key>
 */
package warenet;

import com.galsaro.api.model.Api;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class WareNetService {

    private final String apiKey;
    private final List<Api.Product> products = new ArrayList<>();
    private final List<List<String>> productProperties = new ArrayList<>();
    private final List<String[]> properties = new ArrayList<>();
    private final HttpServer server;

    public WareNetService(int port, String apiKey) throws IOException {
        this.apiKey = apiKey;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                WareNetService.class.getResourceAsStream("catalogue.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] fields = line.split("\\|");
                if (fields[0].equals("property")) {
                    properties.add(new String[]{fields[1], fields[2]});
                } else if (fields[0].equals("product")) {
                    products.add(Api.Product.newBuilder().setName(fields[1])
                            .setVendor(Api.Vendor.newBuilder().setName(fields[2])).setImageUrl(fields[3]).build());
                    productProperties.add(Arrays.asList(fields[4].split(",")));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("WareNet stand-in at " + new WareNetService(Integer.parseInt(args[0]), args[1]).url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!Arrays.asList("/warenet", "/precise", "/structure", "/wprop").contains(path)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Message answer;
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                answer = answer(path, in);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (OutputStream out = new GZIPOutputStream(bytes)) {
                answer.writeTo(out);
            }
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
        } finally {
            exchange.close();
        }
    }

    private String invalidKey(String key) {
        return apiKey.equals(key) ? null : "invalid api key: " + key;
    }

    private Message answer(String path, InputStream in) throws IOException {
        switch (path) {
            case "/warenet": {
                Api.WareNetRequest request = Api.WareNetRequest.parseFrom(in);
                Api.WareNetResponse.Builder response = Api.WareNetResponse.newBuilder();
                String failure = invalidKey(request.getApiKey());
                if (failure != null) {
                    return response.setSuccess(false).setFailureMessage(failure).build();
                }
                for (Api.Product product : products) {
                    if (product.getName().equalsIgnoreCase(request.getQuery())) {
                        return response.setSuccess(true).setProduct(product).build();
                    }
                }
                for (Api.Product product : products) {
                    if (product.getVendor().getName().equalsIgnoreCase(request.getQuery())) {
                        return response.setSuccess(true).setVendor(product.getVendor()).build();
                    }
                }
                return response.setSuccess(true).build();
            }
            case "/precise": {
                Api.WareNetPreciseRequest request = Api.WareNetPreciseRequest.parseFrom(in);
                Api.WareNetResponse.Builder response = Api.WareNetResponse.newBuilder();
                String failure = invalidKey(request.getApiKey());
                if (failure != null) {
                    return response.setSuccess(false).setFailureMessage(failure).build();
                }
                int i = indexOf(request.getName(), request.getVendorName());
                return (i < 0 ? response : response.setProduct(products.get(i))).setSuccess(true).build();
            }
            case "/structure": {
                Api.WareNetStructureRequest request = Api.WareNetStructureRequest.parseFrom(in);
                Api.WareNetStructureResponse.Builder response = Api.WareNetStructureResponse.newBuilder();
                String failure = invalidKey(request.getApiKey());
                if (failure != null) {
                    return response.setSuccess(false).setFailureMessage(failure).build();
                }
                int i = indexOf(request.getName(), request.getVendorName());
                return (i < 0 ? response : response.addAllProperty(productProperties.get(i))).setSuccess(true).build();
            }
            default: {
                Api.WareNetPropertyRequest request = Api.WareNetPropertyRequest.parseFrom(in);
                Api.WareNetPropertyResponse.Builder response = Api.WareNetPropertyResponse.newBuilder();
                String failure = invalidKey(request.getApiKey());
                if (failure != null) {
                    return response.setSuccess(false).setFailureMessage(failure).build();
                }
                for (String[] names : properties) {
                    if (names[0].equalsIgnoreCase(request.getName()) || names[1].equalsIgnoreCase(request.getName())) {
                        response.setName(request.getLang().equals("ru") ? names[1] : names[0]);
                    }
                }
                return response.setSuccess(true).build();
            }
        }
    }

    private int indexOf(String name, String vendorName) {
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getName().equals(name) && products.get(i).getVendor().getName().equals(vendorName)) {
                return i;
            }
        }
        return -1;
    }
}
