/* Stand-in for JEI's IGuiHandlerRegistration: where a plugin would register screen handlers (the mod registers none). */
package mezz.jei.api.registration;

public interface IGuiHandlerRegistration {
}
