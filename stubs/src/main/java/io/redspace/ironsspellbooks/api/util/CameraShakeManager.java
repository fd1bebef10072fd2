/* Stand-in for Iron's Spells 'n Spellbooks's CameraShakeManager: keeps the screen shakes still running (no screen shakes here). */
package io.redspace.ironsspellbooks.api.util;

import java.util.ArrayList;
import java.util.List;

public class CameraShakeManager {
    private static final List<CameraShakeData> SHAKES = new ArrayList<>();

    public static synchronized void addCameraShake(CameraShakeData data) {
        SHAKES.removeIf(CameraShakeData::isOver);
        SHAKES.add(data);
    }
}
