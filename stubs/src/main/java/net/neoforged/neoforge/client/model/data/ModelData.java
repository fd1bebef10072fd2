/* Stand-in for NeoForge's ModelData: extra per-block model data (an immutable property map). */
package net.neoforged.neoforge.client.model.data;

import java.util.Map;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<Object, Object> properties;

    private ModelData(Map<Object, Object> properties) {
        this.properties = properties;
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }
}
