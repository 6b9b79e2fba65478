package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API (com.nokia.mid.ui.DirectGraphics), which is not served: only the
 * mirrored image drawing that the game calls.
 */
public interface DirectGraphics
{
    int FLIP_HORIZONTAL = 1;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
