/*
 * Boots the mod under Forge by preparing a working folder inside the game's config directory,
 * opening today's log file, compressing older logs, and registering a client config (client only)
 * and a common config along with setup listeners on the mod event bus. Common setup registers the
 * server event handler and builds the packet channel. Client setup registers the client handler,
 * an optional first-run alert and a thread that fetches online configs. Each load or reload of the
 * client config file refreshes the enabled log types, global variables and active profile, then
 * rereads event data in a fixed order. Most static fields start unset and are filled by the step
 * that owns them.
 */
package me.pridenia.mods.cci.common;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.client.core.EventHandlerClient;
import me.pridenia.mods.cci.client.core.FirstRunAlertHandler;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.core.EventHandlerServer;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.network.PacketChannel;
import me.pridenia.mods.cci.common.network.packet.PacketListenerEvent;
import me.pridenia.mods.cci.common.network.packet.PacketListeners;
import me.pridenia.mods.cci.common.network.packet.PacketOutcome;
import me.pridenia.mods.cci.common.network.packet.PacketPing;
import me.pridenia.mods.cci.common.thread.SocketHandler;
import me.pridenia.mods.cci.common.thread.ThreadGetOnlineConfigs;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The id given here matches MOD_ID, which also names the packet channel's resource location in
 * common setup.
 */
@Mod("contentcreatorintegration")
public class ContentCreatorIntegration
{
    public static final String MOD_ID = "contentcreatorintegration";
    public static final String MOD_NAME = "Content Creator Integration";
    public static final String NETWORK_VERSION = "2";

    /**
     * Created in the constructor only after the logs folder exists, so it stays null if the
     * constructor returns early.
     */
    public static Logger logger;

    /**
     * Exists only on the client. It is built inside the client-only block of the constructor and
     * read in onClientInit.
     */
    @OnlyIn (Dist.CLIENT)
    public static ConfigClient configClient;
    /**
     * Built on both sides, because the common config is registered outside the client-only block.
     */
    public static ConfigServer configServer;
    /**
     * Stays null until onCommonInit runs.
     */
    public static PacketChannel channel;
    public static boolean postInit;

    @OnlyIn (Dist.CLIENT)
    public static EventHandlerClient eventHandlerClient;
    public static EventHandlerServer eventHandlerServer;

    /**
     * Base folder for logs, libs and every profile folder. It is private, so profile changes must
     * go through setProfile.
     */
    private static Path cciWorkingDir;
    /**
     * Points at the default profile after construction. The folder itself is only created on disk
     * when setProfile runs.
     */
    public static Path cciProfileDir;
    public static Path cciLibsDir;

    /**
     * Element validator shared by the list entries of both config classes. It is assigned in the
     * constructor before either class is built, so their defineList calls never receive null.
     */
    private static Predicate<Object> STRINGS_IN_LIST;

