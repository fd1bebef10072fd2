/*
 * The host's console commands, standing for what a player does by hand: /give, /summon, /setblock,
 * /tick, /cast, /use, /useon, /attack, /walk, /curio (a drag into a curio slot), /menu (clicks in the open
 * menu with the cursor), /team, /data get entity to print an entity's state, /screen and /tooltip for what
 * the client shows, /jei for what JEI holds, and ISS's /createScroll.
 * With familiarslib loaded, /tame stands for taming a familiar: the mob goes into the player's familiar data.
 */
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.blaze3d.vertex.PoseStack;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.alshanex.familiarslib.registry.AttachmentRegistry;
import net.alshanex.familiarslib.util.familiars.FamiliarManager;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

final class HostCommands {
    private HostCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher, Launcher game) {
        // Unlike the game's /give, the cap is a fixed 6400 whatever the item's stack size, where
        // the game allows 100 stacks' worth.
        dispatcher.register(Commands.literal("give")
                .then(Commands.argument("item", ResourceLocationArgument.id())
                        .executes(c -> give(c, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 6400))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
        dispatcher.register(Commands.literal("summon")
                .then(Commands.argument("entity", ResourceLocationArgument.id())
                        .executes(c -> summon(c, c.getSource().getPosition()))
                        .then(Commands.argument("x", coordinate()).then(Commands.argument("y", coordinate()).then(Commands.argument("z", coordinate())
                                .executes(c -> summon(c, new Vec3(FloatArgumentType.getFloat(c, "x"), FloatArgumentType.getFloat(c, "y"),
                                        FloatArgumentType.getFloat(c, "z")))))))));
        dispatcher.register(Commands.literal("setblock")
                .then(Commands.argument("x", IntegerArgumentType.integer(Integer.MIN_VALUE)).then(Commands.argument("y", IntegerArgumentType.integer(Integer.MIN_VALUE))
                        .then(Commands.argument("z", IntegerArgumentType.integer(Integer.MIN_VALUE)).then(Commands.argument("block", ResourceLocationArgument.id())
                                .executes(HostCommands::setblock))))));
        dispatcher.register(Commands.literal("tick")
                .then(Commands.argument("ticks", IntegerArgumentType.integer(1))
                        .executes(c -> tick(c, game, IntegerArgumentType.getInteger(c, "ticks")))));
        dispatcher.register(Commands.literal("cast")
                .then(Commands.argument("spell", ResourceLocationArgument.id())
                        .executes(c -> cast(c, 1))
                        .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                .executes(c -> cast(c, IntegerArgumentType.getInteger(c, "level"))))));
        dispatcher.register(Commands.literal("use").executes(HostCommands::use));
        dispatcher.register(Commands.literal("useon")
                .then(Commands.argument("x", IntegerArgumentType.integer(Integer.MIN_VALUE)).then(Commands.argument("y", IntegerArgumentType.integer(Integer.MIN_VALUE))
                        .then(Commands.argument("z", IntegerArgumentType.integer(Integer.MIN_VALUE)).executes(HostCommands::useOn)))));
        dispatcher.register(Commands.literal("attack").executes(c -> attack(c, null))
                .then(Commands.argument("target", EntityArgument.entity()).executes(c -> attack(c, EntityArgument.getEntity(c, "target")))));
        dispatcher.register(Commands.literal("curio")
                .then(Commands.argument("slot", StringArgumentType.word())
                        .executes(c -> curio(c, 0))
                        .then(Commands.argument("index", IntegerArgumentType.integer(0))
                                .executes(c -> curio(c, IntegerArgumentType.getInteger(c, "index"))))));
        dispatcher.register(Commands.literal("menu")
                .then(Commands.literal("show").executes(HostCommands::menuShow))
                .then(Commands.literal("put").then(Commands.argument("slot", IntegerArgumentType.integer(0)).executes(HostCommands::menuPut)))
                .then(Commands.literal("take").then(Commands.argument("slot", IntegerArgumentType.integer(0)).executes(HostCommands::menuTake)))
                .then(Commands.literal("button").then(Commands.argument("button", IntegerArgumentType.integer(0)).executes(HostCommands::menuButton))));
        dispatcher.register(Commands.literal("team")
                .then(Commands.literal("add").then(Commands.argument("team", StringArgumentType.word()).executes(HostCommands::teamAdd)))
                .then(Commands.literal("join").then(Commands.argument("team", StringArgumentType.word())
                        .then(Commands.argument("member", EntityArgument.entity()).executes(HostCommands::teamJoin)))));
        dispatcher.register(Commands.literal("data").then(Commands.literal("get").then(Commands.literal("entity")
                .then(Commands.argument("target", EntityArgument.entity()).executes(HostCommands::data)))));
        dispatcher.register(Commands.literal("walk")
                .then(Commands.argument("ticks", IntegerArgumentType.integer(1)).executes(c -> walk(c, game, IntegerArgumentType.getInteger(c, "ticks")))));
        dispatcher.register(Commands.literal("screen").executes(c -> screen(c, game)));
        dispatcher.register(Commands.literal("tooltip").executes(HostCommands::tooltip));
        dispatcher.register(Commands.literal("createScroll")
                .then(Commands.argument("spell", ResourceLocationArgument.id())
                        .executes(c -> createScroll(c, 1))
                        .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                .executes(c -> createScroll(c, IntegerArgumentType.getInteger(c, "level"))))));
        dispatcher.register(Commands.literal("jei").executes(c -> jei(c, game)));
        if (ModList.get().isLoaded("familiarslib")) {
            dispatcher.register(Commands.literal("tame").then(Commands.argument("target", EntityArgument.entity()).executes(HostCommands::tame)));
        }
    }

    /**
     * Unlike the game's coordinate arguments, no relative ~ or ^ forms are accepted; each
     * coordinate is a plain number.
     */
    private static FloatArgumentType coordinate() {
        return FloatArgumentType.floatArg(-30000000, 30000000);
    }

    private static void reply(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().sendSuccess(() -> Component.literal(text), false);
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(c, "item");
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            c.getSource().sendFailure(Component.literal("Unknown item " + id));
            return 0;
        }
        Item item = BuiltInRegistries.ITEM.get(id);
        ServerPlayer player = c.getSource().getPlayerOrException();
        // Unlike the game's /give, only the command's own player receives the stack, and any part
        // that doesn't fit the inventory is not dropped at the player's feet.
        player.getInventory().add(new ItemStack(item, count));
        // As the game's command does, the changed slots go to the client at once.
        player.inventoryMenu.broadcastChanges();
        reply(c, "Gave " + count + " [" + id + "] to " + player.getName().getString());
        return count;
    }

    private static int summon(CommandContext<CommandSourceStack> c, Vec3 pos) {
        ResourceLocation id = ResourceLocationArgument.getId(c, "entity");
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            c.getSource().sendFailure(Component.literal("Unknown entity " + id));
            return 0;
        }
        Entity entity = BuiltInRegistries.ENTITY_TYPE.get(id).create(c.getSource().getLevel());
        if (entity == null) {
            c.getSource().sendFailure(Component.literal("Can't summon " + id));
            return 0;
        }
        // Unlike the game's /summon, a new mob gets no finalizeSpawn call, so spawn-time setup
        // such as random equipment does not happen.
        entity.moveTo(pos.x, pos.y, pos.z);
        c.getSource().getLevel().addFreshEntity(entity);
        reply(c, "Summoned new " + id + " #" + entity.getId() + " at " + pos);
        return 1;
    }

    private static int setblock(CommandContext<CommandSourceStack> c) {
        ResourceLocation id = ResourceLocationArgument.getId(c, "block");
        if (!BuiltInRegistries.BLOCK.containsKey(id)) {
            c.getSource().sendFailure(Component.literal("Unknown block " + id));
            return 0;
        }
        BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z"));
        Block block = BuiltInRegistries.BLOCK.get(id);
        c.getSource().getLevel().setBlock(pos, block.defaultBlockState(), 3);
        reply(c, "Changed the block at " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " to " + id);
        return 1;
    }

    private static int tick(CommandContext<CommandSourceStack> c, Launcher game, int ticks) {
        // Unlike the game's /tick, which sets, freezes or steps the tick rate, each pass here runs
        // one server tick and then one client tick straight away.
        for (int i = 0; i < ticks; i++) {
            game.server.tick();
            Minecraft.getInstance().tick();
        }
        reply(c, "Ticked " + ticks + " times (server tick " + game.server.getTickCount() + ")");
        return ticks;
    }

    private static int cast(CommandContext<CommandSourceStack> c, int level) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ResourceLocation spell = ResourceLocationArgument.getId(c, "spell");
        boolean cast = IronsSpellbooks.castSpell(c.getSource().getPlayerOrException(), spell, level);
        reply(c, (cast ? "Cast " : "Could not cast ") + spell + " at level " + level);
        return cast ? 1 : 0;
    }

    private static int use(CommandContext<CommandSourceStack> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        // An item on cooldown is not used, as in the game.
        InteractionResultHolder<ItemStack> result = player.getCooldowns().isOnCooldown(stack.getItem())
                ? InteractionResultHolder.pass(stack) : stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        // As the game does, the stack the use hands back is what the hand holds afterwards.
        player.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
        player.inventoryMenu.broadcastChanges();
        reply(c, "Used " + describe(stack) + ": " + result.getResult());
        return 1;
    }

    private static int useOn(CommandContext<CommandSourceStack> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z"));
        BlockState state = player.level().getBlockState(pos);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false);
        String held = describe(player.getMainHandItem());
        // As in the game: the held item on the block first, then, if it passes, the block's own use.
        ItemInteractionResult itemResult = state.useItemOn(player.getMainHandItem(), player.level(), player, InteractionHand.MAIN_HAND, hit);
        // Unlike the game, sneaking never skips the block, the held item's own useOn is not tried
        // when the block's use also passes, and the hit is always the top face at the block's
        // centre.
        InteractionResult result = itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                ? state.useWithoutItem(player.level(), player, hit) : itemResult.result();
        reply(c, "Used " + held + " on " + BuiltInRegistries.BLOCK.getKey(state.getBlock()) + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + ": " + result);
        return 1;
    }

    /** A click of the attack key: the hit on the target aimed at, if any, in the client tick that handles the click, the key down for it. */
    private static int attack(CommandContext<CommandSourceStack> c, Entity target) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        Minecraft.getInstance().options.keyAttack.setDown(true);
        boolean hurt = false;
        if (target == null) {
            reply(c, "Swung at nothing");
        } else {
            float damage = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
            // Unlike the game's player attack, the damage is the bare attack-damage attribute,
            // with no attack-cooldown scaling, critical hit, enchantment bonus, knockback or
            // sweep.
            hurt = target.hurt(player.damageSources().playerAttack(player), damage);
            if (hurt && target instanceof LivingEntity living) {
                player.getMainHandItem().getItem().hurtEnemy(player.getMainHandItem(), living, player);
            }
            reply(c, (hurt ? "Hit " : "Could not hurt ") + target.getName().getString() + " #" + target.getId() + " for " + damage);
        }
        Minecraft.getInstance().tick();
        Minecraft.getInstance().options.keyAttack.setDown(false);
        return hurt ? 1 : 0;
    }

    private static int data(CommandContext<CommandSourceStack> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        Entity entity = EntityArgument.getEntity(c, "target");
        // Unlike the game's /data get entity, which prints the entity's saved NBT, this prints a
        // readable summary of chosen fields.
        StringBuilder out = new StringBuilder(entity.getName().getString() + " #" + entity.getId() + " ("
                + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + ") at " + entity.position() + (entity.isAlive() ? "" : ", dead"));
        if (entity instanceof ItemEntity item) {
            out.append("\n  item ").append(describe(item.getItem()));
        }
        if (entity instanceof LivingEntity living) {
            out.append("\n  health ").append(living.getHealth()).append("/").append(living.getMaxHealth());
            if (living instanceof Player) {
                out.append("\n  mana ").append(MagicData.getPlayerMagicData(living).getMana()).append("/").append(living.getAttributeValue(AttributeRegistry.MAX_MANA));
            }
            for (MobEffectInstance effect : living.getActiveEffects()) {
                out.append("\n  effect ").append(effect.getEffect().unwrapKey().map(k -> k.location().toString()).orElse("?"))
                        .append(" amplifier ").append(effect.getAmplifier()).append(" duration ").append(effect.getDuration());
            }
            for (AttributeInstance attribute : living.getAttributes().getSyncableAttributes()) {
                out.append("\n  attribute ").append(attribute.getAttribute().unwrapKey().map(k -> k.location().toString()).orElse("?"))
                        .append(" = ").append(attribute.getValue());
            }
            out.append("\n  main hand ").append(describe(living.getMainHandItem()));
        }
        reply(c, out.toString());
        return 1;
    }

    /** Swaps the held stack with the stack in the wearer's curio slot, as a drag into and out of the slot does. */
    private static int curio(CommandContext<CommandSourceStack> c, int index) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        String slot = StringArgumentType.getString(c, "slot");
        ItemStack held = player.getMainHandItem();
        var handler = CuriosApi.getCuriosInventory(player).flatMap(curios -> curios.getStacksHandler(slot));
        if (handler.isEmpty() || index >= handler.get().getStacks().getSlots() || !held.isEmpty() && !(held.getItem() instanceof ICurioItem)) {
            c.getSource().sendFailure(Component.literal("Can't put " + describe(held) + " into curio slot " + slot + " " + index));
            return 0;
        }
        ItemStack worn = handler.get().getStacks().getStackInSlot(index);
        handler.get().getStacks().setStackInSlot(index, held);
        player.setItemInHand(InteractionHand.MAIN_HAND, worn);
        reply(c, "Curio slot " + slot + " " + index + " holds " + describe(held) + ", the hand " + describe(worn));
        return 1;
    }

    /** The open menu's slots that hold something, and the stack the cursor carries. */
    private static int menuShow(CommandContext<CommandSourceStack> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        AbstractContainerMenu menu = c.getSource().getPlayerOrException().containerMenu;
        StringBuilder out = new StringBuilder("Menu " + menu.getClass().getSimpleName() + " #" + menu.containerId + " with " + menu.slots.size()
                + " slots, carrying " + describe(menu.getCarried()));
        for (Slot slot : menu.slots) {
            if (slot.hasItem()) {
                out.append("\n  slot ").append(slot.index).append(": ").append(describe(slot.getItem()));
            }
        }
        reply(c, out.toString());
        return 1;
    }

    /** A click on the slot with the carried stack: as much of it as the slot takes goes in, onto an empty slot or the same item. */
    private static int menuPut(CommandContext<CommandSourceStack> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        AbstractContainerMenu menu = c.getSource().getPlayerOrException().containerMenu;
        Slot slot = menuSlot(c, menu);
        ItemStack carried = menu.getCarried();
        ItemStack here = slot == null ? ItemStack.EMPTY : slot.getItem();
        // Unlike a real click, a different item already in the slot makes this fail instead of
        // swapping places with the carried stack.
        if (slot == null || carried.isEmpty() || !slot.mayPlace(carried) || !here.isEmpty() && !ItemStack.isSameItemSameComponents(here, carried)
                || here.getCount() >= slot.getMaxStackSize(carried)) {
            c.getSource().sendFailure(Component.literal("The slot takes no " + describe(carried)));
            return 0;
        }
        ItemStack put = carried.split(slot.getMaxStackSize(carried) - here.getCount());
        put.grow(here.getCount());
        slot.set(put);
        menu.broadcastChanges();
        reply(c, "Slot " + slot.index + " holds " + describe(slot.getItem()) + ", carrying " + describe(carried));
        return 1;
    }

    /** A click on the slot with nothing carried: the cursor picks its stack up. */
    private static int menuTake(CommandContext<CommandSourceStack> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        AbstractContainerMenu menu = player.containerMenu;
        Slot slot = menuSlot(c, menu);
        if (slot == null || !slot.hasItem() || !menu.getCarried().isEmpty() || !slot.mayPickup(player)) {
            c.getSource().sendFailure(Component.literal("Nothing to pick up from the slot with nothing carried"));
            return 0;
        }
        ItemStack taken = slot.remove(slot.getItem().getCount());
        slot.onTake(player, taken);
        menu.setCarried(taken);
        menu.broadcastChanges();
        reply(c, "Carrying " + describe(taken));
        return 1;
    }

    private static int menuButton(CommandContext<CommandSourceStack> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        int button = IntegerArgumentType.getInteger(c, "button");
        boolean done = player.containerMenu.clickMenuButton(player, button);
        player.containerMenu.broadcastChanges();
        if (!done) {
            c.getSource().sendFailure(Component.literal("Button " + button + " did nothing"));
            return 0;
        }
        reply(c, "Pressed button " + button);
        return 1;
    }

    private static Slot menuSlot(CommandContext<CommandSourceStack> c, AbstractContainerMenu menu) {
        int index = IntegerArgumentType.getInteger(c, "slot");
        return index < menu.slots.size() ? menu.getSlot(index) : null;
    }

    private static int teamAdd(CommandContext<CommandSourceStack> c) {
        String name = StringArgumentType.getString(c, "team");
        if (c.getSource().getLevel().getScoreboard().addPlayerTeam(name) == null) {
            c.getSource().sendFailure(Component.literal("A team already exists by that name"));
            return 0;
        }
        reply(c, "Created team " + name);
        return 1;
    }

    private static int teamJoin(CommandContext<CommandSourceStack> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        Scoreboard scoreboard = c.getSource().getLevel().getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(StringArgumentType.getString(c, "team"));
        Entity member = EntityArgument.getEntity(c, "member");
        if (team == null) {
            c.getSource().sendFailure(Component.literal("Unknown team " + StringArgumentType.getString(c, "team")));
            return 0;
        }
        scoreboard.addPlayerToTeam(member.getScoreboardName(), team);
        reply(c, "Added " + member.getName().getString() + " #" + member.getId() + " to team " + team.name());
        return 1;
    }

    private static String describe(ItemStack stack) {
        return stack.isEmpty() ? "nothing" : stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " " + stack.getComponentsPatch();
    }

    /** Holds the forward key while the game advances, as the movement keys do. */
    private static int walk(CommandContext<CommandSourceStack> c, Launcher game, int ticks) {
        Minecraft.getInstance().options.keyUp.setDown(true);
        tick(c, game, ticks);
        Minecraft.getInstance().options.keyUp.setDown(false);
        reply(c, "Walked forward for " + ticks + " ticks: the client's player is at " + Minecraft.getInstance().player.position());
        return ticks;
    }

    /**
     * What the client shows this frame: its player and effects, what the HUD layers fill (on a 427x240 GUI), the open screen, the
     * live particles (each with its type), and what the frame rendered, each with its renderer and the textures of the render
     * types it asked for.
     */
    private static int screen(CommandContext<CommandSourceStack> c, Launcher game) {
        Minecraft mc = Minecraft.getInstance();
        List<String> rendered = renderFrame(mc);
        StringBuilder out = new StringBuilder("Client player " + mc.player.getName().getString() + " at " + mc.player.position());
        for (MobEffectInstance effect : mc.player.getActiveEffects()) {
            out.append("\n  effect ").append(effect.getEffect().unwrapKey().map(k -> k.location().toString()).orElse("?"))
                    .append(" amplifier ").append(effect.getAmplifier()).append(" duration ").append(effect.getDuration());
        }
        for (RegisterGuiLayersEvent.NamedLayer layer : game.guiLayers.getLayers()) {
            List<String> fills = new ArrayList<>();
            layer.layer().render(new GuiGraphics(427, 240) {
                @Override
                public void fill(int minX, int minY, int maxX, int maxY, int color) {
                    fills.add(minX + "," + minY + " to " + maxX + "," + maxY + " #" + Integer.toHexString(color));
                }
            }, mc.getTimer());
            if (!fills.isEmpty()) {
                out.append("\n  HUD layer ").append(layer.id()).append(" fills ").append(fills);
            }
        }
        if (mc.screen != null) {
            out.append("\n  screen ").append(mc.screen.getClass().getSimpleName()).append(" ").append(mc.screen.getTitle().getString());
        }
        for (Particle particle : mc.particleEngine.getParticles()) {
            out.append("\n  particle ").append(BuiltInRegistries.PARTICLE_TYPE.getKey(mc.particleEngine.typeOf(particle)))
                    .append(" (").append(particle.getClass().getSimpleName()).append(") at ").append(new Vec3(particle.getX(), particle.getY(), particle.getZ()));
        }
        rendered.forEach(line -> out.append("\n  rendered ").append(line));
        reply(c, out.toString());
        return 1;
    }

    /**
     * One frame of the client's level as the level renderer draws it, seen from the third-person camera (4 blocks behind the player's
     * eyes): each entity its renderer wants in view, at its position between the last two ticks, then each block entity with a renderer.
     * Returns what was rendered, by what, with the textures asked for.
     */
    private static List<String> renderFrame(Minecraft mc) {
        float partialTick = mc.getTimer().getGameTimeDeltaPartialTick(false);
        Camera camera = mc.gameRenderer.getMainCamera();
        camera.setRotation(mc.player.getYRot(), mc.player.getXRot());
        camera.setPosition(mc.player.getEyePosition(partialTick).subtract(Vec3.directionFromRotation(mc.player.getXRot(), mc.player.getYRot()).scale(4.0)));
        Vec3 cam = camera.getPosition();
        Frustum frustum = new Frustum(12 * 16);
        frustum.prepare(cam.x, cam.y, cam.z);
        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        buffers.takeAskedRenderTypes();
        List<String> rendered = new ArrayList<>();
        EntityRenderDispatcher entities = mc.getEntityRenderDispatcher();
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entities.shouldRender(entity, frustum, cam.x, cam.y, cam.z)) {
                Vec3 pos = entity.getPosition(partialTick);
                entities.render(entity, pos.x - cam.x, pos.y - cam.y, pos.z - cam.z, Mth.lerp(partialTick, entity.yRotO, entity.getYRot()), partialTick,
                        poseStack, buffers, entities.getPackedLightCoords(entity, partialTick));
                rendered.add(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " #" + entity.getId() + " by "
                        + entities.getRenderer(entity).getClass().getSimpleName() + ", textures " + textures(buffers)
                        + (entity == mc.player ? equipment(mc) : ""));
            }
        }
        BlockEntityRenderDispatcher blockEntities = mc.getBlockEntityRenderDispatcher();
        blockEntities.prepare(camera);
        for (BlockEntity blockEntity : mc.level.blockEntitiesForRendering()) {
            if (blockEntities.getRenderer(blockEntity) != null) {
                blockEntities.render(blockEntity, partialTick, poseStack, buffers);
                BlockPos pos = blockEntity.getBlockPos();
                rendered.add(BuiltInRegistries.BLOCK.getKey(blockEntity.getBlockState().getBlock()) + " at " + pos.getX() + " " + pos.getY() + " "
                        + pos.getZ() + " by " + blockEntities.getRenderer(blockEntity).getClass().getSimpleName() + ", textures " + textures(buffers));
            }
        }
        buffers.endBatch();
        return rendered;
    }

    /** What drew each held and worn stack of the client's player: the item's custom renderer, the armor model its client extensions give. */
    private static String equipment(Minecraft mc) {
        StringBuilder out = new StringBuilder();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = mc.player.getItemBySlot(slot);
            if (stack.isEmpty()) {
                continue;
            }
            IClientItemExtensions extensions = IClientItemExtensions.of(stack);
            Object drawer = slot.getType() == EquipmentSlot.Type.HAND
                    ? mc.getItemRenderer().getModel(stack, mc.level, mc.player, 0).isCustomRenderer() ? extensions.getCustomRenderer() : null
                    : extensions.getHumanoidArmorModel(mc.player, stack, slot, null);
            out.append("\n    ").append(slot.getName()).append(" ").append(BuiltInRegistries.ITEM.getKey(stack.getItem()))
                    .append(drawer == null ? "" : " drawn by " + drawer.getClass().getSimpleName());
        }
        return out.toString();
    }

    private static List<String> textures(MultiBufferSource.BufferSource buffers) {
        return buffers.takeAskedRenderTypes().stream().map(RenderType::texture).distinct().map(String::valueOf).toList();
    }

    /** The held stack's tooltip as the client builds it on hovering, with the client's player and level. */
    private static int tooltip(CommandContext<CommandSourceStack> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ItemStack stack = c.getSource().getPlayerOrException().getMainHandItem();
        if (stack.isEmpty()) {
            c.getSource().sendFailure(Component.literal("Nothing held"));
            return 0;
        }
        Minecraft mc = Minecraft.getInstance();
        List<Component> lines = stack.getTooltipLines(Item.TooltipContext.of(mc.level), mc.player, TooltipFlag.NORMAL);
        reply(c, "Tooltip of " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ":\n  " + String.join("\n  ", lines.stream().map(Component::getString).toList()));
        return lines.size();
    }

    /** ISS's command: gives the player a scroll holding the spell at the level (at most the spell's highest). */
    private static int createScroll(CommandContext<CommandSourceStack> c, int level) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(c, "spell");
        AbstractSpell spell = SpellRegistry.getSpell(id);
        if (spell == SpellRegistry.none()) {
            c.getSource().sendFailure(Component.literal("Unknown spell " + id));
            return 0;
        }
        ItemStack scroll = new ItemStack(ItemRegistry.SCROLL.get());
        ISpellContainer.createScrollContainer(spell, Math.min(level, spell.getMaxLevel()), scroll);
        ServerPlayer player = c.getSource().getPlayerOrException();
        player.getInventory().add(scroll);
        reply(c, "Gave a scroll of " + id + " at level " + Math.min(level, spell.getMaxLevel()) + " to " + player.getName().getString());
        return 1;
    }

    /** What JEI holds from the plugins: each category with its recipes and catalysts, and the stacks hidden from its list. */
    private static int jei(CommandContext<CommandSourceStack> c, Launcher game) {
        StringBuilder out = new StringBuilder("JEI: " + game.jei.getCategories().size() + " categories");
        for (IRecipeCategory<?> category : game.jei.getCategories()) {
            List<?> recipes = game.jei.getRecipes(category.getRecipeType());
            out.append("\n  ").append(category.getRecipeType().getUid()).append(": ").append(recipes.size()).append(" recipes ")
                    .append(recipes.stream().map(recipe -> game.server.getRecipeManager().getRecipes().stream().filter(holder -> holder.value() == recipe)
                            .map(holder -> holder.id().toString()).findFirst().orElse("?")).toList())
                    .append("\n    catalysts ").append(game.jei.getCatalysts(category.getRecipeType()).stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())).toList());
        }
        out.append("\n  hidden stacks ").append(game.jei.getRemovedIngredients().stream().map(stack -> BuiltInRegistries.ITEM.getKey(((ItemStack) stack).getItem())).toList());
        reply(c, out.toString());
        return game.jei.getCategories().size();
    }

    /** familiarslib's taming, plainly: the mob is recorded in the player's familiar data if there is room, then the capacity is printed. */
    private static int tame(CommandContext<CommandSourceStack> c) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        Entity target = EntityArgument.getEntity(c, "target");
        if (!(target instanceof Mob)) {
            c.getSource().sendFailure(Component.literal(target.getName().getString() + " can't be tamed"));
            return 0;
        }
        CompoundTag saved = new CompoundTag();
        target.save(saved);
        boolean tamed = player.getData(AttachmentRegistry.PLAYER_FAMILIAR_DATA).tameFamiliar(target.getUUID(), saved);
        String capacity = FamiliarManager.getFamiliarCapacityInfo(player);
        String mob = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()) + " #" + target.getId();
        if (!tamed) {
            c.getSource().sendFailure(Component.literal(player.getName().getString() + " can't tame " + mob + ": no room for another familiar, " + capacity));
            return 0;
        }
        reply(c, "Tamed " + mob + " as " + player.getName().getString() + "'s familiar, " + capacity);
        return 1;
    }
}
