// Stand-in for DataFixerUpper's Unit (com.mojang.datafixers.util): the single no-value value.
package com.mojang.datafixers.util;

public enum Unit {
    INSTANCE
}
