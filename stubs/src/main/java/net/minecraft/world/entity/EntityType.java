/* Stand-in for Minecraft's EntityType: a registered kind of entity with its factory, size, category and save/fire flags. */
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class EntityType<T extends Entity> {
    /**
     * PLAYER keeps the builder's defaults for saving and tracking, so canSerialize() is true and
     * clientTrackingRange() is 5, unlike Minecraft, which marks the player type noSave with a
     * tracking range of 32.
     */
    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F));
    public static final EntityType<net.minecraft.world.entity.monster.Blaze> BLAZE = vanilla("blaze", Builder.<net.minecraft.world.entity.monster.Blaze>of(net.minecraft.world.entity.monster.Blaze::new, MobCategory.MONSTER).sized(0.6F, 1.8F).fireImmune());
    /**
     * Enderman, endermite, shulker and dragon have no factory here, so create() gives null, unlike
     * Minecraft, where each of these types builds its mob.
     */
    public static final EntityType<?> ENDERMAN = vanilla("enderman", Builder.createNothing(MobCategory.MONSTER).sized(0.6F, 2.9F));
    public static final EntityType<?> ENDERMITE = vanilla("endermite", Builder.createNothing(MobCategory.MONSTER).sized(0.4F, 0.3F));
    public static final EntityType<?> SHULKER = vanilla("shulker", Builder.createNothing(MobCategory.MONSTER).sized(1.0F, 1.0F).fireImmune());
    public static final EntityType<?> ENDER_DRAGON = vanilla("ender_dragon", Builder.createNothing(MobCategory.MONSTER).sized(16.0F, 8.0F).fireImmune());
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = vanilla("item", Builder.<net.minecraft.world.entity.item.ItemEntity>of(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> ZOMBIE = vanilla("zombie", Builder.<net.minecraft.world.entity.monster.Zombie>of(net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.monster.Pillager> PILLAGER = vanilla("pillager", Builder.<net.minecraft.world.entity.monster.Pillager>of(net.minecraft.world.entity.monster.Pillager::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.npc.Villager> VILLAGER = vanilla("villager", Builder.<net.minecraft.world.entity.npc.Villager>of(net.minecraft.world.entity.npc.Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.npc.WanderingTrader> WANDERING_TRADER = vanilla("wandering_trader", Builder.<net.minecraft.world.entity.npc.WanderingTrader>of(net.minecraft.world.entity.npc.WanderingTrader::new, MobCategory.CREATURE).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.animal.Pig> PIG = vanilla("pig", Builder.<net.minecraft.world.entity.animal.Pig>of(net.minecraft.world.entity.animal.Pig::new, MobCategory.CREATURE).sized(0.9F, 0.9F));
    /**
     * The elder guardian is 2.0 wide and high here, while Minecraft sizes it 1.9975.
     */
    public static final EntityType<net.minecraft.world.entity.monster.ElderGuardian> ELDER_GUARDIAN = vanilla("elder_guardian", Builder.<net.minecraft.world.entity.monster.ElderGuardian>of(net.minecraft.world.entity.monster.ElderGuardian::new, MobCategory.MONSTER).sized(2.0F, 2.0F));
    /** Vanilla mobs that only need to exist as registered kinds here (the mod names them in its configs). */
    static {
        for (String name : java.util.List.of("bat", "bogged", "breeze", "cave_spider", "creeper", "evoker", "ghast", "guardian",
                "iron_golem", "phantom", "polar_bear", "ravager", "stray", "vex", "vindicator", "warden", "wither_skeleton")) {
            // Each of these registers as MONSTER with the default 0.6 by 1.8 size and no factory,
            // so category, size and create() differ from Minecraft for many of them (a bat is
            // AMBIENT there, an iron golem MISC, a ghast 4 blocks wide).
            vanilla(name, Builder.createNothing(MobCategory.MONSTER));
        }
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean serialize;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final int updateInterval;
    private String descriptionId;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean serialize,
                       boolean fireImmune, int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.serialize = serialize;
        this.fireImmune = fireImmune;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    public static ResourceLocation getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    /** A new entity of this type in the level, or null for types that can't be made directly (players, vanilla mobs here). */
    public T create(Level level) {
        // Minecraft also gives null when the type's required features are not enabled in the
        // level, but this stub never checks features.
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean canSerialize() {
        return serialize;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    public int updateInterval() {
        return updateInterval;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = getKey(this);
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    /** This type's entry in the entity type registry (it must be registered). */
    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.getHolder(getKey(this))
                .orElseThrow(() -> new IllegalStateException("Entity type is not registered: " + this));
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        Holder<EntityType<?>> holder = BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
        return holder.is(tag) || tag.contains(getKey(this));
    }

    /** The box an entity of this type would have standing at the point. */
    public AABB getSpawnAABB(double x, double y, double z) {
        float halfWidth = width / 2.0F;
        return new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + height, z + halfWidth);
    }

    @Override
    public String toString() {
        ResourceLocation id = getKey(this);
        return id == null ? "EntityType[unregistered]" : id.toString();
    }

    /**
     * Makes the entity. The type parameter is raw on purpose: a constructor reference to an entity class with several
     * constructors (as the mod passes to Builder.of without a type witness) can then still infer T from the result.
     */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @SuppressWarnings("rawtypes")
        T create(EntityType type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean serialize = true;
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> noSave() {
            this.serialize = false;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, category, width, height, serialize, fireImmune, clientTrackingRange, updateInterval);
        }
    }
}
