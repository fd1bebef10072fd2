package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.gui.upgrade_forge.UpgradeForgeMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "somakespells");

    /**
     * The client builds its copy through the buffer constructor, which ignores the buffer and
     * stands in a one-slot container for the forge.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<UpgradeForgeMenu>> UPGRADE_FORGE_MENU =
            MENUS.register("upgrade_forge", () -> IMenuTypeExtension.create(UpgradeForgeMenu::new));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
