/* Stand-in for Iron's Spells 'n Spellbooks's mod class: registers ISS's registers and listeners, and offers the cast entry point. */
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.registries.ComponentRegistry;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import io.redspace.ironsspellbooks.util.UpgradeUtils;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;

import java.util.List;

public class IronsSpellbooks {
    public static final String MODID = "irons_spellbooks";

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /**
     * What NeoForge would do for ISS: its DeferredRegisters go on the mod bus, players get the magic attributes,
     * every player's magic is ticked and stored upgrades become attribute modifiers. The launcher calls this before constructing the mod.
     */
    public static void init(IEventBus modBus) {
        AttributeRegistry.ATTRIBUTES.register(modBus);
        SchoolRegistry.SCHOOLS.register(modBus);
        SpellRegistry.SPELLS.register(modBus);
        ComponentRegistry.COMPONENTS.register(modBus);
        ItemRegistry.ITEMS.register(modBus);
        SoundRegistry.SOUNDS.register(modBus);
        ParticleRegistry.PARTICLE_TYPES.register(modBus);
        EntityRegistry.ENTITIES.register(modBus);
        modBus.addListener(EntityAttributeModificationEvent.class, event ->
                AttributeRegistry.ALL.forEach(attribute -> event.add(EntityType.PLAYER, attribute)));
        UpgradeOrbTypeRegistry.registerBuiltIns();
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, MagicManager::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(ItemAttributeModifierEvent.class, UpgradeUtils::handleAttributeEvent);
        NeoForge.EVENT_BUS.addListener(CurioAttributeModifierEvent.class, UpgradeUtils::handleCurioAttributeEvent);
        // ISS's own server config, loaded from (or written to) its file as the loader does for every mod.
        ModContainer container = new ModContainer(MODID);
        container.registerConfig(ModConfig.Type.SERVER, ServerConfigs.SPEC);
        container.getConfigs().forEach(ModConfig::load);
    }

    /**
     * The /cast entry point: the player casts the spell with this id at this level (clamped to the spell's levels,
     * plus the equipped spellbook's affinity bonus) from a spellbook (mana and cooldown apply). Returns whether the cast started; an unknown id is refused with a message.
     */
    public static boolean castSpell(Player player, ResourceLocation spellId, int spellLevel) {
        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        if (spell == SpellRegistry.none()) {
            player.displayClientMessage(Component.literal("Unknown spell: " + spellId), false);
            return false;
        }
        int level = Math.max(spell.getMinLevel(), Math.min(spellLevel, spell.getMaxLevel()))
                + AffinityData.getAffinityData(Utils.getPlayerSpellbookStack(player)).getBonusFor(spell);
        return spell.attemptInitiateCast(player, level, CastSource.SPELLBOOK, SpellSelectionManager.MAINHAND);
    }

    /** The entry with this id in the registry of that key (filled by the registry event), or null. */
    public static <T> T lookup(ResourceKey<Registry<T>> key, ResourceLocation id) {
        Registry<T> registry = BuiltInRegistries.byKey(key);
        return registry.containsKey(id) ? registry.get(id) : null;
    }

    public static <T> List<T> values(ResourceKey<Registry<T>> key) {
        Registry<T> registry = BuiltInRegistries.byKey(key);
        return registry.stream().toList();
    }
}
