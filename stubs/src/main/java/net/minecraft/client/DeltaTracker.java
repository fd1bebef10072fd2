/* Stand-in for Minecraft's DeltaTracker: the frame's partial tick; Timer is the settable one the client holds. */
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new Timer(0.0F);

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    class Timer implements DeltaTracker {
        private float partialTick;
        private float pausedPartialTick;
        private boolean paused;

        public Timer(float partialTick) {
            this.partialTick = partialTick;
        }

        public void setPaused(boolean paused) {
            if (paused && !this.paused) {
                pausedPartialTick = partialTick;
            }
            this.paused = paused;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            // Always one tick in this stub; Minecraft's Timer returns the ticks it measured since
            // the last frame.
            return 1.0F;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return !runsNormally && paused ? pausedPartialTick : partialTick;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return 1.0F;
        }
    }
}
