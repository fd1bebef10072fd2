/* Stand-in for Iron's Spells 'n Spellbooks's PreventDismount: marks a vehicle entity its passenger cannot leave by itself. */
package io.redspace.ironsspellbooks.entity.spells.root;

public interface PreventDismount {
    /** Whether the passenger may get off now; by default never. */
    default boolean canEntityDismount(net.minecraft.world.entity.Entity passenger) {
        return false;
    }
}
