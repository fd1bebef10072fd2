/* Stand-in for GeckoLib's AnimationController: a named controller whose handler picks the animation each frame; keeps the current animation and the play speed. */
package software.bernie.geckolib.animation;

import java.util.Objects;
import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected int transitionLength;
    protected double animationSpeed = 1.0;
    protected RawAnimation currentRawAnimation;
    protected PlayState lastPlayState;
    protected boolean needsAnimationReset;
    protected double tickOffset;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        // Stored only: this stub never blends, whereas GeckoLib eases bones from the previous pose
        // over this many ticks.
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public AnimationController(T animatable, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this(animatable, "base_controller", transitionTickTime, animationHandler);
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> setAnimationSpeed(double speed) {
        this.animationSpeed = speed;
        return this;
    }

    public void stop() {
        currentRawAnimation = null;
    }

    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (needsAnimationReset || !animation.equals(currentRawAnimation)) {
            currentRawAnimation = animation;
            needsAnimationReset = false;
            // The new animation takes over at once with its offset set to the current tick, with
            // no transition phase as in GeckoLib.
            tickOffset = animatable.getTick(animatable);
        }
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    public void forceAnimationReset() {
        needsAnimationReset = true;
    }

    public boolean needsAnimationReset() {
        return needsAnimationReset;
    }

    /** Runs the handler for this frame; a STOP result stops the controller. */
    public PlayState process(AnimationState<T> state) {
        state.withController(this);
        lastPlayState = Objects.requireNonNull(stateHandler.handle(state), "animation handler returned null");
        if (lastPlayState == PlayState.STOP) {
            stop();
        }
        return lastPlayState;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
