/* Stand-in for Minecraft's KeyMapping: a named key binding with its pressed state and click count. */
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private final String category;
    private boolean isDown;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public boolean isDown() {
        return isDown;
    }
}
