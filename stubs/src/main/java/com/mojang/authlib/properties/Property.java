/* Stand-in for Mojang's authlib's Property: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.authlib.properties;

public class Property {
}
