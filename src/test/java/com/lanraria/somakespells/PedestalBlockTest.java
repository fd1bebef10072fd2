/*
 * Places a pedestal with /setblock and right-clicks it with /useon while the player holds two
 * diamonds, reading the stored counts on both the server and client block entities. A click with
 * items in hand stores one item, and a click with an empty hand gives one back. A click during a
 * ritual animation gives nothing back. Replacing the block with air drops whatever is still
 * stored.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.block.entity.PedestalOfFireBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The Pedestal of Fire taking items from the player's hand and giving them back. */
class PedestalBlockTest {
    private final ServerPlayer player = TestGame.start().player;

    @Test
    void pedestalTakesOneItemPerClickAndGivesTheLastBackToAnEmptyHand() {
        TestGame.run("/setblock 2 0 2 somakespells:pedestal_of_fire");
        PedestalOfFireBlockEntity pedestal = (PedestalOfFireBlockEntity) player.level().getBlockEntity(new BlockPos(2, 0, 2));
        TestGame.run("/give minecraft:diamond 2");
        TestGame.run("/useon 2 0 2");
        assertEquals(1, player.getMainHandItem().getCount());
        TestGame.run("/useon 2 0 2");
        assertTrue(player.getMainHandItem().isEmpty());
        assertEquals(2, pedestal.getStoredItemCount());
        // The client's pedestal holds them too, from the update tag the server sent.
        TestGame.run("/tick 1");
        assertEquals(2, ((PedestalOfFireBlockEntity) Minecraft.getInstance().level.getBlockEntity(new BlockPos(2, 0, 2))).getStoredItemCount());

        TestGame.run("/useon 2 0 2");
        assertTrue(player.getMainHandItem().is(Items.DIAMOND));
        assertEquals(1, pedestal.getStoredItemCount());

        pedestal.beginRitualAnimation(100);
        // setCount(0) empties the hand, so the next click is the empty-hand case that would
        // otherwise take an item out.
        player.getMainHandItem().setCount(0);
        TestGame.run("/useon 2 0 2");
        assertTrue(player.getMainHandItem().isEmpty(), "nothing is taken out during a ritual");
        pedestal.endRitualAnimation();

        TestGame.run("/setblock 2 0 2 minecraft:air");
        // Exactly one item entity is expected: the single diamond still stored.
        assertEquals(1, player.level().getEntitiesOfClass(ItemEntity.class, new AABB(0, -1, 0, 5, 3, 5)).size(), "contents dropped when broken");
    }
}
