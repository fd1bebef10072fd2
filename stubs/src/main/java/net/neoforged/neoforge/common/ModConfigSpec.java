/* Stand-in for NeoForge's ModConfigSpec: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.common;

public class ModConfigSpec {
    public static class BooleanValue {
    }
    public static class Builde {
    }
    public static class Builder {
    }
    public static class ConfigValue<T> {
    }
    public static class DoubleValue {
    }
    public static class IntValue {
    }
}
