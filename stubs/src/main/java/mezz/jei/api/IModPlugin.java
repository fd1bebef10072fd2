/* Stand-in for JEI's IModPlugin: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api;

public interface IModPlugin {
}
