/*
 * Connects the mod's client-side visuals to NeoForge. This covers spell book rendering in Curios
 * slots, the spellblade toggle model property, model layers, the upgrade forge screen, a HUD
 * timer, renderers for block entities and entities, player render layers and particle providers.
 * The class serves two roles: a client-only mod entry point whose constructor receives the mod
 * container, and a static subscriber whose handlers each write into a registry that the firing
 * event or the game owns. No state is kept between handlers. Content tied to an optional mod is
 * guarded by a loaded check, and the same check is repeated in each handler that touches that
 * content.
 */
package com.lanraria.somakespells.setup;

import com.github.L_Ender.cataclysm.client.render.entity.Lightning_Spear_Renderer;
import com.github.L_Ender.cataclysm.client.render.entity.Phantom_Arrow_Renderer;
import com.github.L_Ender.cataclysm.client.render.entity.Scylla_Ceraunus_Renderer;
import com.github.L_Ender.cataclysm.client.render.entity.Storm_Serpent_Renderer;
import com.github.L_Ender.cataclysm.client.render.entity.Water_Spear_Renderer;
import com.lanraria.somakespells.client.RedSoulHudOverlay;
import com.lanraria.somakespells.client.model.BulwarkOfTheFlameModel;
import com.lanraria.somakespells.client.model.IgnisFireballModel;
import com.lanraria.somakespells.client.model.IncineratorSwordModel;
import com.lanraria.somakespells.client.model.SoulBastionShieldModel;
import com.lanraria.somakespells.client.model.SpiralOfRuinTridentModel;
import com.lanraria.somakespells.client.model.WingedRuinWingsModel;
import com.lanraria.somakespells.client.renderer.blockentity.PedestalOfFireRenderer;
import com.lanraria.somakespells.client.renderer.blockentity.UpgradeForgeBlockEntityRenderer;
import com.lanraria.somakespells.client.renderer.layer.DevilTriggerPlayerLayer;
import com.lanraria.somakespells.client.renderer.layer.GuardianConnectionSwirlLayer;
import com.lanraria.somakespells.client.renderer.layer.WingedRuinPlayerLayer;
import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.gui.upgrade_forge.UpgradeForgeScreen;
import com.lanraria.somakespells.item.ToggleableSpellbladeItem;
import com.lanraria.somakespells.particle.BloodSlashParticle;
import com.lanraria.somakespells.particle.CustomAnimFireParticle;
import com.lanraria.somakespells.particle.CustomExplodeParticle;
import com.lanraria.somakespells.particle.CustomFlameJetParticle;
import com.lanraria.somakespells.particle.CustomInfernalSurgeParticle;
import com.lanraria.somakespells.particle.CustomStormParticle;
import com.lanraria.somakespells.particle.ElementalFierySmokeParticle;
import com.lanraria.somakespells.particle.FireParticle;
import com.lanraria.somakespells.particle.FireVortexParticle;
import com.lanraria.somakespells.particle.LightningCutParticle;
import com.lanraria.somakespells.particle.OrbitingWaterParticle;
import com.lanraria.somakespells.particle.SoulFireParticle;
import com.lanraria.somakespells.particle.StableZapParticle;
import com.lanraria.somakespells.particle.SubmergedHitSplashParticle;
import com.lanraria.somakespells.particle.WitheredRosePetalParticle;
import com.lanraria.somakespells.particle.WitheredRoseVortexParticle;
import com.lanraria.somakespells.registries.ModBlockEntities;
import com.lanraria.somakespells.registries.ModCompatEntityTypes;
import com.lanraria.somakespells.registries.ModCompatItems;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.registries.ModMenus;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.render.AbyssalOrbRenderer;
import com.lanraria.somakespells.render.AbyssalStrikeRenderer;
import com.lanraria.somakespells.render.ApocalypticBurstChargeRenderer;
import com.lanraria.somakespells.render.ApocalypticBurstRenderer;
import com.lanraria.somakespells.render.BellRenderer;
import com.lanraria.somakespells.render.BigWaveRenderer;
import com.lanraria.somakespells.render.BloodCrystalRootVisualRenderer;
import com.lanraria.somakespells.render.BloodboundBladeProjectileRenderer;
import com.lanraria.somakespells.render.BloodmarkTraceRenderer;
import com.lanraria.somakespells.render.BloodyLegacyVisualRenderer;
import com.lanraria.somakespells.render.ConductiveMarkRenderer;
import com.lanraria.somakespells.render.ConnectionChainRenderer;
import com.lanraria.somakespells.render.ControlledWaterRenderer;
import com.lanraria.somakespells.render.CrawlingCurrentRenderer;
import com.lanraria.somakespells.render.CrimsonDepthsRenderer;
import com.lanraria.somakespells.render.CrimsonMarionetteRenderer;
import com.lanraria.somakespells.render.CustodiaCaeliSigilRenderer;
import com.lanraria.somakespells.render.ElementalBlazeRenderer;
import com.lanraria.somakespells.render.ElementalChargeBeamRenderer;
import com.lanraria.somakespells.render.EmptyRenderer;
import com.lanraria.somakespells.render.FireBlastRenderer;
import com.lanraria.somakespells.render.FragmentedSwordRainRenderer;
import com.lanraria.somakespells.render.FuneralBloomBudRenderer;
import com.lanraria.somakespells.render.FuneralBloomControllerRenderer;
import com.lanraria.somakespells.render.FuneralBloomImpactRenderer;
import com.lanraria.somakespells.render.GeoGroundRenderer;
import com.lanraria.somakespells.render.IgnisShieldRenderer;
import com.lanraria.somakespells.render.IncineratorJudgmentRenderer;
import com.lanraria.somakespells.render.IncineratorSlashRenderer;
import com.lanraria.somakespells.render.InvertedSeaRenderer;
import com.lanraria.somakespells.render.LadyOfTheVoidRenderer;
import com.lanraria.somakespells.render.LadyVoidChainProjectileRenderer;
import com.lanraria.somakespells.render.LightningBallProjectileRenderer;
import com.lanraria.somakespells.render.LightningFieldRenderer;
import com.lanraria.somakespells.render.LightningLanceDanceRenderer;
import com.lanraria.somakespells.render.MirrorStrikeVisualRenderer;
import com.lanraria.somakespells.render.RedEchoRenderer;
import com.lanraria.somakespells.render.RitualFireSigilRenderer;
import com.lanraria.somakespells.render.SacredPhoenixBlessingRenderer;
import com.lanraria.somakespells.render.SeaSerpentJetRenderer;
import com.lanraria.somakespells.render.LanrariaGhostRenderer;
import com.lanraria.somakespells.render.SoulBastionShieldRenderer;
import com.lanraria.somakespells.render.SoulLatchTetherRenderer;
import com.lanraria.somakespells.render.SoulfireOrbRenderer;
import com.lanraria.somakespells.render.SovereignArmoryPortalRenderer;
import com.lanraria.somakespells.render.SovereignArmoryProjectileRenderer;
import com.lanraria.somakespells.render.SpiralOfRuinProjectileRenderer;
import com.lanraria.somakespells.render.ThrustLightningRenderer;
import com.lanraria.somakespells.render.WaterBallRenderer;
import com.lanraria.somakespells.render.WaterSplashRenderer;
import com.lanraria.somakespells.render.WitheredHeartRenderer;
import com.lanraria.somakespells.render.WitheredRoseVortexRenderer;

