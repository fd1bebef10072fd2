/* Stand-in for Iron's Spells 'n Spellbooks's Scroll: a one-spell item; using it casts the spell (no mana) and uses the scroll up. */
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

public class Scroll extends Item {
    public Scroll() {
        super(new Item.Properties().rarity(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        SpellData spellData = ISpellContainer.get(stack).getSpellAtIndex(0);
        if (level.isClientSide() || spellData == SpellData.EMPTY) {
            return InteractionResultHolder.pass(stack);
        }
        if (spellData.getSpell().attemptInitiateCast(player, spellData.getLevel(), CastSource.SCROLL, SpellSelectionManager.MAINHAND)) {
            stack.shrink(1);
            return InteractionResultHolder.success(stack);
        }
        return InteractionResultHolder.fail(stack);
    }
}
