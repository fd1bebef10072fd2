/* Stand-in for Iron's Spells 'n Spellbooks's ICastDataSerializable: cast data that can be kept on a recast and saved to NBT. */
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.nbt.CompoundTag;

public interface ICastDataSerializable extends ICastData {
    CompoundTag serializeNBT();

    void deserializeNBT(CompoundTag tag);
}
