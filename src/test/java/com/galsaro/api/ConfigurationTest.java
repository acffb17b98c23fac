/*
 * Checks how Configuration and WareNet treat the properties they are built from: which pop value
 * selects which host, and which values of key, url, lod, lang and timeoutMillis are refused with
 * IllegalArgumentException. WareNetTest reuses the props helper to build its clients.
 */
package com.galsaro.api;

import org.junit.Test;

import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ConfigurationTest {

    /**
     * Takes alternating keys and values; an odd count fails with ArrayIndexOutOfBoundsException on
     * the last key.
     */
    static Properties props(String... keysAndValues) {
        Properties props = new Properties();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            props.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return props;
    }

    private static String host(String... keysAndValues) {
        return new Configuration(props(keysAndValues)).getWareNetURL().getHost();
    }

    private static void rejects(String... keysAndValues) {
        assertThrows(IllegalArgumentException.class, () -> new WareNet(props(keysAndValues)));
    }

    @Test
    public void settingsAreChecked() {
        assertEquals("p.wareservice.example", host("key", "k", "pop", "en"));
        assertEquals("p.wareservice-ru.example", host("key", "k", "pop", "ru"));
        // With no pop, the host is the one pop en gives.
        assertEquals("p.wareservice.example", host("key", "k"));
        // Accepted edges: lod 255, lang ru, timeoutMillis 0, and an explicit url in place of pop.
        new WareNet(props("key", "k", "url", "http://127.0.0.1:1", "lod", "255", "lang", "ru", "timeoutMillis", "0"));

        rejects("key", "k", "pop", "de");
        rejects("key", "k", "url", "http:/");
        rejects("url", "http://127.0.0.1:1");
        rejects("key", "k", "lod", "many");
        // With 255 accepted above, these two bounds fix lod to 1 through 255.
        rejects("key", "k", "lod", "0");
        rejects("key", "k", "lod", "256");
        rejects("key", "k", "lang", "eng");
        rejects("key", "k", "lang", "de");
        rejects("key", "k", "timeoutMillis", "soon");
        rejects("key", "k", "timeoutMillis", "-1");
    }
}
