/* Stand-in for GeckoLib's AnimationProcessor: the bones of the active model by name, which controllers and custom animations act on. */
package software.bernie.geckolib.animation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    public void setActiveModel(BakedGeoModel model) {
        bones.clear();
        for (GeoBone bone : model.topLevelBones()) {
            registerGeoBone(bone);
        }
    }

    public void registerGeoBone(GeoBone bone) {
        bones.put(bone.getName(), bone);
        for (GeoBone child : bone.getChildBones()) {
            registerGeoBone(child);
        }
    }

    public GeoBone getBone(String boneName) {
        return bones.get(boneName);
    }

}
