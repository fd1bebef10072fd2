/*
 * The host's part of NeoForge's loading, and a plain stand-in server: finds the mod through its
 * META-INF/neoforge.mods.toml, constructs its @Mod classes, registers its @EventBusSubscriber classes,
 * fires the loading events in NeoForge's order, loads the mod's data, opens a flat world with one
 * operator player (its client joined, JEI loaded) and runs console lines through the command dispatcher.
 *
 * Start: java -javaagent:<stubs jar> -cp <classpath> standin.Launcher [--mods=id,id,...]
 */
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.DustParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import software.bernie.geckolib.GeckoLibClient;

public final class Launcher {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The other mods that always count as loaded; the rest are named by --mods. */
    public static final List<String> ALWAYS = List.of("minecraft", "neoforge", "irons_spellbooks", "geckolib", "curios", "cataclysm", "apothic_attributes");
    /** The game's own content, registered as these classes initialise (the game's bootstrap). */
    private static final List<String> BOOTSTRAP = List.of("net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.component.DataComponents", "net.minecraft.world.effect.MobEffects", "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items", "net.minecraft.world.entity.EntityType", "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.damagesource.DamageTypes");
    /** The optional mods' own registers, by mod id: each goes on the mod bus when that mod counts as loaded. */
    private static final Map<String, String> OPTIONAL = Map.of(
            "legendary_monsters", "net.miauczel.legendary_monsters.LegendaryMonsters",
            "tunes_n_tomes", "net.alshanex.tunes_n_tomes.TunesNTomes",
            "iss_magicfromtheeast", "net.warphan.iss_magicfromtheeast.MagicFromTheEast",
            "familiarslib", "net.alshanex.familiarslib.registry.AttachmentRegistry",
            "born_in_chaos_v1", "standin.compat.born_in_chaos_v1.BornInChaos",
            "gtbcs_geomancy_plus", "standin.compat.gtbcs_geomancy_plus.GeomancyPlus",
            "mowziesmobs", "standin.compat.mowziesmobs.MowziesMobs");
    /** Registries filled first, in this order, since entries of later ones use them as they are built. */
    private static final List<String> FIRST = List.of("attribute", "sound_event", "data_component_type", "armor_material", "mob_effect", "block", "item",
            "entity_type", "block_entity_type", "particle_type", "irons_spellbooks:schools", "irons_spellbooks:spells");

    public final String modId;
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container;
    public final MinecraftServer server;
    public final ServerPlayer player;
    /** The client's own commands, which the client runs before the server sees the line. */
    public final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    public final List<Object> mods = new ArrayList<>();
    public final List<ModConfig> configs = new ArrayList<>();
    public final List<AddPackFindersEvent.PackFinder> dataPacks = new ArrayList<>();
    public final RegisterMenuScreensEvent menuScreens = new RegisterMenuScreensEvent();
    public final RegisterGuiLayersEvent guiLayers = new RegisterGuiLayersEvent();
    /** What the mod's JEI plugins registered, once the client joined. */
    public final JeiRuntime jei;
    private final Path root;

    private Launcher(Set<String> loaded) throws Exception {
        URL toml = findModToml();
        Config mod;
        try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> entries = new TomlParser().parse(reader).get("mods");
            mod = entries.getFirst();
        }
        modId = mod.get("modId");
        String url = toml.toString();
        root = rootOf(URI.create(url.substring(0, url.length() - "META-INF/neoforge.mods.toml".length())));
        for (String bootstrap : BOOTSTRAP) {
            Class.forName(bootstrap);
        }
        ModList.get().add(modId);
        loaded.forEach(ModList.get()::add);
        container = new ModContainer(modId);
        ModList.get().add(container);

