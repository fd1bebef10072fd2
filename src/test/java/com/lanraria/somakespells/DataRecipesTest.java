/*
 * Checks the mod's data-driven recipes in a running game. It counts the recipe and orb-type JSON
 * files on the test classpath against what the server loaded, then drives the upgrade forge menu
 * and the fire altar ritual through commands. All tests share one Launcher built once by start,
 * which turns on the spell lock system in config before launch and teaches the player Ritual
 * Flame. Forge tests fill slot 36 with the item and slots 37 to 40 with materials. Ritual tests
 * build an altar ringed by four pedestals, put an item in the centre, cast from above and collect
 * the drop, each at its own x (20, 40, 60) in the shared world.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.lanraria.somakespells.block.entity.SoulFireAltarState;
import com.lanraria.somakespells.gui.upgrade_forge.UpgradeForgeMenu;
import com.lanraria.somakespells.item.DormantGrimoireProgressHelper;
import com.lanraria.somakespells.item.ElementalChargeNecklaceItem;
import com.lanraria.somakespells.item.spellbooks.SpellbookProgressHelper;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.registries.ModUpgradeOrbTypes;
import com.lanraria.somakespells.ritual.RitualElementalMode;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The shipped upgrade forge and pedestal ritual recipes, decoded at the start and matched by the forge menu and the ritual handler. */
class DataRecipesTest {
    /**
     * Static, so the game starts once for the class and the config written in start is in place
     * before the server boots.
     */
    private static final Launcher GAME = start();
    private static final ServerPlayer PLAYER = GAME.player;

