/*
 * Implements a sword whose attack damage switches between two values via an on/off flag stored in
 * the stack's custom data. Using the item flips the flag and plays a sound;
 * getDefaultAttributeModifiers reads the flag on each call, so the change takes effect without
 * further bookkeeping. Attack speed, any reach change and the optional extra attribute bonus are
 * the same in both states.
 */
package com.lanraria.somakespells.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/**
 * Base class for Saber-style toggleable spell swords.
 * Right-click toggles a persistent active mode and swaps sword stats accordingly.
 *
 * Attack damage depends on the active state; reach and the extra attribute
 * bonus apply in both states.
 */
public class ToggleableSpellbladeItem extends SwordItem {

    /**
     * Key inside the CUSTOM_DATA tag; it is present only while the blade is active.
     */
    private static final String ACTIVE_KEY = "saber_active";

    /**
     * Both damage values are ADD_VALUE amounts on the player's base attack damage, not totals.
     */
    private final int activeAttackDamageBonus;
    private final int inactiveAttackDamageBonus;
    private final float attackSpeedModifier;
    /**
     * Target reach, not a delta; the modifier adds its difference from 3.0.
     */
    private final double entityInteractionRange;
    /**
     * May be null, in which case no extra bonus is added.
     */
    private final Holder<Attribute> extraAttribute;
    private final ResourceLocation modifierId;
    private final double extraAmount;

    public ToggleableSpellbladeItem(Tier tier, int activeAttackDamageBonus, int inactiveAttackDamageBonus,
                                    float attackSpeedModifier, Properties properties,
                                    Holder<Attribute> extraAttribute, ResourceLocation modifierId, double extraAmount) {
        // Defaults reach to 3.0, which makes the reach delta zero so no reach modifier is added.
        this(tier, activeAttackDamageBonus, inactiveAttackDamageBonus, attackSpeedModifier, properties, 3.0, extraAttribute, modifierId, extraAmount);
    }

    public ToggleableSpellbladeItem(Tier tier, int activeAttackDamageBonus, int inactiveAttackDamageBonus,
                                    float attackSpeedModifier, Properties properties,
                                    double entityInteractionRange,
                                    Holder<Attribute> extraAttribute, ResourceLocation modifierId, double extraAmount) {
        super(tier, properties);
        this.activeAttackDamageBonus = activeAttackDamageBonus;
        this.inactiveAttackDamageBonus = inactiveAttackDamageBonus;
        this.attackSpeedModifier = attackSpeedModifier;
        this.entityInteractionRange = entityInteractionRange;
        this.extraAttribute = extraAttribute;
        this.modifierId = modifierId;
        this.extraAmount = extraAmount;
    }

    // ── Persistent toggle state ────────────────────────────────────────────────

    public static boolean isActive(ItemStack stack) {
        // A stack with no custom data reads as EMPTY, so new stacks start inactive.
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // getBoolean yields false when the key is missing, which is how the inactive state is
        // read.
        return data.copyTag().getBoolean(ACTIVE_KEY);
    }

    public static void setActive(ItemStack stack, boolean active) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            // False removes the key instead of storing false, so an inactive stack carries no key,
            // the same as a new one.
            if (active) tag.putBoolean(ACTIVE_KEY, true);
            else tag.remove(ACTIVE_KEY);
        });
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Flips the current state; this runs on both client and server so each side updates its
        // own stack.
        boolean nowActive = !isActive(stack);
        setActive(stack, nowActive);
        SoundEvent sound = nowActive ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE;
        // Pitch is higher on activation (1.15) than on deactivation (0.9).
        level.playSound(player, player.getX(), player.getY(), player.getZ(),
                sound, SoundSource.PLAYERS, 0.8F, nowActive ? 1.15F : 0.9F);
        // sidedSuccess picks the result type by side, so both sides report the use as handled.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    // ── Visual ────────────────────────────────────────────────────────────────

    @Override
    public boolean isFoil(ItemStack stack) { return false; }

    // ── Stats ─────────────────────────────────────────────────────────────────

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // A fresh builder, not the tier's defaults, so only the modifiers added here apply.
        var builder = ItemAttributeModifiers.builder();
        // Read per call from the stack, so toggling changes damage at once.
        int attackDamage = isActive(stack) ? activeAttackDamageBonus : inactiveAttackDamageBonus;
        // Uses the vanilla base damage id, so with a player base of 1.0 an amount of 8 gives 9
        // damage.
        builder.add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                ResourceLocation.withDefaultNamespace("base_attack_damage"),
                attackDamage,
                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
        // Same id scheme for speed: an amount of -2.4 on the player base of 4.0 gives 1.6 attacks
        // per second.
        builder.add(Attributes.ATTACK_SPEED, new AttributeModifier(
                ResourceLocation.withDefaultNamespace("base_attack_speed"),
                attackSpeedModifier,
                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
        // Converts the target reach to a delta from the 3.0 player default, e.g. 4.0 gives +1.0.
        double reachDelta = entityInteractionRange - 3.0;
        // The 1.0E-6 tolerance treats floating-point near-zero as zero, so a reach of 3.0 adds no
        // modifier.
        if (Math.abs(reachDelta) > 1.0E-6) {
            builder.add(Attributes.ENTITY_INTERACTION_RANGE,
                new AttributeModifier(modifierId, reachDelta, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        }
        // Skipped when the attribute is null or the amount is effectively zero; it shares
        // modifierId with reach, which is allowed because the attributes differ.
        if (extraAttribute != null && Math.abs(extraAmount) > 1.0E-6) {
            builder.add(extraAttribute, new AttributeModifier(modifierId, extraAmount, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), EquipmentSlotGroup.MAINHAND);
        }
        return builder.build();
    }
}
