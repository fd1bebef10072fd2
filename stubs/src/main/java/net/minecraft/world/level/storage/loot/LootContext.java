/* Stand-in for Minecraft's LootContext: the level, random and parameters (entity, damage source ...) of one loot roll. */
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final ServerLevel level;
    private final RandomSource random;
    private final Map<LootContextParam<?>, Object> params;
    private final ResourceLocation queriedLootTableId;

    private LootContext(ServerLevel level, RandomSource random, Map<LootContextParam<?>, Object> params, ResourceLocation queriedLootTableId) {
        this.level = level;
        this.random = random;
        this.params = Map.copyOf(params);
        this.queriedLootTableId = queriedLootTableId;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean hasParam(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParam(LootContextParam<T> param) {
        Object value = params.get(param);
        if (value == null) {
            throw new NoSuchElementException(param.toString());
        }
        return (T) value;
    }

    /** Collects the parameters of a roll; the random is the level's unless one is given. */
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private RandomSource random;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public LootContext create(ResourceLocation lootTableId) {
            // The table id is only stored and no method here sets a random, so this always takes
            // the level's random, where Minecraft draws from the level's random sequence for a
            // given table id.
            return new LootContext(level, random != null ? random : level.getRandom(), params, lootTableId);
        }
    }
}