import io.redspace.ironsspellbooks.render.EnergySwirlLayer;
import io.redspace.ironsspellbooks.render.SpellBookCurioRenderer;

import net.miauczel.legendary_monsters.entity.ProjectileEntityRenderer.ThrownPhantomDaggerRenderer;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.DrownedRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "somakespells", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
@Mod(value = "somakespells", dist = Dist.CLIENT)
public class ClientSetup {
    /**
     * Runs once during mod construction, which happens before any of the setup and registration
     * events handled below.
     */
    public ClientSetup(ModContainer container) {
        // Gives the mod's entry in the mods list a config button. ConfigurationScreen::new fits
        // the factory shape of container plus parent screen and builds the screen from the config
        // specs registered for this mod's container.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    /**
     * Runs once during client setup. Everything is passed to enqueueWork, so it runs serially on
     * the main thread after the parallel setup phase instead of on a setup worker thread;
     * ItemProperties keeps its entries in a plain map.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Each call inside is independent of the others, so their order inside the lambda does not
        // matter. Only the grouping under loaded checks matters.
        event.enqueueWork(() -> {
            // Pairs a spell book item with SpellBookCurioRenderer, which draws the book on the
            // player while it sits in a Curios slot. The .get() calls resolve deferred item
            // holders, which is valid because item registration has finished before client setup.
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.VOIDBOUND_CODEX_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            // Each tier of a book family (base, _2 and _3) is a separate item, and the registry is
            // keyed by item. A new tier therefore needs its own line here, or it gets no curio
            // renderer.
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.VOIDBOUND_CODEX_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.VOIDBOUND_CODEX_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.STORMCALLER_LEXICON_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.STORMCALLER_LEXICON_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.STORMCALLER_LEXICON_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.INVOKER_CANON_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.INVOKER_CANON_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.INVOKER_CANON_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.VERDANT_TESTAMENT_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.VERDANT_TESTAMENT_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.VERDANT_TESTAMENT_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.SANGUINE_TESTAMENT_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.SANGUINE_TESTAMENT_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.SANGUINE_TESTAMENT_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            // Soullit books are registered only when the Legendary Monsters compat check passes.
            // The same check guards the spirit ghost, the soul entity renderers, three model
            // layers, the winged ruin player layer and the red soul HUD later in this class.
            if (LegendaryMonstersCompat.isLoaded()) {
                top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ModItems.SOULLIT_TESTAMENT_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ModItems.SOULLIT_TESTAMENT_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ModItems.SOULLIT_TESTAMENT_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            }
            // The Axiomatic books follow the same pattern under the Magic from the East check,
            // which also guards the symmetry ghost, the mirror strike visual and the symmetry
            // swirl layer further down.
            if (MagicFromTheEastCompat.isLoaded()) {
                top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ModItems.AXIOMATIC_CODEX_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ModItems.AXIOMATIC_CODEX_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ModItems.AXIOMATIC_CODEX_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            }
            // No loaded check wraps these ModItems books, so .get() is called on their holders in
            // every installation this client code runs in.
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.BURNING_MAGMA_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.BURNING_MAGMA_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.BURNING_MAGMA_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.DAWNLIT_GOSPEL_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.DAWNLIT_GOSPEL_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.DAWNLIT_GOSPEL_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.FROSTVEIN_CODEX_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.FROSTVEIN_CODEX_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.FROSTVEIN_CODEX_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            // The aquamancer and storm scriptures books get one entry each here instead of the
            // three tiers used by the other families.
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.AQUAMANCER_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                    ModItems.STORM_SCRIPTURES_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            // These books come from ModCompatItems and are guarded by a direct ModList lookup on
            // the mod id instead of a compat helper. registerRenderers repeats the same id string
            // for the geo ghost, so both places must change together.
            if (net.neoforged.fml.ModList.get().isLoaded("gtbcs_geomancy_plus")) {
                top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ModCompatItems.STONEHEART_CODEX_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ModCompatItems.STONEHEART_CODEX_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ModCompatItems.STONEHEART_CODEX_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            }
            // The same direct mod id check, for the resonance canticle books; registerRenderers
            // checks this id again for the sound ghost.
            if (net.neoforged.fml.ModList.get().isLoaded("tunes_n_tomes")) {
                top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ModCompatItems.RESONANCE_CANTICLE_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ModCompatItems.RESONANCE_CANTICLE_2_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
                top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ModCompatItems.RESONANCE_CANTICLE_3_SPELL_BOOK.get(), SpellBookCurioRenderer::new);
            }
            // All eight light and dual sabers share one predicate, so their item model files can
            // switch textures on the somakespells:active property.
            registerActiveItemProperty(ModItems.EXO_LIGHT_SABER.get());
            registerActiveItemProperty(ModItems.FLARE_LIGHT_SABER.get());
            registerActiveItemProperty(ModItems.FROSTFLOW_LIGHT_SABER.get());
            registerActiveItemProperty(ModItems.PLAGUE_LIGHT_SABER.get());
            registerActiveItemProperty(ModItems.EXO_DUAL_SABER.get());
            registerActiveItemProperty(ModItems.FLARE_DUAL_SABER.get());
            registerActiveItemProperty(ModItems.FROSTFLOW_DUAL_SABER.get());
            registerActiveItemProperty(ModItems.PLAGUE_DUAL_SABER.get());
        });
    }

    /**
     * Registers the item property somakespells:active for one item. The getter ignores level,
     * entity and seed and returns 1.0 when ToggleableSpellbladeItem.isActive(stack) is true,
     * otherwise 0.0. For example, a model override with predicate active: 1 matches a toggled-on
     * saber (1.0 ≥ 1), and an off saber reads 0.0 and falls back to the base model.
     */
    private static void registerActiveItemProperty(Item item) {
        // The getter lambda is evaluated each time a stack of the item is rendered, so isActive is
        // called once per render of every saber on screen, in hand or in inventory.
        net.minecraft.client.renderer.item.ItemProperties.register(
                item,
                ResourceLocation.fromNamespaceAndPath("somakespells", "active"),
                (stack, level, entity, seed) -> ToggleableSpellbladeItem.isActive(stack) ? 1.0f : 0.0f);
    }

    /**
     * Supplies mesh definitions for custom model layers. Each LAYER_LOCATION is baked into the
     * entity model set when resources load. A renderer or layer that bakes a location missing from
     * this list fails when it is constructed.
     */
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The flame bulwark, incinerator sword and Ignis fireball layers are registered with no
        // mod check.
        event.registerLayerDefinition(BulwarkOfTheFlameModel.LAYER_LOCATION, BulwarkOfTheFlameModel::createBodyLayer);
        event.registerLayerDefinition(IncineratorSwordModel.LAYER_LOCATION, IncineratorSwordModel::createBodyLayer);
        event.registerLayerDefinition(IgnisFireballModel.LAYER_LOCATION, IgnisFireballModel::createBodyLayer);
        // These three model layers are registered only when the Legendary Monsters check passes,
        // matching the conditional shield, spiral projectile and winged ruin entries in
        // registerRenderers and onAddLayers.
        if (LegendaryMonstersCompat.isLoaded()) {
            event.registerLayerDefinition(SoulBastionShieldModel.LAYER_LOCATION,
                    SoulBastionShieldModel::createBodyLayer);
            event.registerLayerDefinition(SpiralOfRuinTridentModel.LAYER_LOCATION,
                    SpiralOfRuinTridentModel::createBodyLayer);
            event.registerLayerDefinition(WingedRuinWingsModel.LAYER_LOCATION, WingedRuinWingsModel::createBodyLayer);
        }
        // FireBlastRenderer holds its own layer key and mesh factory. FIRE_BLAST_VISUAL_ENTITY is
        // mapped to that renderer in registerRenderers.
        event.registerLayerDefinition(FireBlastRenderer.MODEL_LAYER_LOCATION, FireBlastRenderer::createBodyLayer);
    }

    /**
     * Links the upgrade forge menu type to its screen. When the server opens that menu, the client
     * builds an UpgradeForgeScreen from the menu, the player's inventory and the title, which the
     * lambda passes straight through.
     */
    @SubscribeEvent
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        event.register(
                ModMenus.UPGRADE_FORGE_MENU.get(),
                (menu, inventory, title) -> new UpgradeForgeScreen(menu, inventory, title));
    }

    /**
     * Adds HUD layers. The only one is conditional.
     */
    @SubscribeEvent
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // The red soul timer exists only with Legendary Monsters present. Without the mod, no
        // layer is registered under this id at all.
        if (LegendaryMonstersCompat.isLoaded()) {
            // registerAbove places the layer after the vanilla experience bar in the GUI layer
            // order, so it is drawn later and appears on top of the bar.
            // RedSoulHudOverlay.INSTANCE is a single shared object used for every frame.
            event.registerAbove(
                    VanillaGuiLayers.EXPERIENCE_BAR,
                    ResourceLocation.fromNamespaceAndPath("somakespells", "red_soul_timer"),
                    RedSoulHudOverlay.INSTANCE);
        }
    }

    /**
     * Maps block entity and entity types to renderer factories. The factories are stored and
     * called later, when the game builds its renderers, so nothing is constructed or drawn in this
     * method. Optional entries sit behind the same mod checks used for their content elsewhere.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Block entity renderers are keyed by block entity type. The upgrade forge and the
        // pedestal of fire each get their own renderer class.
        event.registerBlockEntityRenderer(ModBlockEntities.UPGRADE_FORGE.get(), UpgradeForgeBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.PEDESTAL_OF_FIRE.get(), PedestalOfFireRenderer::new);
        // All ghost types share LanrariaGhostRenderer. Any per-element look must come from the
        // entity itself, because the renderer is constructed the same way for each type.
        event.registerEntityRenderer(ModEntityTypes.AQUA_GHOST.get(), LanrariaGhostRenderer::new);
        // One class serves ten unconditional ghost types and four optional ones, so a new ghost
        // type needs one more line with the same factory.
        event.registerEntityRenderer(ModEntityTypes.FIRE_GHOST.get(), LanrariaGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ICE_GHOST.get(), LanrariaGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LIGHTNING_GHOST.get(), LanrariaGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.HOLY_GHOST.get(), LanrariaGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ENDER_GHOST.get(), LanrariaGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BLOOD_GHOST.get(), LanrariaGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.EVOCATION_GHOST.get(), LanrariaGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.NATURE_GHOST.get(), LanrariaGhostRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ELDRITCH_GHOST.get(), LanrariaGhostRenderer::new);
        // The spirit ghost is added only when Legendary Monsters is present.
        if (LegendaryMonstersCompat.isLoaded()) {
            event.registerEntityRenderer(ModEntityTypes.SPIRIT_GHOST.get(), LanrariaGhostRenderer::new);
        }
        // The symmetry ghost is added only when Magic from the East is present.
        if (MagicFromTheEastCompat.isLoaded()) {
            event.registerEntityRenderer(ModEntityTypes.SYMMETRY_GHOST.get(), LanrariaGhostRenderer::new);
        }
        // The geo ghost comes from ModCompatEntityTypes and uses the same mod id check as the
        // stoneheart books in onClientSetup.
        if (net.neoforged.fml.ModList.get().isLoaded("gtbcs_geomancy_plus")) {
            event.registerEntityRenderer(ModCompatEntityTypes.GEO_GHOST.get(), LanrariaGhostRenderer::new);
        }
        // The sound ghost uses the same id check as the resonance canticle books.
        if (net.neoforged.fml.ModList.get().isLoaded("tunes_n_tomes")) {
            event.registerEntityRenderer(ModCompatEntityTypes.SOUND_GHOST.get(), LanrariaGhostRenderer::new);
        }
        // From here on, most spell entities pair with a dedicated renderer class through a
        // constructor reference.
        event.registerEntityRenderer(ModEntityTypes.IGNIS_SHIELD.get(), IgnisShieldRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.INCINERATOR_SLASH.get(), IncineratorSlashRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.INCINERATOR_JUDGMENT.get(), IncineratorJudgmentRenderer::new);
        // ABYSSAL_BURN is mapped to EmptyRenderer, as are the spark, the bloodmark marker and
        // zone, and many of the *_CONTROLLER types further down.
        event.registerEntityRenderer(ModEntityTypes.ABYSSAL_BURN.get(), EmptyRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ABYSSAL_STRIKE.get(), AbyssalStrikeRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.APOCALYPTIC_BURST.get(), ApocalypticBurstRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.APOCALYPTIC_BURST_CHARGE.get(), ApocalypticBurstChargeRenderer::new);
        // This entry uses FireBlastRenderer, the class whose model layer is registered in
        // registerLayerDefinitions.
        event.registerEntityRenderer(ModEntityTypes.FIRE_BLAST_VISUAL_ENTITY.get(), FireBlastRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.SOULFIRE_ORB.get(), SoulfireOrbRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ABYSSAL_ORB.get(), AbyssalOrbRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LADY_VOID_CHAIN_PROJECTILE.get(), LadyVoidChainProjectileRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LADY_OF_THE_VOID.get(), LadyOfTheVoidRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LIGHTNING_BALL_PROJECTILE.get(), LightningBallProjectileRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LIGHTNING_LANCE_DANCE_PROJECTILE.get(), LightningLanceDanceRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LIGHTNING_FIELD.get(), LightningFieldRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CONDUCTIVE_MARK.get(), ConductiveMarkRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CRAWLING_CURRENT.get(), CrawlingCurrentRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CUSTODIA_CAELI_SIGIL.get(), CustodiaCaeliSigilRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.SOVEREIGN_ARMORY_PORTAL.get(), SovereignArmoryPortalRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.SOVEREIGN_ARMORY_PROJECTILE.get(), SovereignArmoryProjectileRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.ELEMENTAL_CHARGE_BEAM.get(), ElementalChargeBeamRenderer::new);
        // This holder field is checked for null before .get(), so the entry is skipped when the
        // field was never assigned. The other ModEntityTypes fields in this method are
        // dereferenced without that check.
        if (ModEntityTypes.SACRED_PHOENIX_BLESSING_CONTROLLER != null) {
            event.registerEntityRenderer(ModEntityTypes.SACRED_PHOENIX_BLESSING_CONTROLLER.get(), SacredPhoenixBlessingRenderer::new);
        }
        // The thrust lightning has its own renderer, while the custom spark next to it gets
        // EmptyRenderer.
        event.registerEntityRenderer(ModEntityTypes.THRUST_LIGHTNING_ENTITY.get(), ThrustLightningRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CUSTOM_SPARK_ENTITY.get(), EmptyRenderer::new);
        // These four spell entities reuse the Cataclysm renderer classes imported above. The
        // generics of registerEntityRenderer require each entity type's class to be a subtype of
        // the class that renderer is typed for, which ties these entities to Cataclysm's entity
        // classes.
        event.registerEntityRenderer(ModEntityTypes.SPELL_WATER_SPEAR.get(), Water_Spear_Renderer::new);
        event.registerEntityRenderer(ModEntityTypes.SPELL_LIGHTNING_SPEAR.get(), Lightning_Spear_Renderer::new);
        event.registerEntityRenderer(ModEntityTypes.SPELL_ANCHOR.get(), Scylla_Ceraunus_Renderer::new);
        event.registerEntityRenderer(ModEntityTypes.SPELL_STORM_SERPENT.get(), Storm_Serpent_Renderer::new);
        // The water spell entities each have their own renderer class. The inverted sea controller
        // is one of the controllers that is actually drawn.
        event.registerEntityRenderer(ModEntityTypes.SEA_SERPENT_JET.get(), SeaSerpentJetRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.WATER_BALL.get(), WaterBallRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CONTROLLED_WATER.get(), ControlledWaterRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.INVERTED_SEA_CONTROLLER.get(), InvertedSeaRenderer::new);
        // CONNECTION_CHAIN_VISUAL and RITUAL_FIRE_SIGIL each get their own renderer class.
        event.registerEntityRenderer(ModEntityTypes.CONNECTION_CHAIN_VISUAL.get(), ConnectionChainRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.RITUAL_FIRE_SIGIL.get(), RitualFireSigilRenderer::new);
        // Only the bloodmark trace has its own renderer. The marker and zone registered next to it
        // get EmptyRenderer.
        event.registerEntityRenderer(ModEntityTypes.BLOODMARK_TRACE.get(), BloodmarkTraceRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BLOODMARK_MARKER.get(), EmptyRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BLOODMARK_ZONE.get(), EmptyRenderer::new);
        // The sword rain, big wave, geo ground and water splash are unconditional and each has its
        // own renderer.
        event.registerEntityRenderer(ModEntityTypes.FRAGMENTED_SWORD_RAIN.get(), FragmentedSwordRainRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BIG_WAVE.get(), BigWaveRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.GEO_GROUND.get(), GeoGroundRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.WATER_SPLASH.get(), WaterSplashRenderer::new);
        // reuse vanilla DrownedRenderer for summoned drowned
        event.registerEntityRenderer(ModEntityTypes.SUMMONED_DROWNED.get(), DrownedRenderer::new);
        // Use ElementalBlazeRenderer with a custom texture for the soul blaze
        event.registerEntityRenderer(ModEntityTypes.SOUL_BLAZE.get(),
                context -> new ElementalBlazeRenderer<>(context,
                        ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/soul_blaze.png")));
        // INFERNAL_BLAZE is a ModCompatEntityTypes type behind the Born in Chaos check. It reuses
        // ElementalBlazeRenderer with its own texture path, and the same check guards the infernal
        // swirl layer and most of the infernal particles.
        if (BornInChaosCompat.isLoaded()) {
            event.registerEntityRenderer(ModCompatEntityTypes.INFERNAL_BLAZE.get(),
                    context -> new ElementalBlazeRenderer<>(context,
                            ResourceLocation.fromNamespaceAndPath("somakespells",
                                    "textures/entity/infernal_blaze.png")));
        }
        // Phantom Barrage projectile (reuse Cataclysm phantom arrow renderer)
        event.registerEntityRenderer(ModEntityTypes.PHANTOM_BARRAGE_PROJECTILE.get(),
                Phantom_Arrow_Renderer::new);
        // The mirror strike visual is registered only when Magic from the East is present.
        if (MagicFromTheEastCompat.isLoaded()) {
            event.registerEntityRenderer(ModEntityTypes.MIRROR_STRIKE_VISUAL.get(),
                    MirrorStrikeVisualRenderer::new);
        }
        // The soul grab controller is unconditional, although the soul-themed entries that follow
        // are all guarded.
        event.registerEntityRenderer(ModEntityTypes.SOUL_GRAB_CONTROLLER.get(),
                EmptyRenderer::new);
        // Every entry in this block is registered only when the Legendary Monsters check passes.
        // The bastion shield, latch tether, spiral projectile, reprisal dagger and red echo get
        // renderer classes of their own, and the eight other entries get EmptyRenderer.
        if (LegendaryMonstersCompat.isLoaded()) {
            event.registerEntityRenderer(ModEntityTypes.PROCESSION_OF_SOULS_CONTROLLER.get(),
                    EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.GRAVE_SIGIL_CONTROLLER.get(),
                    EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SOUL_BASTION_CONTROLLER.get(),
                    EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SOUL_BASTION_SHIELD.get(),
                    SoulBastionShieldRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SOUL_LATCH_CONTROLLER.get(),
                    EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SOUL_LATCH_TETHER.get(),
                    SoulLatchTetherRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SPIRAL_OF_RUIN_PROJECTILE.get(),
                    SpiralOfRuinProjectileRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SPIRAL_OF_RUIN_CONTROLLER.get(),
                    EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SOULFALL_JUDGMENT_CONTROLLER.get(),
                    EmptyRenderer::new);
            // ThrownPhantomDaggerRenderer is imported from the Legendary Monsters package, and
            // this guarded line is its only use in the class.
            event.registerEntityRenderer(ModEntityTypes.SOUL_REPRISAL_DAGGER.get(),
                    ThrownPhantomDaggerRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.SPECTRAL_RONDO_CONTROLLER.get(),
                    EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.WINGED_RUIN_CONTROLLER.get(),
                    EmptyRenderer::new);
            event.registerEntityRenderer(ModEntityTypes.RED_ECHO.get(),
                    RedEchoRenderer::new);
        }
        // The desert wrath controller sits outside any check, right after the Legendary Monsters
        // block.
        event.registerEntityRenderer(ModEntityTypes.DESERT_WRATH_CONTROLLER.get(),
                EmptyRenderer::new);
        // Pumpkin bomb uses ThrownItemRenderer
        event.registerEntityRenderer(ModEntityTypes.PUMPKIN_BOMB.get(),
                ThrownItemRenderer::new);
        // Pumpkin zone uses EmptyRenderer (invisible)
        event.registerEntityRenderer(ModEntityTypes.PUMPKIN_ZONE.get(),
                EmptyRenderer::new);
        // Firestorm vortex uses EmptyRenderer (invisible)
        event.registerEntityRenderer(ModEntityTypes.FIRESTORM_VORTEX.get(),
                EmptyRenderer::new);
        // Withered Rose vortex uses custom renderer
        event.registerEntityRenderer(ModEntityTypes.WITHERED_ROSE_VORTEX.get(),
                WitheredRoseVortexRenderer::new);
        // Funeral Bloom uses custom renderers
        event.registerEntityRenderer(ModEntityTypes.FUNERAL_BLOOM_CONTROLLER.get(),
                FuneralBloomControllerRenderer::new);
        // The bud and impact go with the funeral bloom controller above; all three have separate
        // renderer classes.
        event.registerEntityRenderer(ModEntityTypes.FUNERAL_BLOOM_BUD.get(),
                FuneralBloomBudRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.FUNERAL_BLOOM_IMPACT.get(),
                FuneralBloomImpactRenderer::new);
        // The withered heart uses its own renderer, unlike the eruption and resonant pulse entries
        // that follow.
        event.registerEntityRenderer(ModEntityTypes.WITHERED_HEART.get(),
                WitheredHeartRenderer::new);
        // The eruption and the resonant pulse projectile both get EmptyRenderer.
        event.registerEntityRenderer(ModEntityTypes.ERUPTION.get(),
                EmptyRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.RESONANT_PULSE_PROJECTILE.get(),
                EmptyRenderer::new);
        // The bell has its own renderer class.
        event.registerEntityRenderer(ModEntityTypes.BELL.get(), BellRenderer::new);
        // The blood and crimson spell entities close the method, each with a dedicated renderer,
        // the marionette controller included.
        event.registerEntityRenderer(ModEntityTypes.BLOODY_LEGACY_VISUAL.get(), BloodyLegacyVisualRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BLOODBOUND_BLADE_PROJECTILE.get(), BloodboundBladeProjectileRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.BLOOD_CRYSTAL_ROOT_VISUAL.get(), BloodCrystalRootVisualRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CRIMSON_DEPTHS.get(), CrimsonDepthsRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CRIMSON_MARIONETTE_CONTROLLER.get(), CrimsonMarionetteRenderer::new);
    }

    // Add the custom layer to all player skins when renderers are constructed
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Only attach to PlayerRenderer variants
        for (net.minecraft.client.resources.PlayerSkin.Model skin : event.getSkins()) {
            // getSkins() yields each player model variant, and getSkin returns the renderer built
            // for it, so every layer below is added once per variant. This event fires after
            // renderers are constructed, including the fresh ones created on each resource reload,
            // so layers are not piled onto old instances.
            LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer = event.getSkin(skin);
            // The pattern match picks out renderers that are PlayerRenderer instances. A skin
            // renderer of any other class gets none of these layers.
            if (renderer instanceof PlayerRenderer playerRenderer) {
                // The winged ruin layer also receives the entity model set, and it shares the
                // Legendary Monsters check used for the wings model layer in
                // registerLayerDefinitions.
                if (LegendaryMonstersCompat.isLoaded()) {
                    playerRenderer.addLayer(new WingedRuinPlayerLayer(playerRenderer, event.getEntityModels()));
                }
                // Layers render in the order they are added, so this unconditional devil trigger
                // layer is drawn before every swirl layer that follows.
                playerRenderer.addLayer(new DevilTriggerPlayerLayer(playerRenderer));
                // Vanilla swirl layer for each custom effect wrapper using ResourceLocation
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/combustioned_swirl.png"),
                        ModMobEffects.COMBUSTIONED
                ));
                // Soul combustion swirl (uses vanilla swirl logic but with custom texture + effect wrapper)
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/soul_combustioned_swirl.png"),
                        ModMobEffects.SOUL_COMBUSTIONED
                ));
                // The infernal combustion swirl shares the Born in Chaos check used for the
                // infernal blaze and the infernal particles.
                if (BornInChaosCompat.isLoaded()) {
                    playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                            playerRenderer,
                            ResourceLocation.fromNamespaceAndPath("somakespells",
                                    "textures/entity/infernal_combustioned_swirl.png"),
                            ModMobEffects.INFERNAL_COMBUSTIONED
                    ));
                }
                // Each swirl layer pairs a texture under textures/entity with one mob effect
                // holder from ModMobEffects. A new effect swirl needs both the texture file and a
                // layer here.
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/earthbound_swirl.png"),
                        ModMobEffects.EARTHBOUND
                ));
                // The submerged, overgrown and permafrost swirls follow the same unconditional
                // pattern as the earthbound one.
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/submerged_swirl.png"),
                        ModMobEffects.SUBMERGED
                ));
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/overgrown_swirl.png"),
                        ModMobEffects.OVERGROWN
                ));
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/permafrost_swirl.png"),
                        ModMobEffects.PERMAFROST
                ));
                // Ender corruption swirl
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/ender_corruption_swirl.png"),
                        ModMobEffects.ENDER_CORRUPTION
                ));
                // Blood rush energy swirl
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/blood_rush_swirl.png"),
                        ModMobEffects.BLOOD_RUSH
                ));
                // Blessed swirl
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/blessed_swirl.png"),
                        ModMobEffects.BLESSED
                ));
                // CUSTODIA_CAELI_BLESSING reuses blessed_swirl.png, so this layer and the BLESSED
                // layer above use the same texture.
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/blessed_swirl.png"),
                        ModMobEffects.CUSTODIA_CAELI_BLESSING
                ));
                // Only a null check on the holder field guards this layer; no mod-loaded check is
                // applied, unlike the spirit ghost and other spirit content.
                if (ModMobEffects.SPIRIT_EMPOWERMENT != null) {
                    playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                            playerRenderer,
                            ResourceLocation.fromNamespaceAndPath("somakespells",
                                    "textures/entity/spirit_empowerment_swirl.png"),
                            ModMobEffects.SPIRIT_EMPOWERMENT
                    ));
                }
                // Both conditions must hold. The mod check is tested first, so the field is read
                // only when Magic from the East is present.
                if (MagicFromTheEastCompat.isLoaded()
                        && ModMobEffects.SYMMETRY_EMPOWERMENT != null) {
                    playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                            playerRenderer,
                            ResourceLocation.fromNamespaceAndPath("somakespells",
                                    "textures/entity/symmetry_empowerment_swirl.png"),
                            ModMobEffects.SYMMETRY_EMPOWERMENT
                    ));
                }
                // The evocation, reverberation and eldritch swirls have no conditions.
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/evocation_fortitude_swirl.png"),
                        ModMobEffects.EVOCATION_FORTITUDE
                ));
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/reverberation_swirl.png"),
                        ModMobEffects.REVERBERATION
                ));
                playerRenderer.addLayer(new EnergySwirlLayer.Vanilla(
                        playerRenderer,
                        ResourceLocation.fromNamespaceAndPath("somakespells",
                                "textures/entity/eldritch_gambit_swirl.png"),
                        ModMobEffects.ELDRITCH_GAMBIT
                ));
                // Unlike the swirls above, the guardian connection uses its own layer class. It
                // needs the mowziesmobs mod id loaded and a non-null effect holder, with the id
                // checked through ModList directly.
                if (ModList.get().isLoaded("mowziesmobs") && ModMobEffects.GUARDIAN_CONNECTION != null) {
                    // The diamond lets the layer's type parameters be inferred from
                    // playerRenderer.
                    playerRenderer.addLayer(new GuardianConnectionSwirlLayer<>(playerRenderer));
                }
            }
        }
    }

    // Register particle factories in ClientSetup
    @SubscribeEvent
    public static void registerParticleFactories(net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent event) {
        // Each registerSpriteSet call binds a particle type to a factory that receives the sprite
        // set loaded for that type. One provider class can therefore serve several types that
        // differ only in their sprites; ENDER_RIFT further down reuses this same splash provider.
        event.registerSpriteSet(ModParticles.SUBMERGED_HIT_SPLASH.get(), SubmergedHitSplashParticle.Provider::new);
        // Register lightning cut particle provider
        event.registerSpriteSet(ModParticles.LIGHTNING_CUT_PARTICLE.get(), LightningCutParticle.Provider::new);
        // Blood slash particle
        event.registerSpriteSet(ModParticles.BLOOD_SLASH_PARTICLE.get(), BloodSlashParticle.Provider::new);
        // Orbiting water particle
        event.registerSpriteSet(ModParticles.ORBITING_WATER_PARTICLE.get(), OrbitingWaterParticle.Factory::new);
        // Fire/soulfire orb particles
        event.registerSpriteSet(ModParticles.FIRE_ORB_SMALL_EXPLODE.get(), CustomExplodeParticle.SmallFactory::new);
        // Fire and soul fire small explosions share SmallFactory, and the infernal small explosion
        // below uses it too.
        event.registerSpriteSet(ModParticles.SOUL_FIRE_ORB_SMALL_EXPLODE.get(), CustomExplodeParticle.SmallFactory::new);
        // The soul flame jet uses CustomFlameJetParticle.Factory, shared with the infernal jet
        // below.
        event.registerSpriteSet(ModParticles.SOUL_FIRE_FLAME_JET.get(), CustomFlameJetParticle.Factory::new);
        // Vanilla LavaParticle.Provider is reused with the soul fire lava sprites, so this
        // particle behaves like vanilla lava with a different look.
        event.registerSpriteSet(ModParticles.SOUL_FIRE_LAVA.get(), net.minecraft.client.particle.LavaParticle.Provider::new);
        // FireParticle and SoulFireParticle expose a static provider method instead of a nested
        // class. The method reference still fits the sprite set factory shape.
        event.registerSpriteSet(ModParticles.FIRE.get(), FireParticle::provider);
        event.registerSpriteSet(ModParticles.SOUL_FIRE.get(), SoulFireParticle::provider);
        // Withered Rose particles
        event.registerSpriteSet(ModParticles.WITHERED_ROSE_PETAL.get(), WitheredRosePetalParticle.Provider::new);
        // The rose petal and rose vortex particles each have their own provider class.
        event.registerSpriteSet(ModParticles.WITHERED_ROSE_VORTEX_PARTICLE.get(), WitheredRoseVortexParticle.Provider::new);
        // 自定义烈焰粒子
        event.registerSpriteSet(ModParticles.FLAME_ANIM_FIRE.get(), CustomAnimFireParticle::provider);
        // Flame surge and soul surge share CustomInfernalSurgeParticle::provider, in the same way
        // that the two anim fire types around them share CustomAnimFireParticle.
        event.registerSpriteSet(ModParticles.FLAME_SURGE.get(), CustomInfernalSurgeParticle::provider);
        event.registerSpriteSet(ModParticles.SOUL_FLAME_ANIM_FIRE.get(), CustomAnimFireParticle::provider);
        event.registerSpriteSet(ModParticles.SOUL_SURGE.get(), CustomInfernalSurgeParticle::provider);
        // The fire, soul and infernal flame_anim types are the same animated flame, told apart by
        // their sprites. The inverted sea's droplets keep their upward spawn motion and climb the
        // same way.
        event.registerSpriteSet(ModParticles.FIRE_FLAME_ANIM.get(), CustomAnimFireParticle::provider);
        event.registerSpriteSet(ModParticles.SOUL_FIRE_FLAME_ANIM.get(), CustomAnimFireParticle::provider);
        event.registerSpriteSet(ModParticles.INFERNAL_FIRE_FLAME_ANIM.get(), CustomAnimFireParticle::provider);
        event.registerSpriteSet(ModParticles.INVERTED_WATER_DROPLET.get(), CustomAnimFireParticle::provider);
        // Void rifts stay where they open and play their sprite sheet once, as the splash does.
        event.registerSpriteSet(ModParticles.ENDER_RIFT.get(), SubmergedHitSplashParticle.Provider::new);
        // The stable zap and fiery smoke particles each have a dedicated provider.
        event.registerSpriteSet(ModParticles.STABLE_ZAP.get(), StableZapParticle.Provider::new);
        event.registerSpriteSet(ModParticles.ELEMENTAL_FIERY_SMOKE.get(), ElementalFierySmokeParticle.Provider::new);
        // FireVortexParticle.Provider serves the fire and soul fire vortices, and the infernal
        // vortex inside the check below.
        event.registerSpriteSet(ModParticles.FIRE_VORTEX_PARTICLE.get(), FireVortexParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SOUL_FIRE_VORTEX_PARTICLE.get(), FireVortexParticle.Provider::new);
        // These infernal particles are registered only with Born in Chaos present, while
        // INFERNAL_FIRE_FLAME_ANIM above is registered outside this check.
        if (BornInChaosCompat.isLoaded()) {
            // IgnisFactory is used only for the infernal explosion, whereas the small explosions
            // all use SmallFactory.
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_EXPLODE.get(), CustomExplodeParticle.IgnisFactory::new);
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_ORB_SMALL_EXPLODE.get(), CustomExplodeParticle.SmallFactory::new);
            // The vanilla FlameParticle and LavaParticle providers are reused with infernal
            // sprites, in the same way as the soul fire lava above.
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_FLAME.get(), net.minecraft.client.particle.FlameParticle.Provider::new);
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_FLAME_JET.get(), CustomFlameJetParticle.Factory::new);
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_LAVA.get(), net.minecraft.client.particle.LavaParticle.Provider::new);
            event.registerSpriteSet(ModParticles.INFERNAL_FIRE_VORTEX_PARTICLE.get(), FireVortexParticle.Provider::new);
        }
        // The storm streak is drawn from its sprite set on the translucent sheet, as the orbiting
        // water it circles like is.
        event.registerSpriteSet(ModParticles.CUSTOM_STORM_PARTICLE.get(), CustomStormParticle.Factory::new);
    }
}
