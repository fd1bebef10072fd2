/* Stand-in for Iron's Spells 'n Spellbooks's ClientMagicData: what the client knows of casters (one process: read from their MagicData). */
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import net.minecraft.world.entity.LivingEntity;

public class ClientMagicData {
    public static SyncedSpellData getSyncedSpellData(LivingEntity livingEntity) {
        return MagicData.getPlayerMagicData(livingEntity).getSyncedData();
    }
}
