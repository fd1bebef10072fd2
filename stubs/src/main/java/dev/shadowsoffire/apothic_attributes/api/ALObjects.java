/* Stand-in for Apothic Attributes's ALObjects: skeleton only so far; members are added as the mod's callers need them. */
package dev.shadowsoffire.apothic_attributes.api;

public class ALObjects {
    public static class Attributes {
    }
}
