/*
 * Shared armor base that merges the vanilla armor modifiers with a per-subclass list of extra
 * attribute bonuses, and sets up GeckoLib rendering with a looping idle animation. Subclass
 * constructors build their bonuses with mana and power and pass them to the protected constructor,
 * which keeps them in an immutable list. getDefaultAttributeModifiers copies every entry from
 * ArmorItem's defaults, then adds each extra bonus under an id made from the armor type name,
 * bound to the piece's equipment slot. Rendering goes through LanrariaArmorRenderProvider, and the
 * animation controller works against the cache held per item.
 */
package com.lanraria.somakespells.item.armor;

import com.lanraria.somakespells.client.renderer.armor.LanrariaArmorRenderProvider;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Shared base of the GeckoLib armor sets: the material gives armor, toughness and knockback
 * resistance, and each set adds its magic bonuses in the slot of the piece.
 */
public abstract class BaseGeoArmorItem extends ArmorItem implements GeoItem {

    /**
     * Shared by every piece. thenLoop repeats the idle clip for as long as the controller keeps
     * setting it.
     */
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");

    /**
     * GeckoLib keeps per-animatable state in this cache, so getAnimatableInstanceCache must return
     * this same instance on each call.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final List<AttributeContainer> extraAttributes;

    protected BaseGeoArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Properties properties, AttributeContainer... extraAttributes) {
        super(material, type, properties);
        // List.of copies the varargs array into an unmodifiable list and throws
        // NullPointerException if any element is null. Passing no extras gives an empty list,
        // which leaves only the material's modifiers.
        this.extraAttributes = List.of(extraAttributes);
    }

    /**
     * Flat max-mana bonus per piece: mana(200) adds exactly 200.
     */
    protected static AttributeContainer mana(int amount) {
        // ADD_VALUE adds the amount straight to the total, so pieces stack linearly: four pieces
        // with mana(200) give +800.
        return new AttributeContainer(AttributeRegistry.MAX_MANA, amount, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Spell power as a multiplier on base: 0.05 means +5%.
     */
    protected static AttributeContainer power(Holder<Attribute> attribute, double amount) {
        // ADD_MULTIPLIED_BASE adds amount times base, so two pieces at 0.05 give +0.10 of base,
        // not a compounded 1.05 squared.
        return new AttributeContainer(attribute, amount, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }

    // ── Attributes ────────────────────────────────────────────────────────────

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // A fresh builder per call. The result holds the parent's entries first, then the extras
        // in the order the subclass passed them.
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        // Copies the parent's entries, the material's armor, toughness and knockback resistance,
        // unchanged with their own ids and slot groups.
        for (ItemAttributeModifiers.Entry entry : super.getDefaultAttributeModifiers(stack).modifiers()) {
            builder.add(entry.attribute(), entry.modifier(), entry.slot());
        }
        // One id per slot, so two pieces of a set never replace each other's bonus.
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "armor." + getType().getName());
        // Maps the piece's single equipment slot to its slot group, so each bonus applies only
        // while the piece is worn in that slot.
        EquipmentSlotGroup slotGroup = EquipmentSlotGroup.bySlot(getEquipmentSlot());
        for (AttributeContainer attribute : extraAttributes) {
            builder.add(attribute.attribute(), attribute.createModifier(modifierId), slotGroup);
        }
        return builder.build();
    }

    // ── GeckoLib animation ────────────────────────────────────────────────────

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // Client rendering is delegated to a provider built for this item.
        consumer.accept(LanrariaArmorRenderProvider.create(this));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Zero transition ticks, so the loop starts without blending. The handler sets the idle
        // clip on every pass and keeps the controller playing.
        controllers.add(new AnimationController<>(this, "Idle", 0,
                state -> state.setAndContinue(IDLE_ANIMATION)));
    }

    /**
     * Returns the field built at construction, never a new cache.
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
