package pridavio;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a red line between fixed endpoints one pixel at a time, using integer counters instead of
 * division.
 */
public class Line
{
    public boolean bShowLeft = false;
    public long nShowCount = 0;
    int startX = 20;
    int startY = 50;
    int endX = 90;
    int endY = 206;
    private ArrorCanvas pcanvas;

    public Line(ArrorCanvas canvas)
    {
      pcanvas = canvas;
    }
    public void run()
    {
    
    }
  public void drawLine(Graphics g)
  {
    int dx;
    int dy;
    dx = endX - startX;
    dy = endY - startY;
    int ix;
    int iy;
    ix = Math.abs(dx);
    iy = Math.abs(dy);
      g.setColor(0xFF0000);
      // This is used to plot :
      int plotX;
      int plotY;
      // This is used to count the pixels we are painting :
      int x;
      // This is used to count the pixels we are painting :
      int y;
      plotX = startX;
      plotY = startY;
      x = 0;
      y = 0;
      // We will loop for as many pixels as needed, which is equal
      // to the greater shift between the points :
      int inc;
      inc = Math.max(ix, iy);
      g.drawLine(plotX, plotY, plotX, plotY);
      // inc = max(|dx|, |dy|) loop turns after the start pixel. Each axis adds its delta and moves
      // one pixel when its counter reaches inc. Example: (20,50) to (90,206) gives inc 156, with X
      // moving 70 times over that run, ending on the end pixel.
      for (int p = 0; p < inc; p++)
      {
        x = x + ix;  // pixel conter for the X axis
        y = y + iy;  // pixel conter for the Y axis
        boolean plot = false;  // we assume that we do not need to plot
        
        if (x >= inc) {  // with x we try to match the max, and plot
        plot = true;
        x = x - inc;
        plotX = plotX + sign(dx);
      }
        if (y >= inc) {
        plot = true;
        y = y - inc;
        plotY = plotY + sign(dy);
      }  // end of "if (y >= inc) {"
        // plot if we need :
        if (plot) {
        g.drawLine(plotX, plotY,plotX,plotY);
      }  // end of "if (plot) {"
      }  // end of "for (int p=0; p<inc; p++) {"

      }
  /**
   * Returns -1, 0 or 1.
   */
  public int sign(int value)
  {
    if (value > 0)
      return 1;
    else if (value < 0)
      return -1;
    else if (value == 0)
      return 0;
    return 0;
  }

}
