/* Stand-in for Minecraft's LocalPlayer: the player this client controls, steered by the movement keys. */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** The client moves its own player. */
    @Override
    public boolean isControlledByLocalInstance() {
        return true;
    }

    /** The forward key held walks the player ahead. */
    @Override
    public void aiStep() {
        zza = Minecraft.getInstance().options.keyUp.isDown() ? 1.0F : 0.0F;
        super.aiStep();
    }
}
