// Stand-in for JEI 15's IRecipeLookup (mezz.jei.api.recipe): only what FSO calls.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeLookup<R> {
    Stream<R> get();
}
