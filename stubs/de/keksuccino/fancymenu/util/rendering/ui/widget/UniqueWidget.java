// Stand-in for FancyMenu's UniqueWidget (de.keksuccino.fancymenu.util.rendering.ui.widget): a widget FancyMenu can find by identifier.
package de.keksuccino.fancymenu.util.rendering.ui.widget;

import org.jetbrains.annotations.Nullable;

public interface UniqueWidget {
    void setWidgetIdentifierFancyMenu(@Nullable String identifier);
}
