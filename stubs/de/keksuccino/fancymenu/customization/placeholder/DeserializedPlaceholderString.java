// Stand-in for FancyMenu's DeserializedPlaceholderString (de.keksuccino.fancymenu.customization.placeholder): one parsed placeholder token.
package de.keksuccino.fancymenu.customization.placeholder;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public record DeserializedPlaceholderString(String placeholderIdentifier, @Nullable Map<String, String> values,
                                            String originalString) {
}
