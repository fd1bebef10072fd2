/* Stand-in for JEI's IFocusGroup: the ingredients a layout is focused on; the stand-in runtime passes an empty group. */
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
