/* Stand-in for Tunes 'n Tomes' main class: its mod id and the healing circle entity type, registered when the mod is present. */
package net.alshanex.tunes_n_tomes;

import net.alshanex.tunes_n_tomes.entity.celestial_chant.HealingCircleEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TunesNTomes {
    public static final String MODID = "tunes_n_tomes";
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    public static final DeferredHolder<EntityType<?>, EntityType<HealingCircleEntity>> HEALING_CIRCLE = ENTITY_TYPES.register("healing_circle",
            () -> EntityType.Builder.<HealingCircleEntity>of(HealingCircleEntity::new, MobCategory.MISC).sized(6.0F, 0.5F).build("healing_circle"));

    private TunesNTomes() {
    }

    /** Called by the launcher on the mod bus when Tunes 'n Tomes is present. */
    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
    }
}
