/*
 * Checks that ImageResolver turns o.jpg into 120x90.jpg for width 120 and height 90, and returns
 * null for a null url.
 */
package com.galsaro.api;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ImageResolverTest {

    @Test
    public void originalSizeMarkerIsReplaced() {
        assertEquals("http://img.test/p/7/120x90.jpg", ImageResolver.resolve("http://img.test/p/7/o.jpg", 120, 90));
        assertNull(ImageResolver.resolve(null, 120, 90));
    }
}
