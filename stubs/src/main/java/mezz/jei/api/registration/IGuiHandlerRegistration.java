/* Stand-in for JEI's IGuiHandlerRegistration: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api.registration;

public class IGuiHandlerRegistration {
}
