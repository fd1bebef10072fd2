/* Stand-in for JEI's IJeiRuntime: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api.runtime;

public class IJeiRuntime {
}
