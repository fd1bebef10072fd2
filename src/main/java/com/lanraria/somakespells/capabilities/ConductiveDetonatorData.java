/*
 * Holds one nullable controller UUID, where a non-null value means the state is active. set, clear
 * and isActive all read or write that single field, and serializeNBT and deserializeNBT save and
 * load it under the Controller key.
 */
package com.lanraria.somakespells.capabilities;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

import org.jetbrains.annotations.Nullable;

public class ConductiveDetonatorData implements INBTSerializable<CompoundTag> {

    @Nullable
    private UUID controllerUuid;

    public void set(UUID controllerUuid) {
        this.controllerUuid = controllerUuid;
    }

    @Nullable
    public UUID getControllerUuid() {
        return controllerUuid;
    }

    public boolean isActive() {
        return controllerUuid != null;
    }

    public void clear() {
        this.controllerUuid = null;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // An inactive state writes an empty tag, and loading that tag back gives null, so the
        // state reads as inactive again.
        if (controllerUuid != null) tag.putUUID("Controller", controllerUuid);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        this.controllerUuid = tag.hasUUID("Controller") ? tag.getUUID("Controller") : null;
    }
}
