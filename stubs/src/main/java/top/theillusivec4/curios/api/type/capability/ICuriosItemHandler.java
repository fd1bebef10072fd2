/* Stand-in for Curios' ICuriosItemHandler: an entity's curio inventory, slot type -> stacks handler. */
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import java.util.Optional;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Declares only a few of Curios' handler methods; the real interface also covers slot counts,
 * curio lookup and saving and loading.
 */
public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    void setEquippedCurio(String identifier, int index, ItemStack stack);

    Multimap<String, AttributeModifier> getModifiers();

    void addTransientSlotModifiers(Multimap<String, AttributeModifier> modifiers);

    void addPermanentSlotModifiers(Multimap<String, AttributeModifier> modifiers);

    void removeSlotModifiers(Multimap<String, AttributeModifier> modifiers);
}
