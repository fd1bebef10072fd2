/* Stand-in for Minecraft's DefaultPlayerSkin: the built-in skins, one chosen from the player UUID. */
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    private static final PlayerSkin[] SKINS = new PlayerSkin[NAMES.length * 2];

    static {
        for (int i = 0; i < NAMES.length; i++) {
            SKINS[i] = create("textures/entity/player/slim/" + NAMES[i] + ".png", PlayerSkin.Model.SLIM);
            SKINS[NAMES.length + i] = create("textures/entity/player/wide/" + NAMES[i] + ".png", PlayerSkin.Model.WIDE);
        }
    }

    private static PlayerSkin create(String texture, PlayerSkin.Model model) {
        return new PlayerSkin(ResourceLocation.withDefaultNamespace(texture), null, null, null, model, true);
    }

    public static PlayerSkin get(UUID uuid) {
        return SKINS[Math.floorMod(uuid.hashCode(), SKINS.length)];
    }
}
