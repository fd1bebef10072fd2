/* Stand-in for JEI's IRecipeLookup: the visible recipes of one type. */
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeLookup<R> {
    Stream<R> get();
}
