// Stand-in for JEI 15's ITypedIngredient (mezz.jei.api.ingredients).
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {
    IIngredientType<T> getType();

    T getIngredient();
}
