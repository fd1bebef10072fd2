/* Stand-in for JEI's IRecipeSlotsView: the view of a laid-out recipe's slots, passed to draw. */
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
