/* Stand-in for JEI's IRecipeLayoutBuilder: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api.gui.builder;

public class IRecipeLayoutBuilder {
}
