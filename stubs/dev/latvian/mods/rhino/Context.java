// Stand-in for KubeJS's Rhino Context (dev.latvian.mods.rhino): the script frames it is running.
package dev.latvian.mods.rhino;

import java.util.ArrayDeque;
import java.util.Deque;

public class Context {
    private record Frame(String source, int line) {}

    private final Deque<Frame> frames = new ArrayDeque<>();

    public void enterFrame(String source, int line) {
        frames.push(new Frame(source, line));
    }

    public void exitFrame() {
        frames.pop();
    }

    /** The source name of the innermost running script frame, its line in linep[0]; null when none runs. */
    public static String getSourcePositionFromStack(Context cx, int[] linep) {
        Frame frame = cx.frames.peek();
        if (frame == null) {
            return null;
        }
        if (linep != null && linep.length > 0) {
            linep[0] = frame.line();
        }
        return frame.source();
    }
}
