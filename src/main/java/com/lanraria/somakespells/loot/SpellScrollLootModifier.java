/*
 * Adds a scroll holding one configured spell to the loot of a matching entity, subject to a chance
 * roll. The codec supplies defaults of level 1 and chance 1.0, and the constructor clamps both
 * values. doApply checks the context, rolls the chance, resolves the spell and writes it into a
 * new scroll stack.
 */
package com.lanraria.somakespells.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.lanraria.somakespells.registries.ModLootModifiers;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

public class SpellScrollLootModifier extends LootModifier {
    public static final MapCodec<SpellScrollLootModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> codecStart(instance)
            .and(ResourceLocation.CODEC.fieldOf("entity_id").forGetter(modifier -> modifier.entityId))
            .and(ResourceLocation.CODEC.fieldOf("spell_id").forGetter(modifier -> modifier.spellId))
            .and(Codec.INT.optionalFieldOf("spell_level", 1).forGetter(modifier -> modifier.spellLevel))
            .and(Codec.FLOAT.optionalFieldOf("chance", 1.0f).forGetter(modifier -> modifier.chance))
            .apply(instance, SpellScrollLootModifier::new));

    private final ResourceLocation entityId;
    private final ResourceLocation spellId;
    private final int spellLevel;
    private final float chance;

    public SpellScrollLootModifier(LootItemCondition[] conditions, ResourceLocation entityId, ResourceLocation spellId,
                                   int spellLevel, float chance) {
        super(conditions);
        this.entityId = entityId;
        this.spellId = spellId;
        // The level is floored at 1 and the chance is clamped to 0..1, so a configured chance of
        // 1.5 is stored as 1.0.
        this.spellLevel = Math.max(1, spellLevel);
        this.chance = Math.max(0.0f, Math.min(1.0f, chance));
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        if (context.hasParam(LootContextParams.DAMAGE_SOURCE)
                && context.hasParam(LootContextParams.THIS_ENTITY)) {
            Entity entity = context.getParam(LootContextParams.THIS_ENTITY);
            // The killed entity's registry id must equal entity_id exactly, and this check runs
            // only when both the damage-source and this-entity parameters are present.
            if (entity.getType().builtInRegistryHolder().key().location().equals(entityId)) {
                RandomSource random = context.getRandom();
                // nextFloat returns a value in [0, 1), so a chance of 1.0 always passes, 0.0 never
                // does, and 0.25 passes about one kill in four. The roll is drawn before the spell
                // lookup, so it is consumed even when the spell id is unknown.
                if (random.nextFloat() < chance) {
                    AbstractSpell spell = SpellRegistry.getSpell(spellId);
                    // An id that resolves to the registry's empty spell adds nothing, rather than
                    // a blank scroll.
                    if (spell != SpellRegistry.none()) {
                        ItemStack scroll = new ItemStack(ItemRegistry.SCROLL.get());
                        // The level is capped at the spell's maximum, so spell_level 10 on a spell
                        // whose maximum is 5 writes level 5.
                        ISpellContainer.createScrollContainer(spell, Math.min(spellLevel, spell.getMaxLevel()), scroll);
                        generatedLoot.add(scroll);
                    }
                }
            }
        }
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return ModLootModifiers.SPELL_SCROLL.get();
    }
}
