/*
 * Block item whose initializeClient gives the client an extension that draws the item with a
 * PedestalOfFireItemRenderer. The extension's getCustomRenderer creates the renderer on its first
 * call and returns that same instance on every later call.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.client.renderer.item.PedestalOfFireItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * The pedestal's item, drawn in hand and inventory as the pedestal model itself.
 */
public class PedestalOfFireBlockItem extends BlockItem {
    public PedestalOfFireBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Held by this one extension instance. It stays null until getCustomRenderer first
            // runs.
            private PedestalOfFireItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built on first request, once the client instance exists.
                if (this.renderer == null) {
                    this.renderer = new PedestalOfFireItemRenderer();
                }
                return this.renderer;
            }
        });
    }
}
