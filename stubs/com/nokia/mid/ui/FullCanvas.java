package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API (com.nokia.mid.ui.FullCanvas), which is not served: a Canvas
 * shown full screen, so that the soft keys reach keyPressed as -6 and -7.
 */
public abstract class FullCanvas
    extends Canvas
{
    public static final int KEY_UP_ARROW = -1;
    public static final int KEY_DOWN_ARROW = -2;
    public static final int KEY_LEFT_ARROW = -3;
    public static final int KEY_RIGHT_ARROW = -4;

    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
