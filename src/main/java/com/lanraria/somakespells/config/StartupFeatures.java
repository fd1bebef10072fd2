/*
 * Reads one boolean, enableSacredPhoenixBlessing, directly from the text of the common config file
 * while the class is initialised, and keeps it fixed for the rest of the run. A missing file, a
 * missing option or a read error each leave the feature off.
 */
package com.lanraria.somakespells.config;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class StartupFeatures {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Path COMMON_CONFIG = FMLPaths.CONFIGDIR.get()
            .resolve("somakespells")
            .resolve("general")
            .resolve("common.toml");
    /**
     * Matches a whole line, case-insensitively, allowing spaces and a trailing # comment. For
     * example, 'enableSacredPhoenixBlessing = TRUE # on' gives group 1 'TRUE', which parseBoolean
     * reads as true.
     */
    private static final Pattern SACRED_PHOENIX_PATTERN = Pattern.compile(
            "^\\s*enableSacredPhoenixBlessing\\s*=\\s*(true|false)\\s*(?:#.*)?$",
            Pattern.CASE_INSENSITIVE
    );

    /**
     * Computed once during static initialisation, so later edits to the file are only seen after a
     * restart.
     */
    private static final boolean SACRED_PHOENIX_BLESSING_ENABLED = readSacredPhoenixBlessing();

    private StartupFeatures() {
    }

    public static boolean isSacredPhoenixBlessingEnabled() {
        return SACRED_PHOENIX_BLESSING_ENABLED;
    }

    private static boolean readSacredPhoenixBlessing() {
        if (!Files.isRegularFile(COMMON_CONFIG)) {
            LOGGER.info(
                    "Sacred Phoenix Blessing startup registration is disabled (config file not created yet). It can be enabled after the first launch in {}.",
                    COMMON_CONFIG
            );
            return false;
        }

        try {
            List<String> lines = Files.readAllLines(COMMON_CONFIG);
            // The first matching line decides, whatever TOML section it sits in.
            for (String line : lines) {
                Matcher matcher = SACRED_PHOENIX_PATTERN.matcher(line);
                if (!matcher.matches()) {
                    continue;
                }

                boolean enabled = Boolean.parseBoolean(matcher.group(1));
                LOGGER.info("Sacred Phoenix Blessing startup registration is {}.", enabled ? "enabled" : "disabled");
                return enabled;
            }
            LOGGER.info("Sacred Phoenix Blessing startup registration is disabled (option not found in {}).", COMMON_CONFIG);
        } catch (IOException exception) {
            LOGGER.error("Failed to read startup feature flags from {}. Sacred Phoenix Blessing will remain disabled.", COMMON_CONFIG, exception);
        }
        return false;
    }
}
