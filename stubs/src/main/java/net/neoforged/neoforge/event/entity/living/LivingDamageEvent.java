/* Stand-in for NeoForge's LivingDamageEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.event.entity.living;

public class LivingDamageEvent {
    public static class Post {
    }
    public static class Pre {
    }
}
