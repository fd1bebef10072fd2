/* Stand-in for JEI's IIngredientType: names the class of one kind of ingredient. */
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
