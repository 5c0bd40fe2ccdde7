// Stand-in for Minecraft 1.20.1's EditBox (net.minecraft.client.gui.components): a text value with a length limit.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int cursor;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value);
    }

    /**
     * No filter check and no responder call happen here, unlike Minecraft, which refuses text its
     * filter rejects and notifies the responder.
     */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    public void m_94198_() {
        cursor = 0;
    }
}
