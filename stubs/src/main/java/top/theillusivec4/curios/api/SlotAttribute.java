/* Stand-in for Curios' SlotAttribute: an attribute whose modifiers change the size of one curio slot type. */
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class SlotAttribute extends Attribute {
    private static final Map<String, Holder<Attribute>> SLOT_ATTRIBUTES = new HashMap<>();

    private final String identifier;

    private SlotAttribute(String identifier) {
        super("curios.identifier." + identifier, 0.0);
        this.identifier = identifier;
    }

    /** The slot attribute of a slot type, registered as curios:&lt;identifier&gt; the first time it is asked for. */
    public static synchronized Holder<Attribute> getOrCreate(String identifier) {
        return SLOT_ATTRIBUTES.computeIfAbsent(identifier, id -> Registry.registerForHolder(
                BuiltInRegistries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath(CuriosApi.MODID, id), new SlotAttribute(id)));
    }

    public String getIdentifier() {
        return identifier;
    }
}
