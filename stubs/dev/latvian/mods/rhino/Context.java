// Stand-in for KubeJS's Rhino Context (dev.latvian.mods.rhino): script positions, read from the stack of the Rhino (org.mozilla) that runs the scripts.
package dev.latvian.mods.rhino;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.ScriptStackElement;

public class Context {
    /** The source name of the innermost script frame running on this thread, its line in linep[0]; null when none runs. */
    public static String getSourcePositionFromStack(Context cx, int[] linep) {
        ScriptStackElement[] stack = new EvaluatorException("").getScriptStack();
        if (stack.length == 0) {
            return null;
        }
        if (linep != null && linep.length > 0) {
            linep[0] = stack[0].lineNumber;
        }
        return stack[0].fileName;
    }
}
