/*
 * Replaces three of the library's familiar capacity checks so that each compares the size of the
 * tamed familiar map against the configured limit.
 */
package com.lanraria.somakespells.mixin;

import com.lanraria.somakespells.config.Config;

import java.util.Map;
import java.util.UUID;

import net.alshanex.familiarslib.data.PlayerFamiliarData;
import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(PlayerFamiliarData.class)
public abstract class PlayerFamiliarDataMixin {

    @Shadow(remap = false)
    private Map<UUID, CompoundTag> tamedFamiliars;

    // Capacity checks use the configured familiar limit.
    @Overwrite(remap = false)
    public boolean canTameMoreFamiliars() {
        return tamedFamiliars.size() < Config.FAMILIAR_LIMIT.get();
    }

    @Overwrite(remap = false)
    public int getRemainingFamiliarSlots() {
        // Floors the result at zero, so lowering the limit to 3 with 5 familiars tamed reports 0
        // slots rather than -2.
        return Math.max(0, Config.FAMILIAR_LIMIT.get() - tamedFamiliars.size());
    }

    @Overwrite(remap = false)
    public boolean isAtMaxCapacity() {
        // A count above the limit also counts as full, which agrees with canTameMoreFamiliars
        // returning false.
        return tamedFamiliars.size() >= Config.FAMILIAR_LIMIT.get();
    }
}
