/* Stand-in for Curios' CuriosRendererRegistry: holds a renderer factory per curio item. */
package top.theillusivec4.curios.api.client;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public final class CuriosRendererRegistry {
    private static final Map<Item, Supplier<? extends ICurioRenderer>> RENDERERS = new ConcurrentHashMap<>();

    private CuriosRendererRegistry() {
    }

    public static void register(Item item, Supplier<? extends ICurioRenderer> renderer) {
        RENDERERS.put(item, renderer);
    }

    public static Optional<ICurioRenderer> getRenderer(Item item) {
        // Calls the supplier on each lookup, whereas Curios calls it once, when renderers load.
        return Optional.ofNullable(RENDERERS.get(item)).map(Supplier::get);
    }
}
