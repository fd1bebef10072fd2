/* Stand-in for Mojang's authlib's Property: a named (optionally signed) value of a game profile, e.g. "textures". */
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
}
