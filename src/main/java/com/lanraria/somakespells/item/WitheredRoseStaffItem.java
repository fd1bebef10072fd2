/*
 * Defines a staff that keeps a single spell slot holding Rose's Secret and renders with a GeckoLib
 * looping idle animation. Server-side inventory ticks call initializeSpellContainer, which
 * rewrites the container whenever it no longer matches the one-slot Rose's Secret layout.
 * Attribute modifiers come from StaffHandCompat plus three spell bonuses. Rendering goes through a
 * GeckoLib render provider whose renderer is handed to Iron's staff client extensions.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.client.renderer.item.WitheredRoseStaffRenderer;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.util.StaffHandCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;
import io.redspace.ironsspellbooks.render.ClientStaffItemExtensions;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Withered Rose Staff.
 *
 * Holds one spell slot locked to Rose's Secret.
 * GeckoLib idle animation.
 */
public class WitheredRoseStaffItem extends StaffItem implements GeoItem, IPresetSpellContainer {

    /**
     * A single looping "idle" animation shared by every stack.
     */
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");

    /**
     * GeckoLib animation state for this item, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public WitheredRoseStaffItem(Properties properties) {
        super(properties);
        // Registers this item for GeckoLib synced animations.
        GeoItem.registerSyncedAnimatable(this);
    }

    // ── Spell container lock ───────────────────────────────────────────────────

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        // Null stacks are ignored rather than written to.
        if (itemStack == null) return;
        ISpellContainer existing = ISpellContainer.get(itemStack);
        // Leaves the stack untouched when it already has exactly one slot holding Rose's Secret,
        // so the per-tick call below does nothing in the normal case.
        if (existing != null && existing.getMaxSpellCount() == 1
                && existing.getIndexForSpell(ModSpells.ROSE_SECRET.get()) >= 0) {
            return;
        }
        // Anything else, including a missing container or one with extra slots or another spell,
        // is replaced wholesale by a fresh one-slot container.
        ISpellContainerMutable container =
                ISpellContainer.create(1, true, false).mutableCopy();
        // Puts Rose's Secret at spell level 5 into index 0 with the locked flag set, then stores
        // it immutably on the stack.
        container.addSpellAtIndex(ModSpells.ROSE_SECRET.get(), 5, 0, true);
        ISpellContainer.set(itemStack, container.toImmutable());
    }

    // ── Attributes ────────────────────────────────────────────────────────────

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "withered_rose_staff_modifier");
        // Uses the StaffHandCompat overload with three extra numbers (7.0, -2.4, 0.0), on top of
        // the StaffItem defaults.
        ItemAttributeModifiers.Builder builder = StaffHandCompat.createStaffAttributeBuilder(
            super.getDefaultAttributeModifiers(stack), modifierId, 7.0, -2.4, 0.0);
        EquipmentSlotGroup staffSlot = StaffHandCompat.getConfiguredStaffSlot();

        // All three bonuses use ADD_MULTIPLIED_BASE in the configured slot: 0.15, 0.25 and 0.05 of
        // each attribute's base.
        builder.add(AttributeRegistry.BLOOD_SPELL_POWER,
                new AttributeModifier(modifierId, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), staffSlot);
        builder.add(AttributeRegistry.MANA_REGEN,
                new AttributeModifier(modifierId, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), staffSlot);
        builder.add(AttributeRegistry.SPELL_POWER,
                new AttributeModifier(modifierId, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), staffSlot);

        return builder.build();
    }

    // ── Inventory tick: ensure spell is always present ─────────────────────────

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Runs the StaffItem tick first, then repairs the spell container.
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        // Server only, so the stored container is decided in one place and any change to the spell
        // is undone on the next tick.
        if (!level.isClientSide) {
            initializeSpellContainer(stack);
        }
    }

    // ── GeckoLib animation ────────────────────────────────────────────────────

    public boolean hasCustomRendering() { return true; }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // Supplies GeckoLib with a provider whose renderer is built on first request and reused
        // afterwards.
        consumer.accept(new GeoRenderProvider() {
            private WitheredRoseStaffRenderer renderer;

            @Override
            public WitheredRoseStaffRenderer getGeoItemRenderer() {
                if (renderer == null) renderer = new WitheredRoseStaffRenderer();
                return renderer;
            }
        });
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Iron's staff client extensions are given the GeckoLib renderer as their custom renderer.
        consumer.accept(new ClientStaffItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // GeoRenderProvider.of looks up the provider registered via createGeoRenderer for
                // this item.
                return GeoRenderProvider.of(WitheredRoseStaffItem.this).getGeoItemRenderer();
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Controller named "Idle" with a 0-tick transition that always keeps playing the looping
        // idle animation.
        controllers.add(new AnimationController<>(this, "Idle", 0,
                state -> state.setAndContinue(IDLE_ANIMATION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
