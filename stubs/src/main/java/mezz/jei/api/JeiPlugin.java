/* Stand-in for JEI's JeiPlugin: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api;

public @interface JeiPlugin {
}
