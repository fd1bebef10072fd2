/* Stand-in for GeckoLib's GeoItem: an animatable item (one animatable for all stacks) that supplies its renderers through a GeoRenderProvider. */
package software.bernie.geckolib.animatable;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;

public interface GeoItem extends GeoAnimatable {
    Set<GeoAnimatable> SYNCED_ANIMATABLES = ConcurrentHashMap.newKeySet();

    /** Marks the animatable as one whose triggered animations are synced from the server. */
    static void registerSyncedAnimatable(GeoAnimatable animatable) {
        SYNCED_ANIMATABLES.add(animatable);
    }

    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
    }

    default boolean isPerspectiveAware() {
        return false;
    }

    @Override
    default double getTick(Object itemStack) {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.level == null ? 0 : minecraft.level.getGameTime();
    }
}
