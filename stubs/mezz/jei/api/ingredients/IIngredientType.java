// Stand-in for JEI 15's IIngredientType (mezz.jei.api.ingredients).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
