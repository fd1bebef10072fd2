/* Stand-in for familiarslib's PlayerFamiliarData: skeleton only so far; members are added as the mod's callers need them. */
package net.alshanex.familiarslib.data;

public class PlayerFamiliarData {
}
