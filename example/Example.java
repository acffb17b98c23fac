/*
 * Example: looks up a product, a vendor, a precise match, a structure and a property
 * in the WareNet service at the given url, and prints what comes back.
 * Run: Example <url> <key> <product> <vendor> <property>
 */

import com.galsaro.api.ImageResolver;
import com.galsaro.api.WareNet;
import com.galsaro.api.model.Api;

import java.util.Properties;

public class Example {

    public static void main(String[] args) throws Exception {
        // Only url and key are set; a missing key or a malformed url makes the WareNet constructor
        // throw IllegalArgumentException.
        Properties props = new Properties();
        props.setProperty("url", args[0]);
        props.setProperty("key", args[1]);
        WareNet wareNet = new WareNet(props);

        Api.Product product = wareNet.findProduct(args[2]);
        if (product == null) {
            System.out.println("product: not found");
        } else {
            System.out.println("product: " + product.getName() + " by " + product.getVendor().getName());
            // Asks for the 120x90 image, e.g. .../p/7/o.jpg becomes .../p/7/120x90.jpg.
            System.out.println("image 120x90: " + ImageResolver.resolve(product.getImageUrl(), 120, 90));
        }

        Api.Vendor vendor = wareNet.findVendor(args[3], "en");
        System.out.println("vendor: " + (vendor == null ? "not found" : vendor.getName()));

        // Unlike findProduct and findVendor, which give null on a miss, this returns a response; a
        // miss shows as hasProduct() false.
        Api.WareNetResponse precise = wareNet.findPrecisely(args[2], args[3], "en", 1);
        System.out.println("precise: " + (precise.hasProduct() ? precise.getProduct().getName() : "not found"));

        System.out.println("structure: " + wareNet.getStructure(args[2], args[3], 1).getPropertyList());

        System.out.println("property: " + wareNet.findProperty(args[4]) + ", in ru: " + wareNet.findProperty(args[4], "ru"));
    }
}
