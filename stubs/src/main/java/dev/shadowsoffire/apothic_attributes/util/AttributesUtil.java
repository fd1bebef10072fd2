/* Stand-in for Apothic Attributes's AttributesUtil: skeleton only so far; members are added as the mod's callers need them. */
package dev.shadowsoffire.apothic_attributes.util;

public class AttributesUtil {
}
