/* Stand-in for JEI's IJeiHelpers: gives the plugin its helpers. */
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
