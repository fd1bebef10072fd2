/* Stand-in for Legendary Monsters' main class: its mod id, and registering its content when the mod is present. */
package net.miauczel.legendary_monsters;

import net.miauczel.legendary_monsters.init.ModEntities;
import net.miauczel.legendary_monsters.init.ModParticles;
import net.miauczel.legendary_monsters.init.ModSounds;
import net.neoforged.bus.api.IEventBus;

public final class LegendaryMonsters {
    public static final String MODID = "legendary_monsters";

    private LegendaryMonsters() {
    }

    /** Called by the launcher on the mod bus when Legendary Monsters is present; the holders bind at the RegisterEvent. */
    public static void register(IEventBus modBus) {
        ModEntities.ENTITY_TYPES.register(modBus);
        ModParticles.PARTICLE_TYPES.register(modBus);
        ModSounds.SOUNDS.register(modBus);
    }
}
