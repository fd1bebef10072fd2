/* Stand-in for GeckoLib's Color: an ARGB colour value. */
package software.bernie.geckolib.util;

/**
 * Keeps only WHITE and two factories; GeckoLib's Color also has more constants and channel
 * getters.
 */
public record Color(int argbInt) {
    public static final Color WHITE = new Color(0xFFFFFFFF);

    public static Color ofARGB(int alpha, int red, int green, int blue) {
        return new Color((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
    }

    public static Color ofRGBA(float red, float green, float blue, float alpha) {
        return ofARGB(Math.round(alpha * 255.0F), Math.round(red * 255.0F), Math.round(green * 255.0F), Math.round(blue * 255.0F));
    }

}
