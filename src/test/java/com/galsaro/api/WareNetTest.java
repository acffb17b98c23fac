package com.galsaro.api;

import org.junit.Test;

import static org.junit.Assert.assertThrows;

public class WareNetTest {

    @Test
    public void argumentsAreChecked() {
        WareNet wareNet = new WareNet(ConfigurationTest.props("key", "k", "url", "http://127.0.0.1:1"));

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
}
