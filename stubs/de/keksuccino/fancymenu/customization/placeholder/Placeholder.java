// Stand-in for FancyMenu's Placeholder (de.keksuccino.fancymenu.customization.placeholder): text put in place of {"placeholder":"<id>"}.
package de.keksuccino.fancymenu.customization.placeholder;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class Placeholder {
    private final String identifier;

    public Placeholder(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public abstract String getReplacementFor(DeserializedPlaceholderString dps);

    public abstract @Nullable List<String> getValueNames();

    public abstract String getDisplayName();

    public abstract List<String> getDescription();

    public abstract String getCategory();

    public abstract DeserializedPlaceholderString getDefaultPlaceholderString();
}
