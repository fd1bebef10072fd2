/* Stand-in for Curios' CuriosApi: the slot types, each player's curio inventory, and curio attribute modifiers (posting CurioAttributeModifierEvent). */
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;
import top.theillusivec4.curios.common.CuriosInventory;

public final class CuriosApi {
    public static final String MODID = "curios";

    private static final Map<String, Integer> SLOT_TYPES = new LinkedHashMap<>();
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();
    private static final ICuriosHelper HELPER = (entity, item) -> getCuriosInventory(entity)
            .flatMap(inventory -> ((CuriosInventory) inventory).findFirstCurio(item));

    static {
        // Iron's Spells' slot types are there from the start.
        registerSlot("necklace", 1);
        registerSlot("ring", 2);
        registerSlot("spellbook", 1);
    }

    private CuriosApi() {
    }

    /** Adds a slot type (or changes its base size) for inventories created afterwards, and creates its slot attribute. */
    public static synchronized void registerSlot(String identifier, int size) {
        SLOT_TYPES.put(identifier, size);
        SlotAttribute.getOrCreate(identifier);
    }

    /** Players carry a curio inventory; other entities have none. */
    public static synchronized Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) {
            return Optional.empty();
        }
        return Optional.of(INVENTORIES.computeIfAbsent(entity, wearer -> new CuriosInventory(wearer, SLOT_TYPES)));
    }

    /** What the Curios mod puts on the game bus as it is constructed: each living entity's curio pass as it ticks (server side). */
    public static void register(IEventBus modBus) {
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Pre.class, event -> {
            if (event.getEntity() instanceof LivingEntity living && !living.level().isClientSide()) {
                getCuriosInventory(living).ifPresent(inventory -> ((CuriosInventory) inventory).tick());
            }
        });
    }

    public static ICuriosHelper getCuriosHelper() {
        return HELPER;
    }

    public static ResourceLocation getSlotId(SlotContext slotContext) {
        return ResourceLocation.fromNamespaceAndPath(MODID, slotContext.identifier() + "/" + slotContext.index());
    }

    /** The item's own curio modifiers, then whatever CurioAttributeModifierEvent listeners change. */
    public static Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id, ItemStack stack) {
        Multimap<Holder<Attribute>, AttributeModifier> modifiers = LinkedHashMultimap.create();
        if (!stack.isEmpty() && stack.getItem() instanceof ICurioItem curio) {
            modifiers.putAll(curio.getAttributeModifiers(slotContext, id, stack));
        }
        CurioAttributeModifierEvent event = new CurioAttributeModifierEvent(stack, slotContext, id, modifiers);
        NeoForge.EVENT_BUS.post(event);
        return LinkedHashMultimap.create(event.getModifiers());
    }
}
