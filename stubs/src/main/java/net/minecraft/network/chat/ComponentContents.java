/* Stand-in for Minecraft's ComponentContents: what a component says by itself (a literal text, or a translation). */
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text of these contents, without siblings. */
    String text();
}
