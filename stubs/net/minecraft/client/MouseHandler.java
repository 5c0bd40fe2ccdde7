// Stand-in for Minecraft 1.20.1's MouseHandler (net.minecraft.client): the cursor position the host moves.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public void onMove(double x, double y) {
        xpos = x;
        ypos = y;
    }

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }
}
