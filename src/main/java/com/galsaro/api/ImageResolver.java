package com.galsaro.api;

import java.util.regex.Pattern;

/**
 * Static helper that rewrites image URLs to a sized variant.
 */
public final class ImageResolver {

    private ImageResolver() {
    }

    private static final Pattern baseExtension = Pattern.compile("/o\\.");

    /**
     * Replaces the original size marker in the image url with the given size.
     *
     * @param imageURL provided url
     * @param width    expected image width
     * @param height   expected image height
     * @return resolved url
     */
    public static String resolve(String imageURL, int width, int height) {
        if (imageURL == null) {
            return null;
        }
        // Every "/o." is replaced, so ".../img/o.jpg" with 200 and 100 becomes
        // ".../img/200x100.jpg"; a URL without the marker comes back unchanged.
        return baseExtension.matcher(imageURL).replaceAll("/" + width + "x" + height + ".");
    }
}
