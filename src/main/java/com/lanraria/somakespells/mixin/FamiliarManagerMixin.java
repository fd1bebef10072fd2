/*
 * Replaces the library method that formats familiar capacity, reading the player's familiar data
 * attachment and the configured limit.
 */
package com.lanraria.somakespells.mixin;

import com.lanraria.somakespells.config.Config;

import net.alshanex.familiarslib.data.PlayerFamiliarData;
import net.alshanex.familiarslib.registry.AttachmentRegistry;
import net.alshanex.familiarslib.util.familiars.FamiliarManager;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(FamiliarManager.class)
public abstract class FamiliarManagerMixin {

    // Reports capacity against the configured familiar limit.
    @Overwrite(remap = false)
    public static String getFamiliarCapacityInfo(ServerPlayer player) {
        // Builds the text "count/limit"; for example, 2 familiars with a limit of 5 gives "2/5".
        PlayerFamiliarData familiarData = player.getData(AttachmentRegistry.PLAYER_FAMILIAR_DATA);
        return familiarData.getFamiliarCount() + "/" + Config.FAMILIAR_LIMIT.get();
    }
}
