/* Stand-in for GeckoLib's AnimationController: a named controller whose handler picks the animation each frame; keeps the current and triggered animations and the play speed. */
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    protected int transitionLength;
    protected double animationSpeed = 1.0;
    protected RawAnimation currentRawAnimation;
    protected RawAnimation triggeredAnimation;
    protected PlayState lastPlayState;
    protected boolean needsAnimationReset;
    protected double tickOffset;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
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

    public double getAnimationSpeed() {
        return animationSpeed;
    }

    public AnimationController<T> transitionLength(int ticks) {
        this.transitionLength = ticks;
        return this;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) {
            return false;
        }
        triggeredAnimation = animation;
        setAnimation(animation);
        return true;
    }

    public boolean isPlayingTriggeredAnimation() {
        return triggeredAnimation != null;
    }

    public RawAnimation getTriggeredAnimation() {
        return triggeredAnimation;
    }

    public void stop() {
        currentRawAnimation = null;
        triggeredAnimation = null;
    }

    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (needsAnimationReset || !animation.equals(currentRawAnimation)) {
            currentRawAnimation = animation;
            needsAnimationReset = false;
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

    public PlayState getLastPlayState() {
        return lastPlayState;
    }

    /** Runs the handler for this frame; a STOP result stops the controller. A triggered animation keeps playing over the handler's choice. */
    public PlayState process(AnimationState<T> state) {
        state.withController(this);
        if (triggeredAnimation != null) {
            lastPlayState = PlayState.CONTINUE;
            return lastPlayState;
        }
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