    @Test
    void everyShippedRecipeAndOrbTypeLoads() throws Exception {
        // Resolves the mod's data folder as a Path; Path.of on a resource URI needs the resources
        // to sit on the file system rather than inside a jar.
        Path data = Path.of(DataRecipesTest.class.getClassLoader().getResource("data/somakespells").toURI());
        // Files with neoforge:conditions are left out because whether they load depends on their
        // conditions; the rest must equal the server's whole recipe count.
        assertEquals(unconditionalFiles(data.resolve("recipe")), GAME.server.getRecipeManager().getRecipes().size());
        // Only somakespells orb types are counted, since the registry also holds types from other
        // namespaces.
        assertEquals(unconditionalFiles(data.resolve("irons_spellbooks/upgrade_orb_type")), UpgradeOrbTypeRegistry.upgradeTypeRegistry(
                GAME.server.registryAccess()).keySet().stream().filter(id -> id.getNamespace().equals("somakespells")).count());
        // A shield in the main hand gives the upgrade command an item to apply the orb type to.
        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(id("minecraft:shield"))));
        String upgraded = TestGame.run("/lanraria upgrade Dev " + ModUpgradeOrbTypes.AQUA_SPELL_POWER.location() + " 1");
        // Searching for "rror" catches both "Error" and "error", and the output itself becomes the
        // failure message.
        assertFalse(upgraded.contains("rror"), upgraded);
    }

    @Test
    void forgeUpgradesAFullyProgressedBookOnly() {
        UpgradeForgeMenu menu = openForge();
        menu.getSlot(36).set(new ItemStack(ModItems.BURNING_MAGMA_SPELL_BOOK.get()));
        // With a book that has no progress, the forge reports error code 2.
        assertEquals(2, menu.getErrorCode());
        menu.getSlot(36).set(SpellbookProgressHelper.createMaxProgressPreview(new ItemStack(ModItems.BURNING_MAGMA_SPELL_BOOK.get())));
        // A fully progressed book with no materials moves the error code from 2 to 3.
        assertEquals(3, menu.getErrorCode());
        // Materials in any slot order, one slot with more than the recipe takes.
        materials(menu, "minecraft:diamond", 2, "irons_spellbooks:arcane_essence", 20, "irons_spellbooks:fire_rune", 4, "minecraft:gold_ingot", 8);
        // Button 0 runs the upgrade, and clickMenuButton returns true when it went through.
        assertTrue(menu.clickMenuButton(PLAYER, 0));
        assertSame(ModItems.BURNING_MAGMA_2_SPELL_BOOK.get(), menu.getSlot(36).getItem().getItem());
        // Slot 38 held 20 arcane essence and keeps 4, so the recipe took 16 from it.
        assertEquals(4, menu.getSlot(38).getItem().getCount());
        // Slot 37's two diamonds were used up entirely.
        assertTrue(menu.getSlot(37).getItem().isEmpty());
    }

    @Test
    void dormantGrimoireTakesTheForgePathOfItsAlignment() {
        UpgradeForgeMenu menu = openForge();
        menu.getSlot(36).set(new ItemStack(ModItems.DORMANT_GRIMOIRE.get()));
        // A grimoire with no alignment gives error code 1.
        assertEquals(1, menu.getErrorCode());
        // The preview is a grimoire already aligned to blood, which the forge turns into the
        // profane grimoire.
        menu.getSlot(36).set(DormantGrimoireProgressHelper.createAlignmentPreview(new ItemStack(ModItems.DORMANT_GRIMOIRE.get()), "blood"));
        materials(menu, "irons_spellbooks:arcane_essence", 24, "irons_spellbooks:blood_rune", 4, "irons_spellbooks:blood_upgrade_orb", 1, "minecraft:diamond", 4);
        assertTrue(menu.clickMenuButton(PLAYER, 0));
        assertSame(ModItems.PROFANE_GRIMOIRE.get(), menu.getSlot(36).getItem().getItem());
    }

    @Test
    void fireRitualTurnsThePedestalsIntoFire() {
        BlockPos altar = new BlockPos(20, -1, 0);
        AltarOfFire_Block_Entity entity = altar(altar);
        // One blaze rod goes on each of the four pedestals around the altar.
        for (BlockPos pedestal : ring(altar)) {
            pedestal(pedestal, "minecraft:blaze_rod", 1);
        }
        // One blaze powder from the held stack of 2 goes on the altar.
        place(altar, stack("minecraft:blaze_powder", 2));
        assertSame(ModItems.FIRE.get(), ritual(altar, ItemStack.EMPTY).getItem());
        // The ritual consumed the centre item, leaving the altar's slot empty.
        assertTrue(entity.getItem(0).isEmpty());
    }

    @Test
    void breakingAPedestalMidRitualPutsTheCentreItemBack() {
        BlockPos altar = new BlockPos(60, -1, 0);
        AltarOfFire_Block_Entity entity = altar(altar);
        for (BlockPos pedestal : ring(altar)) {
            pedestal(pedestal, "minecraft:blaze_rod", 1);
        }
        place(altar, stack("minecraft:blaze_powder", 2));
        // The player stands above the altar looking straight down, as in ritual, but the cast is
        // run by hand so a pedestal can be broken partway through.
        PLAYER.moveTo(60.5, 0, 0.5, 0, 90);
        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        TestGame.run("/cast somakespells:ritual_flame 1");
        TestGame.run("/tick 10");
        // Removes the pedestal at x+1, ten ticks into the ritual.
        TestGame.run("/setblock 61 -1 0 minecraft:air");
        // 111 ticks outlast the 110-tick ritual; afterwards the altar must hold one blaze powder
        // again.
        TestGame.run("/tick 111");
        assertTrue(ItemStack.matches(stack("minecraft:blaze_powder", 1), entity.getItem(0)), entity.getItem(0).toString());
    }

    @Test
    void soulFireAltarRechargesTheNecklaceAndSpendsACharge() {
        BlockPos altar = new BlockPos(40, -1, 0);
        AltarOfFire_Block_Entity entity = altar(altar);
        // Casting the altar's block entity to SoulFireAltarState gives access to its ritual mode
        // and charges.
        SoulFireAltarState state = (SoulFireAltarState) entity;
        for (BlockPos pedestal : ring(altar)) {
            pedestal(pedestal, "minecraft:soul_sand", 1);
        }
        // One fire item goes on the altar, with soul sand on all four pedestals.
        place(altar, stack("somakespells:fire", 1));
        assertSame(ModItems.SOUL_FIRE.get(), ritual(altar, ItemStack.EMPTY).getItem());
        assertEquals(RitualElementalMode.SOUL_FIRE, state.lanraria$getRitualMode());
        // The soul fire mode starts with 5 charges.
        assertEquals(5, state.lanraria$getRitualCharges());
        // The client's altar has the mode from its update tag; its renderer binds the soul fire texture (the mod's mixin).
        String screen = TestGame.run("/screen");
        assertTrue(screen.contains("altar_of_fire at 40 -1 0 by RendererAltar_of_Fire, textures [somakespells:textures/block/altar_of_soulfire.png"), screen);

        // The necklace is set to 0 charges, so a recharge to full shows.
        ItemStack necklace = new ItemStack(ModItems.SOUL_FIRE_NECKLACE.get());
        ((ElementalChargeNecklaceItem) necklace.getItem()).setCurrentCharges(necklace, 0);
        // The pedestal at z+1 already exists, so this call only adds two soul blaze powder to it
        // with two clicks.
        pedestal(ring(altar).get(2), "somakespells:soul_blaze_powder", 2);
        place(altar, necklace);
        // The soul fire altar takes no cast that is not soul fire itself (nothing soul fire held).
        assertTrue(ritual(altar, ItemStack.EMPTY).isEmpty());
        // Holding a soul fire item lets the soul fire altar take the cast and run the recharge.
        ItemStack recharged = ritual(altar, stack("somakespells:soul_fire", 1));
        ElementalChargeNecklaceItem item = (ElementalChargeNecklaceItem) recharged.getItem();
        assertEquals(item.getMaxCharges(), item.getCurrentCharges(recharged));
        // The recharge spends one altar charge, taking it from 5 to 4.
        assertEquals(4, state.lanraria$getRitualCharges());
    }

    /** The upgrade command that applies an orb type exists with the spell lock system on; the player then learns Ritual Flame. */
    private static Launcher start() {
        // Written before TestGame.start so the server reads it when it boots.
        TestGame.config("general/common.toml", "enableSpellLockSystem = true");
        Launcher game = TestGame.start();
        // With spell locks on, player Dev is taught Ritual Flame at level 1 for the ritual tests.
        game.run("/lanraria learn Dev somakespells:ritual_flame 1");
        return game;
    }

    private static UpgradeForgeMenu openForge() {
        // Standing at 0.5 0 0.5 facing +z puts the forge at z 3 in front of the player.
        PLAYER.moveTo(0.5, 0, 0.5, 0, 0);
        TestGame.run("/setblock 0 0 3 somakespells:upgrade_forge");
        TestGame.run("/useon 0 0 3");
        // The /useon above opens the forge, and the open menu is read back from the player and
        // cast to UpgradeForgeMenu.
        return (UpgradeForgeMenu) PLAYER.containerMenu;
    }

    private static void materials(UpgradeForgeMenu menu, Object... itemsAndCounts) {
        // Arguments are item id and count pairs, and exactly four pairs fill slots 37 to 40 in
        // order; fewer pairs throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            menu.getSlot(37 + i).set(stack((String) itemsAndCounts[2 * i], (Integer) itemsAndCounts[2 * i + 1]));
        }
    }

    private static AltarOfFire_Block_Entity altar(BlockPos pos) {
        TestGame.run("/setblock " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " cataclysm:altar_of_fire");
        // The cast throws if the block entity is of another type, and null is returned if none was
        // made.
        return (AltarOfFire_Block_Entity) GAME.server.overworld().getBlockEntity(pos);
    }

    private static List<BlockPos> ring(BlockPos altar) {
        // Order matters: tests use index 2, the block at z+1.
        return List.of(altar.offset(1, 0, 0), altar.offset(-1, 0, 0), altar.offset(0, 0, 1), altar.offset(0, 0, -1));
    }

    /** Sets the pedestal (if not there) and puts the items on it one click at a time. */
    private static void pedestal(BlockPos pos, String item, int count) {
        String at = pos.getX() + " " + pos.getY() + " " + pos.getZ();
        // Any block entity already at the spot is taken as the pedestal, so a repeat call only
        // adds items.
        if (GAME.server.overworld().getBlockEntity(pos) == null) {
            TestGame.run("/setblock " + at + " somakespells:pedestal_of_fire");
        }
        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, stack(item, count));
        // Each /useon puts one item from the held stack, so count clicks place count items.
        for (int i = 0; i < count; i++) {
            TestGame.run("/useon " + at);
        }
    }

    /** Puts one of the held stack on the altar, as a click with it does. */
    private static void place(BlockPos altar, ItemStack held) {
        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, held);
        TestGame.run("/useon " + altar.getX() + " " + altar.getY() + " " + altar.getZ());
    }

    /** Casts Ritual Flame from above the altar, holding the given item, and returns what the ritual dropped after its 110 ticks. */
    private static ItemStack ritual(BlockPos altar, ItemStack held) {
        // The +0.5 offsets centre the player on the block, y+1 stands on top of it, and pitch 90
        // looks straight down.
        PLAYER.moveTo(altar.getX() + 0.5, altar.getY() + 1, altar.getZ() + 0.5, 0, 90);
        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, held);
        TestGame.run("/cast somakespells:ritual_flame 1");
        // 111 ticks is one more than the ritual's 110, so its drop is on the ground.
        TestGame.run("/tick 111");
        // The box covers the altar block and the two blocks above it.
        List<ItemEntity> drops = GAME.server.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(altar.getX(), altar.getY(), altar.getZ(), altar.getX() + 1, altar.getY() + 3, altar.getZ() + 1), ItemEntity::isAlive);
        // Drops are discarded, so a later ritual on the same altar does not find them again.
        drops.forEach(ItemEntity::discard);
        // When there are several drops, only the first is returned.
        return drops.isEmpty() ? ItemStack.EMPTY : drops.getFirst().getItem();
    }

    private static long unconditionalFiles(Path dir) throws Exception {
        try (Stream<Path> files = Files.walk(dir)) {
            // Counts .json files only, skipping any whose text mentions neoforge:conditions
            // anywhere.
            return files.filter(f -> f.toString().endsWith(".json")).filter(f -> !read(f).contains("neoforge:conditions")).count();
        }
    }

    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (Exception e) {
            // Wraps the checked exception so read can be called inside the stream's filter lambda.
            throw new IllegalStateException(e);
        }
    }

    private static ItemStack stack(String item, int count) {
        // BuiltInRegistries.ITEM is a defaulted registry, so an unknown id yields its default item
        // instead of throwing.
        return new ItemStack(BuiltInRegistries.ITEM.get(id(item)), count);
    }

    private static ResourceLocation id(String id) {
        return ResourceLocation.parse(id);
    }
}
