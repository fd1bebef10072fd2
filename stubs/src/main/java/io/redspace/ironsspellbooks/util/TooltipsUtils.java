/* Stand-in for Iron's Spells 'n Spellbooks's TooltipsUtils: finds a tooltip line by its translation key. */
package io.redspace.ironsspellbooks.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

import java.util.List;

public class TooltipsUtils {
    /** Index of the first line that is a translation of this key, or -1. */
    public static int indexOfComponent(List<Component> lines, String translationKey) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getContents() instanceof TranslatableContents contents && contents.getKey().equals(translationKey)) {
                return i;
            }
        }
        return -1;
    }
}
