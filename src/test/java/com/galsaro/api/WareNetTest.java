/*
 * Starts the local WareNetService once for the class on a free loopback port and drives a WareNet
 * client against it. The tests check argument validation, each lookup (product, vendor, precise
 * match, structure and property translation), and that failures surface as WareNetException.
 * Expected names such as Kettle, Acme and Lumina come from the catalogue.txt that the service
 * reads at start.
 */
package com.galsaro.api;

import com.galsaro.api.model.Api;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import warenet.WareNetService;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class WareNetTest {

    /**
     * Shared by all tests: started in startService and stopped in stopService, so no test may stop
     * it.
     */
    private static WareNetService service;
    private static WareNet wareNet;

    @BeforeClass
    public static void startService() throws Exception {
        // Port 0 picks a free port, the client's url comes from service.url(), and both sides use
        // the key test-key.
        service = new WareNetService(0, "test-key");
        wareNet = new WareNet(ConfigurationTest.props("key", "test-key", "url", service.url()));
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Test
    public void argumentsAreChecked() {
        // Refused inputs: blank or empty names, lod outside 1 to 255, a null lang, and languages
        // other than en and ru.
        assertThrows(IllegalArgumentException.class, () -> wareNet.findProduct(" "));
        assertThrows(IllegalArgumentException.class, () -> wareNet.findProduct("Kettle", 0));
        assertThrows(IllegalArgumentException.class, () -> wareNet.find("Kettle", "en", 256));
        assertThrows(IllegalArgumentException.class, () -> wareNet.findProduct("Kettle", (String) null));
        assertThrows(IllegalArgumentException.class, () -> wareNet.findVendor("Acme", "de"));
        assertThrows(IllegalArgumentException.class, () -> wareNet.findPrecisely("Kettle", "", "en", 1));
        assertThrows(IllegalArgumentException.class, () -> wareNet.getStructure("", "Acme", 1));
        assertThrows(IllegalArgumentException.class, () -> wareNet.findProperty(""));
        assertThrows(IllegalArgumentException.class, () -> wareNet.findProperty("colour", "fr"));
    }

    @Test
    public void findProduct() throws Exception {
        // The service matches product names ignoring case, so kettle finds Kettle.
        Api.Product product = wareNet.findProduct("kettle");
        assertEquals("Kettle", product.getName());
        assertEquals("Acme", product.getVendor().getName());
        assertEquals("http://img.warenet.test/p/1/o.jpg", product.getImageUrl());
        assertEquals("Toaster", wareNet.findProduct("Toaster", "ru").getName());
        assertEquals("Toaster", wareNet.findProduct("Toaster", "en", 3).getName());
        assertEquals("Desk Lamp", wareNet.findProduct("Desk Lamp", 3).getName());
        // Acme is only a vendor name, so findProduct gives null.
        assertNull(wareNet.findProduct("Acme"));
    }

    @Test
    public void findAndFindVendor() throws Exception {
        // lumina matches no product name but matches a vendor, so the response succeeds with only
        // a vendor set.
        Api.WareNetResponse response = wareNet.find("lumina", "en", 1);
        assertTrue(response.getSuccess());
        assertFalse(response.hasProduct());
        assertEquals("Lumina", response.getVendor().getName());
        assertEquals("Acme", wareNet.findVendor("Acme", "en").getName());
        // Kettle matches a product first, so the response carries no vendor and findVendor gives
        // null.
        assertNull(wareNet.findVendor("Kettle", "en"));
    }

    @Test
    public void findPrecisely() throws Exception {
        assertEquals("Desk Lamp", wareNet.findPrecisely("Desk Lamp", "Lumina", "en", 1).getProduct().getName());
        // A precise match needs both the name and the vendor to be equal; Desk Lamp is listed
        // under Lumina, not Acme.
        assertFalse(wareNet.findPrecisely("Desk Lamp", "Acme", "en", 1).hasProduct());
    }

    @Test
    public void getStructure() throws Exception {
        assertEquals(Arrays.asList("colour", "volume", "power"), wareNet.getStructure("Kettle", "Acme", 1).getPropertyList());
        // An unknown name and vendor pair still succeeds, just with an empty property list.
        assertEquals(0, wareNet.getStructure("Kettle", "Lumina", 1).getPropertyCount());
    }

    @Test
    public void findProperty() throws Exception {
        // The service matches either the English or the Russian name; without a lang, findProperty
        // returns the English one here.
        assertEquals("volume", wareNet.findProperty("объём"));
        assertEquals("высота", wareNet.findProperty("height", "ru"));
        // No catalogue entry matches weight, so findProperty gives null.
        assertNull(wareNet.findProperty("weight", "en"));
    }

    @Test
    public void failuresComeAsWareNetException() {
        // A wrong key gets success false plus a message, which the client raises as
        // WareNetException carrying that same message.
        WareNet wrongKey = new WareNet(ConfigurationTest.props("key", "wrong", "url", service.url()));
        assertEquals("invalid api key: wrong", assertThrows(WareNetException.class, () -> wrongKey.findProduct("Kettle")).getMessage());
        assertEquals("invalid api key: wrong", assertThrows(WareNetException.class, () -> wrongKey.findProperty("colour")).getMessage());

        // Appending nowhere to the url moves every request to a path the service does not serve,
        // so it answers 404, and the exception's cause names that status.
        WareNet nowhere = new WareNet(ConfigurationTest.props("key", "test-key", "url", service.url() + "nowhere"));
        WareNetException e = assertThrows(WareNetException.class, () -> nowhere.findProduct("Kettle"));
        assertTrue(e.getCause().getMessage().contains("404"));
    }
}
