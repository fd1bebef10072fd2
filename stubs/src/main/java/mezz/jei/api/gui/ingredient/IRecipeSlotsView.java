/* Stand-in for JEI's IRecipeSlotsView: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api.gui.ingredient;

public class IRecipeSlotsView {
}
