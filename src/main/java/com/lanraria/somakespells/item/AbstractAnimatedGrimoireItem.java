/*
 * Animates spellbook-style staff items through GeckoLib. The model idles, and while the player
 * holds one in a hand view it plays a page-flip animation at pseudo-random intervals.
 * createGeoRenderer supplies a lazily built BookStaffRenderer, and initializeClient hands that
 * same renderer to the game as the item's custom renderer. The controller from registerControllers
 * decides between idle and page flip. Schedules live in one map on the item keyed by display
 * context, so every stack of a given subclass shares one timer per view. Subclasses only supply
 * the texture.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.client.renderer.item.BookStaffRenderer;

import io.redspace.ironsspellbooks.item.weapons.StaffItem;
import io.redspace.ironsspellbooks.render.ClientStaffItemExtensions;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.util.GeckoLibUtil;

public abstract class AbstractAnimatedGrimoireItem extends StaffItem implements GeoItem {
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation AMBIENT_PAGE_FLIP_ANIMATION = RawAnimation.begin().thenPlayAndHold("cast_spell");
    private static final float AMBIENT_ANIMATION_LENGTH_SECONDS = 2.125F;
    /**
     * 2.125 s × 20 ticks is 42.5, which Math.round turns into 43 ticks of page-flip time.
     */
    private static final int AMBIENT_ANIMATION_TICKS = Math.round(AMBIENT_ANIMATION_LENGTH_SECONDS * 20.0F);
    private static final int MIN_AMBIENT_DELAY_TICKS = 90;
    /**
     * A delay is 90 plus floorMod(seed, 130), so each gap between flips is 90 to 219 ticks.
     */
    private static final int MAX_AMBIENT_DELAY_VARIATION = 130;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Keyed by display context, so first-person and third-person views keep separate schedules and
     * never restart each other's flip.
     */
    private final Map<ItemDisplayContext, AmbientAnimationState> ambientStates = new EnumMap<>(ItemDisplayContext.class);

    protected AbstractAnimatedGrimoireItem(Properties pProperties) {
        super(pProperties);
        GeoItem.registerSyncedAnimatable(this);
    }

    public abstract ResourceLocation getGrimoireTexture();

    @Override
    public boolean isPerspectiveAware() {
        return true;
    }

    @Override
    public boolean hasCustomRendering() {
        return true;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private BookStaffRenderer renderer;

            @Override
            public BookStaffRenderer getGeoItemRenderer() {
                if (this.renderer == null) {
                    this.renderer = new BookStaffRenderer();
                }

                return this.renderer;
            }
        });
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new ClientStaffItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Routes the vanilla custom-renderer hook to the GeckoLib renderer provided above,
                // so both paths draw with the same BookStaffRenderer.
                return GeoRenderProvider.of(AbstractAnimatedGrimoireItem.this).getGeoItemRenderer();
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main_controller", 0, state -> {
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            ItemDisplayContext perspective = state.getData(DataTickets.ITEM_RENDER_PERSPECTIVE);
            Minecraft minecraft = Minecraft.getInstance();

            // Without a stack, player or level there is nothing to time against, so the model
            // idles. A missing perspective or a non-hand view below is handled the same way.
            if (stack == null || stack.isEmpty() || minecraft.player == null || minecraft.level == null) {
                return state.setAndContinue(IDLE_ANIMATION);
            }

            if (perspective == null) {
                return state.setAndContinue(IDLE_ANIMATION);
            }

            boolean handPerspective = perspective == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                    || perspective == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                    || perspective == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                    || perspective == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;

            if (!handPerspective) {
                return state.setAndContinue(IDLE_ANIMATION);
            }

            ItemStack mainHand = minecraft.player.getMainHandItem();
            ItemStack offHand = minecraft.player.getOffhandItem();

            // Compares item types, not stacks. Any stack of this item in a hand view animates
            // while the local player holds the same item in either hand, including another
            // player's copy seen in third person.
            boolean isHeldGrimoire = stack.getItem() == mainHand.getItem() || stack.getItem() == offHand.getItem();

            if (!isHeldGrimoire) {
                return state.setAndContinue(IDLE_ANIMATION);
            }

            long gameTime = minecraft.level.getGameTime();
            AmbientAnimationState ambientState = this.ambientStates.computeIfAbsent(perspective, ignored -> new AmbientAnimationState());

            // A negative start tick marks a fresh state; the first flip is scheduled one delay
            // after it is first seen. A start tick further ahead than any schedule allows means the
            // game time went back (e.g. another world), so the schedule starts over.
            if (ambientState.nextAnimationStartTick < 0L
                    || ambientState.nextAnimationStartTick - gameTime > AMBIENT_ANIMATION_TICKS + MIN_AMBIENT_DELAY_TICKS + MAX_AMBIENT_DELAY_VARIATION) {
                // The reset bound is 43 + 90 + 130 = 263 ticks, one more than the furthest start
                // the trigger branch can set (43 + 219 = 262 ticks ahead). Clearing the end tick
                // lets the first flip fire as soon as the new start tick is reached.
                ambientState.activeAnimationEndTick = -1L;
                ambientState.nextAnimationStartTick = gameTime + computeAmbientDelay(stack, perspective, ambientState.triggerCount);
            }

            // Fires once the start tick is reached and no flip is running. For example, triggered
            // at tick 1000, the flip runs to 1043 and the next start falls between 1133 and 1262.
            if (gameTime >= ambientState.nextAnimationStartTick && gameTime > ambientState.activeAnimationEndTick) {
                ambientState.triggerCount++;
                ambientState.activeAnimationEndTick = gameTime + AMBIENT_ANIMATION_TICKS;
                ambientState.nextAnimationStartTick = ambientState.activeAnimationEndTick + computeAmbientDelay(stack, perspective, ambientState.triggerCount);
                // Resetting makes the play-and-hold animation begin again from its first frame;
                // otherwise it would still count as current and stay held on its last frame.
                state.resetCurrentAnimation();
            }

            if (gameTime <= ambientState.activeAnimationEndTick) {
                // Set only when not already current, so repeated controller calls during the 43
                // ticks don't restart the flip.
                if (!state.isCurrentAnimation(AMBIENT_PAGE_FLIP_ANIMATION)) {
                    state.setAnimation(AMBIENT_PAGE_FLIP_ANIMATION);
                }

                return PlayState.CONTINUE;
            }

            return state.setAndContinue(IDLE_ANIMATION);
        }));
    }

    // Deterministic pseudo-random delay from item, perspective and trigger count (FNV-style mixing)
    private long computeAmbientDelay(ItemStack stack, ItemDisplayContext perspective, int triggerCount) {
        // triggerCount is mixed in, so consecutive gaps differ, while the same item, view and
        // count always give the same delay.
        long seed = 1469598103934665603L;
        seed ^= stack.getItem().hashCode();
        seed *= 1099511628211L;
        seed ^= perspective.ordinal();
        seed *= 1099511628211L;
        seed ^= triggerCount * 31L;
        seed *= 1099511628211L;
        // floorMod keeps the result in 0 to 129 even when the mixed seed is negative, which %
        // would not.
        return MIN_AMBIENT_DELAY_TICKS + java.lang.Math.floorMod(seed, MAX_AMBIENT_DELAY_VARIATION);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /**
     * Mutable per-view schedule in game ticks; -1 means no start scheduled yet or no flip has run.
     */
    private static final class AmbientAnimationState {
        private long nextAnimationStartTick = -1L;
        private long activeAnimationEndTick = -1L;
        private int triggerCount = 0;
    }
}
