/* Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod names, registered as minecraft:<lowercase name>. */
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** In 1.21 a few of them are holders (ARMOR_EQUIP_*, GENERIC_EXPLODE, NOTE_BLOCK_*, TRIDENT_* ...). */
public final class SoundEvents {
    public static final SoundEvent ALLAY_AMBIENT_WITHOUT_ITEM = register("allay_ambient_without_item");
    public static final SoundEvent AMETHYST_BLOCK_BREAK = register("amethyst_block_break");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_HIT = register("amethyst_block_hit");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = register("amethyst_block_resonate");
    public static final SoundEvent AMETHYST_CLUSTER_BREAK = register("amethyst_cluster_break");
    public static final SoundEvent ANVIL_HIT = register("anvil_hit");
    public static final SoundEvent ANVIL_LAND = register("anvil_land");
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = registerForHolder("armor_equip_leather");
    public static final Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = registerForHolder("armor_equip_netherite");
    public static final SoundEvent ARROW_HIT = register("arrow_hit");
    public static final SoundEvent ARROW_SHOOT = register("arrow_shoot");
    public static final SoundEvent BEACON_ACTIVATE = register("beacon_activate");
    public static final SoundEvent BEACON_DEACTIVATE = register("beacon_deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = register("beacon_power_select");
    public static final SoundEvent BELL_BLOCK = register("bell_block");
    public static final SoundEvent BELL_RESONATE = register("bell_resonate");
    public static final SoundEvent BLAZE_AMBIENT = register("blaze_ambient");
    public static final SoundEvent BLAZE_BURN = register("blaze_burn");
    public static final SoundEvent BLAZE_SHOOT = register("blaze_shoot");
    public static final SoundEvent BUBBLE_COLUMN_UPWARDS_AMBIENT = register("bubble_column_upwards_ambient");
    public static final SoundEvent BUBBLE_COLUMN_UPWARDS_INSIDE = register("bubble_column_upwards_inside");
    public static final SoundEvent CHAIN_BREAK = register("chain_break");
    public static final SoundEvent CHAIN_FALL = register("chain_fall");
    public static final SoundEvent CHAIN_HIT = register("chain_hit");
    public static final SoundEvent CHAIN_PLACE = register("chain_place");
    public static final SoundEvent CHAIN_STEP = register("chain_step");
    public static final SoundEvent CHORUS_FLOWER_GROW = register("chorus_flower_grow");
    public static final SoundEvent CONDUIT_ACTIVATE = register("conduit_activate");
    public static final SoundEvent CONDUIT_ATTACK_TARGET = register("conduit_attack_target");
    public static final SoundEvent CONDUIT_DEACTIVATE = register("conduit_deactivate");
    public static final Holder<SoundEvent> CROSSBOW_LOADING_MIDDLE = registerForHolder("crossbow_loading_middle");
    public static final SoundEvent ELDER_GUARDIAN_CURSE = register("elder_guardian_curse");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman_teleport");
    public static final SoundEvent END_PORTAL_FRAME_FILL = register("end_portal_frame_fill");
    public static final SoundEvent END_PORTAL_SPAWN = register("end_portal_spawn");
    public static final SoundEvent EVOKER_CAST_SPELL = register("evoker_cast_spell");
    public static final SoundEvent EVOKER_PREPARE_ATTACK = register("evoker_prepare_attack");
    public static final SoundEvent FIRECHARGE_USE = register("firecharge_use");
    public static final SoundEvent FIRE_EXTINGUISH = register("fire_extinguish");
    public static final SoundEvent FISHING_BOBBER_THROW = register("fishing_bobber_throw");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = registerForHolder("generic_explode");
    public static final SoundEvent GENERIC_SPLASH = register("generic_splash");
    public static final SoundEvent GLASS_BREAK = register("glass_break");
    public static final SoundEvent GRASS_PLACE = register("grass_place");
    public static final SoundEvent HONEY_BLOCK_BREAK = register("honey_block_break");
    public static final SoundEvent HONEY_BLOCK_PLACE = register("honey_block_place");
    public static final SoundEvent IRON_DOOR_CLOSE = register("iron_door_close");
    public static final SoundEvent IRON_DOOR_OPEN = register("iron_door_open");
    public static final SoundEvent IRON_GOLEM_HURT = register("iron_golem_hurt");
    public static final SoundEvent IRON_GOLEM_REPAIR = register("iron_golem_repair");
    public static final SoundEvent ITEM_BREAK = register("item_break");
    public static final SoundEvent LAVA_POP = register("lava_pop");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = register("lightning_bolt_impact");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("lightning_bolt_thunder");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_FLUTE = registerForHolder("note_block_flute");
    public static final SoundEvent PLAYER_ATTACK_CRIT = register("player_attack_crit");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("player_attack_sweep");
    public static final SoundEvent PLAYER_SPLASH_HIGH_SPEED = register("player_splash_high_speed");
    public static final SoundEvent RAVAGER_ATTACK = register("ravager_attack");
    public static final SoundEvent RESPAWN_ANCHOR_SET_SPAWN = register("respawn_anchor_set_spawn");
    public static final SoundEvent SAND_STEP = register("sand_step");
    public static final SoundEvent SHIELD_BLOCK = register("shield_block");
    public static final SoundEvent SHIELD_BREAK = register("shield_break");
    public static final SoundEvent SLIME_BLOCK_BREAK = register("slime_block_break");
    public static final SoundEvent SLIME_SQUISH = register("slime_squish");
    public static final SoundEvent SNOWBALL_THROW = register("snowball_throw");
    public static final Holder.Reference<SoundEvent> SOUL_ESCAPE = registerForHolder("soul_escape");
    public static final SoundEvent TOTEM_USE = register("totem_use");
    public static final SoundEvent TRIDENT_HIT = register("trident_hit");
    public static final SoundEvent TRIDENT_HIT_GROUND = register("trident_hit_ground");
    public static final Holder<SoundEvent> TRIDENT_RIPTIDE_1 = registerForHolder("trident_riptide_1");
    public static final Holder<SoundEvent> TRIDENT_RIPTIDE_2 = registerForHolder("trident_riptide_2");
    public static final Holder<SoundEvent> TRIDENT_THROW = registerForHolder("trident_throw");
    public static final Holder<SoundEvent> TRIDENT_THUNDER = registerForHolder("trident_thunder");
    public static final SoundEvent TRIPWIRE_ATTACH = register("tripwire_attach");
    public static final SoundEvent TRIPWIRE_CLICK_ON = register("tripwire_click_on");
    public static final SoundEvent TRIPWIRE_DETACH = register("tripwire_detach");
    public static final SoundEvent WARDEN_DIG = register("warden_dig");
    public static final SoundEvent WARDEN_ROAR = register("warden_roar");
    public static final SoundEvent WARDEN_STEP = register("warden_step");
    public static final SoundEvent WATER_AMBIENT = register("water_ambient");
    public static final SoundEvent WEATHER_RAIN = register("weather_rain");
    public static final SoundEvent WITHER_AMBIENT = register("wither_ambient");
    public static final SoundEvent WITHER_DEATH = register("wither_death");
    public static final SoundEvent WITHER_HURT = register("wither_hurt");
    public static final SoundEvent WITHER_SHOOT = register("wither_shoot");
    public static final SoundEvent WITHER_SPAWN = register("wither_spawn");

    private SoundEvents() {
    }

    /**
     * Ids here are the field name in lower case under the minecraft namespace, unlike Minecraft,
     * whose sound ids are dotted paths such as entity.allay.ambient_without_item, so an id built
     * here need not equal the vanilla id of the same sound.
     */
    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
