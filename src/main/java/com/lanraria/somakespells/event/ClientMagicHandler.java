/*
 * Client-only game-bus listeners that register a client command, restyle tooltips for the mod's
 * fire items, and add an "unlearned" warning to scrolls and spell books whose spell level is above
 * the player's mastery. On each local player tick they also drive footstep effects and send a
 * fire-orbs attack packet to the server. The only state kept between calls is wasAttackKeyDown,
 * which holds the previous tick's attack-key state so that one packet goes out per press.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.capabilities.PlayerSpellMastery;
import com.lanraria.somakespells.client.ElementalFootstepHandler;
import com.lanraria.somakespells.command.RedSoulWingCommand;
import com.lanraria.somakespells.network.FireOrbsAttackPacket;
import com.lanraria.somakespells.registries.ModAttachments;
import com.lanraria.somakespells.registries.ModCompatItems;
import com.lanraria.somakespells.registries.ModItems;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.item.Scroll;
import io.redspace.ironsspellbooks.item.SpellBook;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class ClientMagicHandler {
    private static final int FIRE_PRIMARY = 0xFF6A00;
    private static final int FIRE_ACCENT = 0xFFD800;
    private static final int SOUL_FIRE_PRIMARY = 0x019FA4;
    private static final int SOUL_FIRE_ACCENT = 0x53EFF4;
    private static final int INFERNAL_FIRE_PRIMARY = 0x77B323;
    private static final int INFERNAL_FIRE_ACCENT = 0xA0DD2F;
    private static final Style OBFUSCATED_STYLE = Style.EMPTY.withObfuscated(true)
            .withFont(ResourceLocation.withDefaultNamespace("alt"));
    /**
     * Starts false, so a key that is already held on the first tick counts as a new press.
     */
    private static boolean wasAttackKeyDown;

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        RedSoulWingCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        Player player = event.getEntity();
        // Mastery is read from the player below, so with no player on the event no line is added
        // at all, not even for the fire items.
        if (player == null) {
            return;
        }

        ItemStack stack = event.getItemStack();
        // Each fire-item branch returns after writing its tooltip, so these items never reach the
        // spell-container checks below; infernal fire is matched through the compat lookup instead
        // of one registered item.
        if (stack.getItem() == ModItems.FIRE.get()) {
            addElementalFireTooltip(event, stack, "item.somakespells.fire", FIRE_PRIMARY, FIRE_ACCENT);
            return;
        }
        if (stack.getItem() == ModItems.SOUL_FIRE.get()) {
            addElementalFireTooltip(event, stack, "item.somakespells.soul_fire", SOUL_FIRE_PRIMARY, SOUL_FIRE_ACCENT);
            return;
        }
        if (ModCompatItems.isInfernalFireItem(stack.getItem())) {
            addElementalFireTooltip(event, stack, "item.somakespells.infernal_fire", INFERNAL_FIRE_PRIMARY,
                    INFERNAL_FIRE_ACCENT);
            return;
        }

        if (!(stack.getItem() instanceof Scroll) && !(stack.getItem() instanceof SpellBook))
            return;

        ISpellContainer container = ISpellContainer.get(stack);
        // A missing or empty container leaves the tooltip unchanged.
        if (container == null || container.isEmpty())
            return;

        PlayerSpellMastery mastery = player.getData(ModAttachments.PLAYER_SPELL_MASTERY);

        if (stack.getItem() instanceof Scroll) {
            // A scroll is read only at slot 0, and its warning goes straight under the name line.
            SpellData spellData = container.getSpellAtIndex(0);
            if (spellData != null) {
                checkAndObfuscate(event, mastery, spellData.getSpell(), spellData.getLevel());
            }
        } else if (stack.getItem() instanceof SpellBook) {
            // Slots are skipped when null, when they hold no spell, or when they hold the
            // "irons_spellbooks:none" id. The first remaining slot whose level is above the
            // unlocked level appends one warning and returns, so a book with several unlearned
            // spells shows it once. For example, slot level 3 against unlocked level 2 warns,
            // while unlocked level 3 does not.
            SpellSlot[] spells = container.getAllSpells();
            for (SpellSlot slot : spells) {
                if (slot == null)
                    continue;
                AbstractSpell spell = slot.getSpell();
                if (spell == null)
                    continue;
                if (spell.getSpellId().equals("irons_spellbooks:none"))
                    continue;
                int lvl = slot.getLevel();
                if (lvl > mastery.getUnlockedLevel(spell.getSpellId())) {
                    event.getToolTip().add(Component.translatable("ui.irons_spellbooks.unlearned_error")
                            .withStyle(ChatFormatting.RED));
                    return;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // The event fires for every player the client ticks, so other players' ticks are ignored
        // here.
        if (event.getEntity() != Minecraft.getInstance().player) {
            return;
        }

        ElementalFootstepHandler.tickLocalPlayer();

        // Only send on the tick the attack key goes down
        boolean attackKeyDown = Minecraft.getInstance().options.keyAttack.isDown();
        // Sends only on the tick the key changes from up to down; holding it sends nothing more.
        if (attackKeyDown && !wasAttackKeyDown) {
            PacketDistributor.sendToServer(new FireOrbsAttackPacket(), new CustomPacketPayload[0]);
        }
        // Stored after the comparison; storing it first would make the edge test always false.
        wasAttackKeyDown = attackKeyDown;
    }

    private static void checkAndObfuscate(ItemTooltipEvent event, PlayerSpellMastery mastery, AbstractSpell spell,
            int level) {
        if (level > mastery.getUnlockedLevel(spell.getSpellId())) {
            // Inserting at index 1 needs the tooltip to hold at least its name line already.
            event.getToolTip().add(1, Component.translatable("ui.irons_spellbooks.unlearned_error")
                    .withStyle(ChatFormatting.RED));
        }
    }

    private static void addElementalFireTooltip(
            ItemTooltipEvent event,
            ItemStack stack,
            String baseKey,
            int primaryColor,
            int accentColor) {
        // Index 0 is the hover name, recoloured bold in the primary colour; the guard avoids set()
        // on an empty list.
        if (!event.getToolTip().isEmpty()) {
            event.getToolTip().set(0, stack.getHoverName().copy().withStyle(style -> style.withColor(primaryColor).withBold(true)));
        }
        // A blank spacer line comes first, then lines from keys built on baseKey:
        // "item.somakespells.fire" gives "item.somakespells.fire.desc.1", ".desc.2", and a third
        // line joined from prefix, bonus and suffix, coloured accent, primary, accent.
        event.getToolTip().add(Component.empty());
        event.getToolTip().add(Component.translatable(baseKey + ".desc.1")
                .withStyle(style -> style.withColor(accentColor)));
        event.getToolTip().add(Component.translatable(baseKey + ".desc.2")
                .withStyle(style -> style.withColor(primaryColor)));
        event.getToolTip().add(Component.translatable(baseKey + ".desc.3.prefix")
                .withStyle(style -> style.withColor(accentColor))
                .append(Component.translatable(baseKey + ".desc.3.bonus")
                        .withStyle(style -> style.withColor(primaryColor)))
                .append(Component.translatable(baseKey + ".desc.3.suffix")
                        .withStyle(style -> style.withColor(accentColor))));
    }
}
