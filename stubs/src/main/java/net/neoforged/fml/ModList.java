/* Stand-in for NeoForge FML's ModList: the set of loaded mod ids (and their containers) that the launcher fills. */
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Launcher hook: marks a mod id as loaded (the mod itself and the compat mods the start option names). */
    public void add(String modId) {
        loaded.add(modId);
    }

    /** Launcher hook: adds a mod with its container. */
    public void add(ModContainer container) {
        loaded.add(container.getModId());
        containers.put(container.getModId(), container);
    }

    public Set<String> getLoadedIds() {
        return Set.copyOf(loaded);
    }
}
