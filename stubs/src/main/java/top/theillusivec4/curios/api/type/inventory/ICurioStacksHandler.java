/* Stand-in for Curios' ICurioStacksHandler: one slot type of an entity: its stacks, render and active flags, and slot modifiers. */
package top.theillusivec4.curios.api.type.inventory;

import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    List<Boolean> getRenders();

    List<Boolean> getActiveStates();

    Set<AttributeModifier> getPermanentModifiers();
}
