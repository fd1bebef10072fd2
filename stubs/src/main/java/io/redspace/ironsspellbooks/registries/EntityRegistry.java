/* Stand-in for Iron's Spells 'n Spellbooks's EntityRegistry: ISS's entity types the stand-in spawns itself (the target area marker). */
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.entity.spells.target_area.TargetedAreaEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class EntityRegistry {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, IronsSpellbooks.MODID);

    public static final DeferredHolder<EntityType<?>, EntityType<TargetedAreaEntity>> TARGET_AREA_ENTITY = ENTITIES.register("target_area",
            () -> EntityType.Builder.of(TargetedAreaEntity::new, MobCategory.MISC)
                    .sized(2.0F, 0.8F)
                    .noSave()
                    .build("target_area"));

    /** ISS's mobs that the mod only names (its progression configs); registered as plain kinds. */
    static {
        for (String name : java.util.List.of("priest", "pyromancer", "dead_king")) {
            ENTITIES.register(name, () -> EntityType.Builder.createNothing(MobCategory.MONSTER).build(name));
        }
    }
}
