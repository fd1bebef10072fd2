/* Stand-in for familiarslib's FamiliarManager: skeleton only so far; members are added as the mod's callers need them. */
package net.alshanex.familiarslib.util.familiars;

public class FamiliarManager {
}
