// Stand-in for JEI 15's IIngredientFilterConfig (mezz.jei.common.config): only what FSO calls.
package mezz.jei.common.config;

public interface IIngredientFilterConfig {
    boolean getSearchAdvancedTooltips();
}