    public ContentCreatorIntegration()
    {
        // Used for the two fatal folder errors below, which can happen before the mod's own Logger
        // exists.
        org.slf4j.Logger modLogger = LogUtils.getLogger();

        cciWorkingDir = FMLPaths.CONFIGDIR.get().resolve("contentcreatorintegration");
        // Files.createDirectory creates only the last folder level, which is enough here because
        // Forge's config directory already exists.
        if (!Files.exists(cciWorkingDir))
        {
            try
            {
                Files.createDirectory(cciWorkingDir);
            }
            catch (IOException e)
            {
                // Returning here skips the logger, both configs and all listener registration, so
                // the mod does nothing further this session.
                modLogger.error("Error creating CCI Working Directory. Terminating.", e);
                return;
            }
        }

        Path dir = cciWorkingDir.resolve("logs");

        if (!Files.exists(dir))
        {
            try
            {
                Files.createDirectories(dir);
            }
            catch (IOException e)
            {
                modLogger.error("Error creating our logs folder. Terminating.", e);
                return;
            }
        }

        // Log files are named by day with this pattern, so every start on the same day resolves to
        // the same file path.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate localDate = LocalDate.now();
        Path logFile = dir.resolve(dtf.format(localDate) + ".log");

        // Built before the cleanup pass so that a failure to list the folder can be reported
        // through it.
        logger = new Logger(modLogger, logFile.toFile());

        //setup our logs folder. Get rid of any loose logs as well, since we're creating a new one.
        try (Stream<Path> logs = Files.list(dir))
        {
            // Every regular file ending in ".log" (any case), except today's file, is gzipped into
            // a sibling named with ".gz" appended and then removed. For example, an older
            // "yyyy-MM-dd.log" becomes "yyyy-MM-dd.log.gz".
            logs.forEach((logPath) -> {
                File file = logPath.toFile();
                if (file.isFile() && file.getName().toLowerCase().endsWith(".log") && !file.getName().toLowerCase().equals(dtf.format(localDate) + ".log"))
                {
                    // If that archive already exists, the file is skipped entirely: the loose .log
                    // stays and the existing archive is not overwritten.
                    if (!new File(dir.toFile(), file.getName() + ".gz").exists())
                    {
                        // Copies the file in chunks of up to 1024 bytes. The loop stops when read
                        // returns -1 at the end of the file.
                        byte[] buffer = new byte[1024];
                        try (GZIPOutputStream gzos = new GZIPOutputStream(new FileOutputStream(new File(dir.toFile(), file.getName() + ".gz")));
                             FileInputStream input = new FileInputStream(file))
                        {
                            int read;
                            while ((read = input.read(buffer)) > 0)
                            {
                                gzos.write(buffer, 0, read);
                            }

                            // Writes the gzip trailer before the streams close.
                            gzos.finish();
                        }
                        catch (IOException ignored)
                        {
                            // A failed archive keeps the source log and only ends this lambda
                            // call. The remaining files in the listing are still processed.
                            return;
                        }
                        // Reached only when the copy finished without an exception, so a log is
                        // never deleted without a complete archive.
                        file.delete();
                    }
                }
            });
        }
        catch (IOException e)
        {
            // A failure to list the folder is only a warning, and startup continues.
            logger.warn(LogType.CCI, "Error cleaning up the logs folder.");
            e.printStackTrace();
        }

        //Create our libs folder.
        cciLibsDir = cciWorkingDir.resolve("libs");
        // A failure to create libs is logged but does not stop startup.
        if (!Files.exists(cciLibsDir))
        {
            try
            {
                Files.createDirectory(cciLibsDir);
            }
            catch (IOException e)
            {
                logger.error(LogType.CCI, "Error creating CCI Libraries Directory");
                e.printStackTrace();
            }
        }

        //Create Default Profile Path
        cciProfileDir = cciWorkingDir.resolve("default");

        // ==========================================
        // Client Config
        // ==========================================
        STRINGS_IN_LIST = (x) -> x instanceof String;

        // The nested supplier keeps the client-only types inside this block from being touched
        // when running on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ForgeConfigSpec.Builder clientConfigBuilder = new ForgeConfigSpec.Builder();
            configClient = new ConfigClient(clientConfigBuilder);
            // The file name is relative to Forge's config folder, so the toml lands in the same
            // folder as cciWorkingDir.
            ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, clientConfigBuilder.build(), "./contentcreatorintegration/contentcreatorintegration.toml");
            // Supplies the screen that the mod list's config button opens.
            ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class, () -> new ConfigScreenHandler.ConfigScreenFactory(EventHandlerClient::getGuiInstance));
            FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onClientInit);
            FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onLoadComplete);
            // EventHandler.init runs only on the client.
            EventHandler.init();
        });

        // The common config is registered on both sides, but ConfigServer only listens for its
        // load events on a dedicated server.
        ForgeConfigSpec.Builder configBuilder = new ForgeConfigSpec.Builder();
        configServer = new ConfigServer(configBuilder);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, configBuilder.build(), "./contentcreatorintegration/contentcreatorintegration-common.toml");

        // Registered on both sides, unlike the client-only listeners above.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onCommonInit);
    }

    /**
     * Runs during Forge's common setup on both sides. It creates the server event handler and the
     * network channel.
     */
    public void onCommonInit(FMLCommonSetupEvent event)
    {
        MinecraftForge.EVENT_BUS.register(eventHandlerServer = new EventHandlerServer());

        // The channel is built from NETWORK_VERSION and the four packet classes listed here.
        channel = new PacketChannel(new ResourceLocation(ContentCreatorIntegration.MOD_ID, "channel"), NETWORK_VERSION, PacketOutcome.class, PacketPing.class, PacketListeners.class, PacketListenerEvent.class);
    }

    @OnlyIn (Dist.CLIENT)
    public void onClientInit(FMLClientSetupEvent event)
    {
        // The handler is also stored in a static field so other code can reach the instance that
        // is registered on the bus.
        MinecraftForge.EVENT_BUS.register(eventHandlerClient = new EventHandlerClient());

        // firstRun defaults to true, so the alert handler is registered until something sets this
        // option to false.
        if(configClient.firstRun.get())
        {
            MinecraftForge.EVENT_BUS.register(new FirstRunAlertHandler());
        }

        // Starts a separate thread with the configured URL list. With the default empty list, the
        // thread receives no URLs.
        new ThreadGetOnlineConfigs(configClient.onlineConfigs.get()).start();
    }

    public void onLoadComplete(FMLLoadCompleteEvent event)
    {

    }

    /**
     * Switches the active profile folder and returns whether the switch took effect. "logs" and
     * "libs" are refused in any case because they hold the mod's own files. An empty name or
     * "default" maps to the default folder, and any other name resolves inside cciWorkingDir, so
     * "Stream" becomes cciWorkingDir/Stream. The folder is created when it does not exist.
     */
    public static boolean setProfile(String profile)
    {
        if("logs".equalsIgnoreCase(profile))
        {
            logger.warn(LogType.CCI, "No setting the profile to the logs folder!");
            return false;
        }
        if("libs".equalsIgnoreCase(profile))
        {
            logger.warn(LogType.CCI, "No setting the profile to the libs folder!");
            return false;
        }

        // Kept so that a failed folder creation can restore the previous profile instead of
        // leaving a path that does not exist.
        Path previousProfileDir = cciProfileDir;
        if(!profile.isEmpty() && !"default".equalsIgnoreCase(profile))
        {
            cciProfileDir = cciWorkingDir.resolve(profile);
        }
        else
        {
            cciProfileDir = cciWorkingDir.resolve("default");
        }

        // Files.createDirectory does not create parents, so a name whose parent folder is missing
        // fails here and takes the rollback path.
        if (!Files.exists(cciProfileDir))
        {
            try
            {
                Files.createDirectory(cciProfileDir);
            }
            catch (IOException e)
            {
                logger.warn(LogType.CCI, "Error creating CCI profile");
                e.printStackTrace();
                cciProfileDir = previousProfileDir;
                return false;
            }
        }

        return true;
    }

    /**
     * Always false in this class.
     */
    public static boolean isFabricEnv()
    {
        return false;
    }

    /**
     * Client-side options that are built into a Forge config spec. The constructor also subscribes
     * to load and reload events, so every change to the client file reapplies the settings through
     * onConfigLoaded.
     */
    public static class ConfigClient
    {
        public final ForgeConfigSpec.BooleanValue firstRun;
        public final ForgeConfigSpec.ConfigValue<String> streamerName;
        public final ForgeConfigSpec.IntValue maxAutomaticReconnects;
        public final ForgeConfigSpec.BooleanValue enableInformationToasts;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> onlineConfigs;
        public final ForgeConfigSpec.BooleanValue stats;
        public final ForgeConfigSpec.BooleanValue allowOutcomesRequiringServerWait;
        public final ForgeConfigSpec.IntValue maxEventCache;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> logTypes;
        public final ForgeConfigSpec.ConfigValue<String> defaultProfile;

        public final ForgeConfigSpec.IntValue editorGuiScale;
        public final ForgeConfigSpec.IntValue guiListExpand;
        public final ForgeConfigSpec.IntValue guiMinecraftStyle;
        public final ForgeConfigSpec.IntValue guiDockPadding;
        public final ForgeConfigSpec.IntValue guiDockBorder;
        public final ForgeConfigSpec.IntValue guiDoubleClickSpeed;
        public final ForgeConfigSpec.IntValue guiTooltipCooldown;

        /**
         * Options are grouped into three sections: "general", "boxesAndStuff" and "socket". Each
         * push is matched by a pop before the spec is built.
         */
        public ConfigClient(ForgeConfigSpec.Builder builder)
        {
            builder.comment("Full documentation for this mod can be found at: https://mod-docs.example\n"
                            + "This mod is a product of way too many hours of development and testing and is provided free to bridge the gap between content creators and their supporters. Consider donating to the mod author via the CurseForge page!").push("general");

            firstRun = builder.comment("Keeping this on/true makes CCI trigger the first run wizard settings. Turned off by CCI later.").translation("cci.config.firstRun").define("firstRun", true);
            streamerName = builder.comment("Set this if your streamer name is different from your Minecraft name for the $streamer global variable.").translation("cci.config.streamerName").define("streamerName", "");
            // defineInRange limits the value to between 0 and 20, with 3 as the default.
            maxAutomaticReconnects = builder.comment("Maximum amount of automatic reconnects before trying giving up.").translation("cci.config.maxAutomaticReconnects").defineInRange("maxAutomaticReconnects", 3, 0, 20);
            enableInformationToasts = builder.comment("The sockets we use can be unreliable at times. Turn this on to get toasts about their status and other events.").translation("cci.config.enableInformationToasts").define("enableInformationToasts", true);
            // Defaults to an empty list. Each element must pass STRINGS_IN_LIST, which accepts
            // only strings.
            onlineConfigs = builder.comment("URLs to pull online configs from. These should link to a raw file of the configuration. These configs will override local configs.").translation("cci.config.onlineConfigs").defineList("onlineConfigs", new ArrayList<>(), STRINGS_IN_LIST);
            stats = builder.comment("Enable local statistics collection? This information is for your own personal reference. None of it is be sent externally.").translation("cci.config.stats").define("stats", true);
            allowOutcomesRequiringServerWait = builder.comment("Allow outcomes that require a server to wait until the user connects to a server that allows them to send outcomes? Outcomes are normally discarded otherwise.").translation("cci.config.allowOutcomesRequiringServerWait").define("allowOutcomesRequiringServerWait", true);
            maxEventCache = builder.comment("Maximum size of the event cache. Caching prevents retriggers of events and allows you to play back events in the CCI gui, but takes more memory.").translation("cci.config.maxEventCache").defineInRange("maxEventCache", 20, 0, 200);
            defaultProfile = builder.comment("Default profile name. Defaults to \"default\". If set, will read from that folder within the main CCI directory instead. Change in-game with the editor.").translation("cci.config.defaultProfile").define("defaultProfile", "default");

            // The list holds the name of every LogType. It serves both as the default, so all
            // types are written to disk by default, and as the set of allowed entries.
            List<String> logTypesList = new ArrayList<>();
            for(LogType type : LogType.values())
            {
                logTypesList.add(type.getName());
            }
            logTypes = builder.comment("Types of log types to write to disk. Putting socket_event in is the only way to see the raw event information (from the log file) as it is not printed to console. Everything else will still be print to console.").translation("cci.config.logTypes").defineList("logTypes", logTypesList, (x) -> x instanceof String && logTypesList.contains(x));

            builder.pop();

            builder.comment("Config options for the GUI library powering CCI's Config Editor, Boxes & Stuff").push("boxesAndStuff");

            // The default is 2. The value 0 follows the game's GUI scale, and -1 leaves the scale
            // unchanged, per the option text.
            editorGuiScale = builder.comment("Adjust the scale of the Event Configuration editor. Setting it to 0 makes it follow Minecraft's GUI scale. Set to -1 to do nothing.").translation("cci.config.editorGuiScale").defineInRange("editorGuiScale", 2, -1, 6);
            guiListExpand = builder.comment("When you select a config in the editor it automatically expands all items with AT MOST this many items.").translation("cci.config.guiListExpand").defineInRange("guiListExpand", 2, 0, 100);
            guiMinecraftStyle = builder.comment("Renders Boxes & Stuff's GUIs in a Minecraft Style instead. 1 = Vanilla Style, 2 = Texture Pack Style").translation("cci.config.guiMinecraftStyle").defineInRange("guiMinecraftStyle", 0, 0, 2);
            guiDockPadding = builder.comment("How much padding to add to the docked windows").translation("cci.config.guiDockPadding").defineInRange("guiDockPadding", 0, 0, 50);
            guiDockBorder = builder.comment("Number of pixels before Boxes & Stuff thinks you're trying to dock a window").translation("cci.config.guiDockBorder").defineInRange("guiDockBorder", 8, 1, 100);
            guiDoubleClickSpeed = builder.comment("Speed, in ticks, to register a double click").translation("cci.config.guiDoubleClickSpeed").defineInRange("guiDoubleClickSpeed", 10, 1, 100);
            // The range reaches 60000000 ticks, so in practice a tooltip can be delayed almost
            // without limit.
            guiTooltipCooldown = builder.comment("Number of ticks before showing a tooltip").translation("cci.config.guiTooltipCooldown").defineInRange("guiTooltipCooldown", 20, 0, 60000000);

            builder.pop();

            builder.comment("Category for socket tokens. These tokens are more likely than not, sensitive information, so be careful who you show these to.\n\n"
                            + "REMEMBER to add quotes around your token.\n\n"
                            + "If you change these tokens whilst the game is running, please use \"/cci\" and open the Connections window on the top left to restart the sockets.").push("socket");

            // Each socket provider adds its own entries inside the "socket" section. Adding a
            // provider therefore adds options here without changing this class.
            for(SocketProvider socketProvider : SocketHandler.SOCKET_PROVIDERS)
            {
                socketProvider.createConfig(builder);
            }

            builder.pop();

            // Registered from the constructor, so these listeners exist only on the client, where
            // this class is built.
            FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onConfigLoad);
            FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onConfigReload);
        }

        private void onConfigLoad(net.minecraftforge.fml.event.config.ModConfigEvent.Loading event)
        {
            // The mod bus reports load events for each of the mod's configs. The name check
            // separates the two files: "contentcreatorintegration-common.toml" does not end with
            // "contentcreatorintegration.toml", so only the client file passes.
            if(event.getConfig().getFileName().endsWith("contentcreatorintegration.toml"))
            {
                onConfigLoaded();
            }
        }

        private void onConfigReload(net.minecraftforge.fml.event.config.ModConfigEvent.Reloading event)
        {
            if(event.getConfig().getFileName().endsWith("contentcreatorintegration.toml"))
            {
                onConfigLoaded();
            }
        }

        /**
         * Reapplies the client settings and rereads event data. Log types are reset first, then
         * global variables are filled in, then the profile is selected. Only after that are
         * constants, libraries, the game event config, notes and statistics read from the selected
         * profile.
         */
        public void onConfigLoaded()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Initialising. Log types: ");

            // The shared set is cleared so that types removed from the file stop being logged
            // after a reload.
            Logger.ENABLED_LOG_TYPES.clear();
            for(String typeName : logTypes.get())
            {
                for(LogType type : LogType.values())
                {
                    // Each entry is lowercased before it is compared with the type names. The
                    // first match adds the type, and break moves on to the next entry.
                    if(type.getName().equals(typeName.toLowerCase()))
                    {
                        Logger.ENABLED_LOG_TYPES.add(type);

                        sb.append(typeName);
                        sb.append(", ");

                        break;
                    }
                }
            }

            // The last two characters are always dropped. With "cci" enabled, "cci, " loses its
            // trailing separator. With no matches, the ": " after the prefix is dropped instead,
            // leaving "Initialising. Log types".
            logger.info(LogType.CCI, sb.toString().substring(0, sb.toString().length() - 2));

            // An empty streamer name falls back to the player's name for the streamer variable.
            if(!streamerName.get().isEmpty())
            {
                EventHandler.GLOBAL_VARIABLES.put("streamer", streamerName.get());
            }
            else
            {
                EventHandler.GLOBAL_VARIABLES.put("streamer", Event.getPlayerName());
            }
            EventHandler.GLOBAL_VARIABLES.put("playerName", Event.getPlayerName());
            EventHandler.GLOBAL_VARIABLES.put("mcVersion", Event.getMinecraftVersion());

            // The profile is set before the reads below, so they all use the configured profile
            // folder. If the switch fails, the previous profile stays in use.
            setProfile(defaultProfile.get());
            EventHandler.readConstants(); //Read constants BEFORE reading the libraries
            EventHandler.readLibraries();
            EventHandler.combineConstants(); //Then determine which library constants to use.
            EventHandler.readGameEventConfig();
            EventHandler.readNotes();
            EventHandler.readStatistics();
        }
    }


    /**
     * Options for the common config file. On a dedicated server, its log types drive
     * Logger.ENABLED_LOG_TYPES. On a client, only ConfigClient listens, so the client file decides
     * the log types.
     */
    public static class ConfigServer
    {
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> whitelistedUsers;
        public final ForgeConfigSpec.BooleanValue enableBlacklist;
        public final ForgeConfigSpec.IntValue commandPermissionLevel;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> disallowedCommands;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> logTypes;

        public ConfigServer(ForgeConfigSpec.Builder builder)
        {
            builder.comment("Full documentation for this mod can be found at: https://mod-docs.example\n"
                            + "This mod is a product of way too many hours of development and testing and is provided free to bridge the gap between content creators and their supporters. Consider donating to the mod author via the CurseForge page!").push("general");

            whitelistedUsers = builder.comment("Whitelisted Users. These users will be able to trigger serverside outcomes.").translation("cci.config.whitelistedUsers").defineList("whitelistedUsers", new ArrayList<>(), STRINGS_IN_LIST);
            // When true, the whitelistedUsers list is treated as a blacklist instead, per the
            // option text.
            enableBlacklist = builder.comment("Converts the list of whitelisted users to be the list of blacklisted users.").translation("cci.config.enableBlacklist").define("enableBlacklist", false);
            // The value is limited to Minecraft's permission levels 0 to 4, with 3 as the default.
            commandPermissionLevel = builder.comment("Permission level required to use the server commands for CCI").translation("cci.config.commandPermissionLevel").defineInRange("commandPermissionLevel", 3, 0, 4);
            disallowedCommands = builder.comment("Disallowed Commands. These commands are prevented from being executed by CommandOutcome. EG: To disable \"/time set day\", add the \"time\" command to the list. Does not cover for aliases (EG: /tp and /teleport)").translation("cci.config.disallowedCommands").defineList("disallowedCommands", new ArrayList<>(), STRINGS_IN_LIST);

            List<String> logTypesList = new ArrayList<>();
            for(LogType type : LogType.values())
            {
                logTypesList.add(type.getName());
            }
            // Uses the same rule as the client's log types: the default is every LogType name, and
            // only those names are accepted.
            logTypes = builder.comment("Types of log types to write to disk. Putting socket_event in is the only way to see the raw event information (from the log file) as it is not printed to console. Everything else will still be print to console. Client config overrides this on Clients!").translation("cci.config.logTypes").defineList("logTypes", logTypesList, (x) -> x instanceof String && logTypesList.contains(x));

            builder.pop();

            // On a client, these listeners are not registered, so this file never overwrites the
            // log types set by ConfigClient.
            if(FMLEnvironment.dist.isDedicatedServer()) {
                FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onConfigLoad);
                FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onConfigReload);
            }
        }

        private void onConfigLoad(net.minecraftforge.fml.event.config.ModConfigEvent.Loading event)
        {
            // Only the common file passes this check, because of its "-common" suffix.
            if(event.getConfig().getFileName().endsWith("contentcreatorintegration-common.toml"))
            {
                onConfigLoaded();
            }
        }

        private void onConfigReload(net.minecraftforge.fml.event.config.ModConfigEvent.Reloading event)
        {
            if(event.getConfig().getFileName().endsWith("contentcreatorintegration-common.toml"))
            {
                onConfigLoaded();
            }
        }

        /**
         * Refreshes only the enabled log types. Profiles, variables and event data are loaded only
         * by ConfigClient.
         */
        public void onConfigLoaded()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Initialising. Log types: ");

            // Clearing the shared set first means a reload replaces the previous selection instead
            // of adding to it.
            Logger.ENABLED_LOG_TYPES.clear();
            for(String typeName : logTypes.get())
            {
                for(LogType type : LogType.values())
                {
                    if(type.getName().equals(typeName.toLowerCase()))
                    {
                        Logger.ENABLED_LOG_TYPES.add(type);

                        sb.append(typeName);
                        sb.append(", ");

                        break;
                    }
                }
            }

            // The last two characters are dropped in the same way as the client's log message,
            // which removes either the final ", " or the prefix's ": ".
            logger.info(LogType.CCI, sb.toString().substring(0, sb.toString().length() - 2));
        }
    }
}
