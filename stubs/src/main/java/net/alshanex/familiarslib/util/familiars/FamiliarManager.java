/* Stand-in for familiarslib's FamiliarManager: reports a player's familiar count against the capacity. */
package net.alshanex.familiarslib.util.familiars;

import net.alshanex.familiarslib.data.PlayerFamiliarData;
import net.alshanex.familiarslib.registry.AttachmentRegistry;
import net.minecraft.server.level.ServerPlayer;

public final class FamiliarManager {
    private FamiliarManager() {
    }

    public static String getFamiliarCapacityInfo(ServerPlayer player) {
        PlayerFamiliarData data = player.getData(AttachmentRegistry.PLAYER_FAMILIAR_DATA);
        return data.getFamiliarCount() + "/" + PlayerFamiliarData.MAX_FAMILIARS;
    }
}