        // The libraries' own registers go on the mod bus first, as their mods are constructed before this one.
        IronsSpellbooks.init(modBus);
        registerLibrary("com.github.L_Ender.cataclysm.Cataclysm", "register");
        registerLibrary("dev.shadowsoffire.apothic_attributes.api.ALObjects", "register");
        registerLibrary("top.theillusivec4.curios.api.CuriosApi", "register");
        for (Map.Entry<String, String> optional : OPTIONAL.entrySet()) {
            if (loaded.contains(optional.getKey())) {
                registerLibrary(optional.getValue(), "register");
            }
        }

        List<Class<?>> classes = modClasses();
        // This process is the physical client (with its integrated server): the entry classes for
        // both sides come first, then the client-only ones.
        for (boolean clientOnly : new boolean[] {false, true}) {
            for (Class<?> cls : classes) {
                Mod annotation = cls.getAnnotation(Mod.class);
                if (annotation != null && annotation.value().equals(modId) && List.of(annotation.dist()).contains(Dist.CLIENT)
                        && (annotation.dist().length == 1) == clientOnly) {
                    mods.add(construct(cls));
                }
            }
        }
        for (Class<?> cls : classes) {
            EventBusSubscriber subscriber = cls.getAnnotation(EventBusSubscriber.class);
            // NeoForge registers a subscriber only when the running side is in the annotation's
            // value(). The sides are not checked here, so a subscriber limited to the dedicated
            // server is registered in this client process too.
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(cls);
            }
        }

        // NeoForge posts a RegisterEvent for every registry. Here only registries that some
        // DeferredRegister uses get one, sorted by rank: "minecraft:item" ranks 6,
        // "irons_spellbooks:spells" ranks 11, and any unlisted key ranks 12, keeping its relative
        // place because List.sort is stable.
        for (ResourceKey<? extends Registry<?>> key : registryOrder()) {
            modBus.post(new RegisterEvent(key));
        }
        for (ModConfig config : container.getConfigs()) {
            config.load();
            configs.add(config);
        }
        setup(new FMLCommonSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders = DefaultAttributes.modificationBuilders();
        modBus.post(new EntityAttributeModificationEvent(builders));
        builders.forEach((type, builder) -> DefaultAttributes.put(type, builder.build()));
        modBus.post(new RegisterSpawnPlacementsEvent(new HashMap<>()));
        clientSetup();
        for (PackType type : PackType.values()) {
            AddPackFindersEvent event = new AddPackFindersEvent(type);
            modBus.post(event);
            if (type == PackType.SERVER_DATA) {
                dataPacks.addAll(event.getPackFinders());
            }
        }

        server = new MinecraftServer();
        HostCommands.register(server.getCommands().getDispatcher(), this);
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        loadData();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev"));
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(Level.OVERWORLD, server.getRecipeManager());
        mc.player = new LocalPlayer(mc.level, player.getGameProfile());
        // As the login does: the client's player takes the server player's id and is in the client level.
        mc.player.setId(player.getId());
        mc.level.addFreshEntity(mc.player);
        NetworkRegistry.setConnectedPlayer(player);
        server.getPlayerList().placeNewPlayer(player);
        // The player stands on the ground it spawns on, as it does in the game long before its first command.
        player.move(MoverType.SELF, new Vec3(0.0D, -1.0D, 0.0D));
        player.connection.attachClient(new ClientPacketListener(mc));
        // JEI starts once the client has joined the world: it runs every @JeiPlugin class.
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> cls : classes) {
            if (cls.isAnnotationPresent(JeiPlugin.class)) {
                plugins.add((IModPlugin) cls.getConstructor().newInstance());
            }
        }
        jei = JeiRuntime.load(plugins.toArray(IModPlugin[]::new));
    }

    /** Loads the mod with the given other mods counted as loaded (besides ALWAYS). */
    public static Launcher start(Set<String> mods) throws Exception {
        Set<String> loaded = new LinkedHashSet<>(ALWAYS);
        loaded.addAll(mods);
        return new Launcher(loaded);
    }

    /** Runs one console line as the player; returns what it printed. */
    public String run(String line) {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new TeeStream(out, captured), true, StandardCharsets.UTF_8));
        try {
            CommandSourceStack source = new CommandSourceStack(player, server, server.overworld(), player, 4);
            if (line.startsWith("/") && clientCommands.getRoot().getChild(line.substring(1).split(" ")[0]) != null) {
                try {
                    clientCommands.execute(line.substring(1), source);
                } catch (CommandSyntaxException e) {
                    source.sendFailure(Component.literal(e.getMessage()));
                }
            } else if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(source, line);
            } else {
                System.out.println("<" + player.getName().getString() + "> " + line);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
        } finally {
            System.setOut(out);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        Set<String> mods = new LinkedHashSet<>();
        for (String arg : args) {
            if (arg.startsWith("--mods=")) {
                for (String id : arg.substring("--mods=".length()).split(",")) {
                    if (!id.isBlank()) {
                        mods.add(id.trim());
                    }
                }
            }
        }
        Launcher game = start(mods);
        game.printLoaded();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                game.run(line.trim());
            }
        }
        game.stop();
    }

    /** The player leaves and the server stops. */
    public void stop() {
        server.getPlayerList().remove(player);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    private void printLoaded() {
        System.out.println("Loaded " + modId + " with " + ModList.get().getLoadedIds());
        for (ResourceKey<? extends Registry<?>> key : DeferredRegister.registryKeysInUse()) {
            long count = BuiltInRegistries.byKey(key).keySet().stream().filter(id -> id.getNamespace().equals(modId)).count();
            System.out.println("  " + key.location() + ": " + count + " registered");
        }
        for (ModConfig config : configs) {
            System.out.println("  config " + config.getFullPath());
        }
        System.out.println("  recipes: " + server.getRecipeManager().getRecipes().size() + ", loot modifiers: " + LootModifierManager.getModifiers().size()
                + ", data packs: " + dataPacks.size());
        System.out.println("Ready: " + player.getName().getString() + " is in the world.");
    }

    /** The client's part: its registration events, the items' client extensions, setup, then the renderers and layers built as resources load. */
    private void clientSetup() {
        Minecraft mc = Minecraft.getInstance();
        // Each item's own client extensions, then GeckoLib's for its animated items that gave none.
        for (Item item : BuiltInRegistries.ITEM) {
            item.initializeClient(extensions -> IClientItemExtensions.BY_ITEM.put(item, extensions));
        }
        GeckoLibClient.registerClientExtensions();
        // The game's own provider for the dust particle (footprints are made of it) comes before the mods' ones.
        mc.particleEngine.register(ParticleTypes.DUST, DustParticle.Provider::new);
        modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        modBus.post(menuScreens);
        modBus.post(guiLayers);
        setup(new FMLClientSetupEvent());
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        layers.applyTo(mc.getEntityModels());
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        EntityRenderDispatcher entities = mc.getEntityRenderDispatcher();
        entities.createRenderers(renderers.getEntityRenderers(), new EntityRendererProvider.Context(entities, mc.getItemRenderer(), mc.getEntityModels()));
        mc.getBlockEntityRenderDispatcher().createRenderers(renderers.getBlockEntityRenderers(), new BlockEntityRendererProvider.Context(
                mc.getBlockEntityRenderDispatcher(), mc.getItemRenderer(), entities, mc.getEntityModels()));
        modBus.post(new EntityRenderersEvent.AddLayers(entities.getRenderers(), entities.getPlayerRenderers(), mc.getEntityModels()));
    }

    private void setup(ParallelDispatchEvent event) {
        modBus.post(event);
        // NeoForge dispatches a ParallelDispatchEvent to the mods on worker threads. Here it is
        // posted on this thread, and the work the mods enqueue runs straight after, in the order
        // it was queued.
        event.runEnqueuedWork();
    }

    private Object construct(Class<?> cls) throws Exception {
        for (Constructor<?> ctor : cls.getConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean ok = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) {
                    args[i] = modBus;
                } else if (types[i] == ModContainer.class) {
                    args[i] = container;
                } else if (types[i] == Dist.class) {
                    args[i] = Dist.CLIENT;
                } else {
                    ok = false;
                }
            }
            if (ok) {
                return ctor.newInstance(args);
            }
        }
        throw new IllegalStateException("No constructor of " + cls + " takes what the loader gives");
    }

    private void registerLibrary(String className, String method) throws Exception {
        Method register = Class.forName(className).getMethod(method, IEventBus.class);
        register.invoke(null, modBus);
    }

    private static List<ResourceKey<? extends Registry<?>>> registryOrder() {
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(DeferredRegister.registryKeysInUse());
        keys.sort((a, b) -> Integer.compare(rank(a), rank(b)));
        return keys;
    }

    private static int rank(ResourceKey<? extends Registry<?>> key) {
        ResourceLocation id = key.location();
        int index = FIRST.indexOf(id.getNamespace().equals("minecraft") ? id.getPath() : id.toString());
        return index < 0 ? FIRST.size() : index;
    }

    private static URL findModToml() throws IOException {
        URL url = Launcher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (url == null) {
            throw new IllegalStateException("No mod found: META-INF/neoforge.mods.toml is not on the class path");
        }
        return url;
    }

    private static Path rootOf(URI uri) throws IOException {
        if (uri.getScheme().equals("jar")) {
            String jar = uri.toString().substring("jar:".length(), uri.toString().indexOf("!/"));
            return FileSystems.newFileSystem(Path.of(URI.create(jar))).getPath("/");
        }
        return Path.of(uri);
    }

    /** Every class of the mod, loaded but not initialised; the mixin classes are left to Mixin. */
    private List<Class<?>> modClasses() throws Exception {
        Set<String> mixinPackages = new LinkedHashSet<>();
        for (String config : MixinAgent.mixinConfigs()) {
            Path file = root.resolve(config);
            if (Files.exists(file)) {
                mixinPackages.add(JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("package").getAsString() + ".");
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace('/', '.');
                name = name.substring(0, name.length() - ".class".length());
                String className = name;
                if (mixinPackages.stream().noneMatch(className::startsWith)) {
                    classes.add(Class.forName(className, false, Launcher.class.getClassLoader()));
                }
            }
        }
        return classes;
    }

    /**
     * The mod's data and the data of the packs its pack finders added (a later pack wins on the same id): recipes, global
     * loot modifiers, damage types and ISS upgrade orb types. A file whose "neoforge:conditions" fail is left out.
     */
    private void loadData() throws IOException {
        // Only recipes, damage types, upgrade orb types and global loot modifiers are read. Tags,
        // loot tables, advancements and the rest of a data pack are not loaded, unlike the game's
        // own server data load.
        List<Path> dataRoots = new ArrayList<>();
        dataRoots.add(root.resolve("data"));
        for (AddPackFindersEvent.PackFinder pack : dataPacks) {
            dataRoots.add(root.resolve(pack.packLocation().getPath()).resolve("data"));
        }
        Map<ResourceLocation, JsonElement> recipes = new LinkedHashMap<>();
        Map<ResourceLocation, JsonElement> damageTypes = new LinkedHashMap<>();
        Map<ResourceLocation, JsonElement> orbTypes = new LinkedHashMap<>();
        List<ResourceLocation> modifiers = new ArrayList<>();
        for (Path data : dataRoots) {
            recipes.putAll(readJson(data, "recipe"));
            damageTypes.putAll(readJson(data, "damage_type"));
            orbTypes.putAll(readJson(data, "irons_spellbooks/upgrade_orb_type"));
            for (JsonElement list : readJson(data, "loot_modifiers").entrySet().stream()
                    .filter(e -> e.getKey().getPath().equals("global_loot_modifiers")).map(Map.Entry::getValue).toList()) {
                // NeoForge honours a "replace" field in global_loot_modifiers.json. It is ignored
                // here: the entries of every data root are appended to one list, so the same id
                // can be listed more than once.
                list.getAsJsonObject().getAsJsonArray("entries").forEach(e -> modifiers.add(ResourceLocation.parse(e.getAsString())));
            }
        }
        server.getRecipeManager().apply(recipes);
        Registry<DamageType> damageTypeRegistry = server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
        damageTypes.forEach((id, json) -> damageTypeRegistry.register(ResourceKey.create(Registries.DAMAGE_TYPE, id), new DamageType(
                json.getAsJsonObject().get("message_id").getAsString(), json.getAsJsonObject().get("exhaustion").getAsFloat())));
        Registry<UpgradeOrbType> orbTypeRegistry = server.registryAccess().registryOrThrow(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY);
        orbTypes.forEach((id, json) -> {
            JsonObject orb = json.getAsJsonObject();
            var attribute = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(orb.get("attribute").getAsString()));
            var container = BuiltInRegistries.ITEM.getHolder(ResourceLocation.parse(orb.get("container_item").getAsString()));
            AttributeModifier.Operation operation = AttributeModifier.Operation.byName(orb.get("operation").getAsString());
            if (attribute.isEmpty() || container.isEmpty() || operation == null) {
                LOGGER.error("Skipped upgrade orb type {}: unknown attribute, container item or operation in {}", id, orb);
                return;
            }
            Registry.register(orbTypeRegistry, id, new UpgradeOrbType(attribute.get(), orb.get("amount").getAsDouble(), operation, container.get()));
        });
        for (ResourceLocation id : modifiers) {
            for (Path data : dataRoots) {
                Path file = data.resolve(id.getNamespace()).resolve("loot_modifiers").resolve(id.getPath() + ".json");
                JsonElement json = Files.exists(file) ? JsonParser.parseString(Files.readString(file)) : null;
                if (json != null && conditionsMet(json)) {
                    IGlobalLootModifier modifier = IGlobalLootModifier.DIRECT_CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
                    LootModifierManager.add(id, modifier);
                }
            }
        }
    }

    /** data/<namespace>/<folder>/<path>.json files, by namespace:path. */
    private static Map<ResourceLocation, JsonElement> readJson(Path data, String folder) throws IOException {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        if (!Files.isDirectory(data)) {
            return out;
        }
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.toList()) {
                Path dir = namespace.resolve(folder);
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        String path = dir.relativize(file).toString();
                        JsonElement json = JsonParser.parseString(Files.readString(file));
                        if (conditionsMet(json)) {
                            out.put(ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""), path.substring(0, path.length() - 5)), json);
                        }
                    }
                }
            }
        }
        return out;
    }

    /** NeoForge's "neoforge:conditions" of a data file: all must hold (the kinds the mod's data uses: mod_loaded, not). */
    private static boolean conditionsMet(JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("neoforge:conditions")) {
            return true;
        }
        for (JsonElement condition : json.getAsJsonObject().getAsJsonArray("neoforge:conditions")) {
            if (!test(condition.getAsJsonObject())) {
                return false;
            }
        }
        return true;
    }

    private static boolean test(JsonObject condition) {
        // Only these two condition types are understood. Any other type, such as NeoForge's and,
        // or, true, false or item_exists, throws IllegalArgumentException instead of being tested.
        // The exception stops the whole load, since readJson and loadData do not catch it.
        return switch (condition.get("type").getAsString()) {
            case "neoforge:mod_loaded" -> ModList.get().isLoaded(condition.get("modid").getAsString());
            case "neoforge:not" -> !test(condition.getAsJsonObject("value"));
            default -> throw new IllegalArgumentException("Unknown condition type " + condition.get("type"));
        };
    }

    /** Copies what is printed to the console into a buffer as well. */
    private static final class TeeStream extends java.io.OutputStream {
        private final PrintStream first;
        private final ByteArrayOutputStream second;

        TeeStream(PrintStream first, ByteArrayOutputStream second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void write(int b) {
            first.write(b);
            second.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            first.write(b, off, len);
            second.write(b, off, len);
        }
    }
}
