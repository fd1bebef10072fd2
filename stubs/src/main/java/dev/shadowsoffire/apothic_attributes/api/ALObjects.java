/* Stand-in for Apothic Attributes' ALObjects: its attributes (arrow damage/velocity, healing received, life steal), registered when the mod is present. */
package dev.shadowsoffire.apothic_attributes.api;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ALObjects {
    public static final String MODID = "apothic_attributes";
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, MODID);

    private ALObjects() {
    }

    /** Called by the launcher on the mod bus when Apothic Attributes is present. */
    public static void register(IEventBus modBus) {
        Attributes.LIFE_STEAL.getId();
        ATTRIBUTES.register(modBus);
    }

    /**
     * Only four attributes are defined here, while Apothic Attributes' own set also has others,
     * such as crit chance and dodge chance.
     */
    public static final class Attributes {
        public static final DeferredHolder<Attribute, Attribute> ARROW_DAMAGE = attribute("arrow_damage", 1.0, 0.0, 10.0);
        public static final DeferredHolder<Attribute, Attribute> ARROW_VELOCITY = attribute("arrow_velocity", 1.0, 0.0, 10.0);
        public static final DeferredHolder<Attribute, Attribute> HEALING_RECEIVED = attribute("healing_received", 1.0, 0.0, 1000.0);
        public static final DeferredHolder<Attribute, Attribute> LIFE_STEAL = attribute("life_steal", 0.0, 0.0, 10.0);

        private Attributes() {
        }

        private static DeferredHolder<Attribute, Attribute> attribute(String name, double defaultValue, double min, double max) {
            return ATTRIBUTES.register(name, () -> new RangedAttribute("attribute.name." + MODID + "." + name, defaultValue, min, max));
        }
    }
}
