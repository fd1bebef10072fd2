/* Stand-in for Iron's Spells 'n Spellbooks's ServerConfigs: ISS server options the mod reads (defaults unless a config is loaded). */
package io.redspace.ironsspellbooks.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ServerConfigs {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue SPELL_GREIFING = BUILDER.define("spellGreifing", true);
    public static final ModConfigSpec.BooleanValue APPLY_ALL_MULTIHAND_ATTRIBUTES = BUILDER.define("applyAllMultihandAttributes", true);

    public static final ModConfigSpec SPEC = BUILDER.build();
}
