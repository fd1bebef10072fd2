/*
 * Names the optional mod's namespace and a few of its item ids, and answers two questions: whether
 * that mod is loaded, and whether an item id belongs to a fixed set of three.
 */
package com.lanraria.somakespells.compat;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

public final class BornInChaosCompat {
    public static final String MODID = "born_in_chaos_v1";

    public static final ResourceLocation PUMPKIN_STAFF_ID =
            ResourceLocation.fromNamespaceAndPath(MODID, "pumpkinstaffa");
    public static final ResourceLocation BONESCALLER_STAFF_ID =
            ResourceLocation.fromNamespaceAndPath(MODID, "bonescaller_staff");
    public static final ResourceLocation STAFF_OF_MAGIC_ARROWS_ID =
            ResourceLocation.fromNamespaceAndPath(MODID, "staff_of_magic_arrows");
    public static final ResourceLocation SOULBANE_ID =
            ResourceLocation.fromNamespaceAndPath(MODID, "soulbane");

    /**
     * SOULBANE_ID is not a member of this set, so isCompatStaff(SOULBANE_ID) returns false.
     */
    private static final Set<ResourceLocation> COMPAT_STAFF_IDS = Set.of(
            PUMPKIN_STAFF_ID,
            BONESCALLER_STAFF_ID,
            STAFF_OF_MAGIC_ARROWS_ID
    );

    private BornInChaosCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    /**
     * A plain set lookup that never consults isLoaded, so it gives the same answer whether or not
     * the mod is present; a null id throws, since Set.of sets reject null queries.
     */
    public static boolean isCompatStaff(ResourceLocation itemId) {
        return COMPAT_STAFF_IDS.contains(itemId);
    }
}
