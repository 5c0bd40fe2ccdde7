// Stand-in for KubeJS's ConsoleJS (dev.latvian.mods.kubejs.util): the console binding of one script type.
package dev.latvian.mods.kubejs.util;

import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.mozilla.javascript.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleJS {
    private final Logger logger;

    public ConsoleJS(ScriptType type) {
        this.logger = LoggerFactory.getLogger("KubeJS " + type.name);
    }

    /** {@code console.log(a, b)}: the values as script text, space-separated. */
    public void log(Object... message) {
        logger.info(Arrays.stream(message).map(Context::toString).collect(Collectors.joining(" ")));
    }
}
