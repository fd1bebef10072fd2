/* Stand-in for Minecraft's DefaultAttributes: the AttributeSupplier of each living entity type, filled by the launcher from the attribute events. */
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The launcher puts every entry of EntityAttributeCreationEvent's map, then posts EntityAttributeModificationEvent
 * with modificationBuilders() and puts each built result back.
 */
public final class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
        SUPPLIERS.put(EntityType.BLAZE, net.minecraft.world.entity.monster.Blaze.createAttributes().build());
        SUPPLIERS.put(EntityType.ZOMBIE, net.minecraft.world.entity.monster.Zombie.createAttributes().build());
        SUPPLIERS.put(EntityType.ELDER_GUARDIAN, net.minecraft.world.entity.monster.ElderGuardian.createAttributes().build());
        SUPPLIERS.put(EntityType.PILLAGER, net.minecraft.world.entity.monster.Monster.createMonsterAttributes().build());
    }

    private DefaultAttributes() {
    }

    /** The registered supplier; a type nobody registered gets the plain living-entity attributes. */
    public static synchronized AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        return supplier != null ? supplier : LivingEntity.createLivingAttributes().build();
    }

    public static synchronized void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** A builder per type that has defaults, starting from them, for EntityAttributeModificationEvent. */
    public static synchronized Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> modificationBuilders() {
        Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders = new LinkedHashMap<>();
        SUPPLIERS.forEach((type, supplier) -> builders.put(type, new AttributeSupplier.Builder(supplier)));
        return builders;
    }
}
