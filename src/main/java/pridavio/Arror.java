/*
 * An arrow sprite that starts with its right edge at x = 100, two-thirds of the way down the pig
 * image, and slides left on each run call. Its speed drops by one every second call, never below
 * one, and the arrow marks itself invalid once fully past the left edge. run repaints the owning
 * canvas after each move, and reset restores the starting position and speed for reuse.
 */
package pridavio;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Arror
{
  int siteX,siteY;
  int stepX,stepY;
  public  Image show;
  public boolean bValid =true;

  public static final  int MOVE_UP = 0;
  public static final  int MOVE_DOWN = 1;
  private static final int SHOW_SPEED = 10;
  private int nChangeStep=0;
  private int nMoveStep=0;
  private int nMoveStepCnt=0;

  private ArrorCanvas pcanvas;
  public Arror(ArrorCanvas canvas)
  {
    try{
      show = Image.createImage("/arror.png");
    }catch(IOException e){;}
    pcanvas = canvas;
    // Subtracting the width puts the right edge at x = 100; a 20-pixel image starts at 80.
    siteX = 100 - show.getWidth();
    siteY = pcanvas.pig.siteY + 2 * pcanvas.pig.show.getHeight()/3;
    stepX = 9;
  }

  public void run()
  {
    {
      nMoveStep ++;
      if(nMoveStep<nMoveStepCnt)return ;
      // With stepX starting at 9, successive moves are 9, 9, 8, 8, 7, 7 and so on.
      siteX -= stepX;
      nChangeStep++;
      if(nChangeStep %2 ==0)
      {
	stepX -= 1;
	// Slows by one every second call, down to one pixel per call.
	if(stepX <1)
	{
	  stepX =1;
	}
      }
    }
    // The test uses the right edge, so the arrow stays valid while any part of it is on screen.
    if(siteX+show.getWidth()<= 0) //超出屏幕外
    {
      bValid = false; //指针失效
    }
    pcanvas.repaint();
    return ;
  }
  public void reset()
  {
    bValid =true;
    siteX = 100 - show.getWidth();
    siteY = pcanvas.pig.siteY + 2 * pcanvas.pig.show.getHeight()/3;
    stepX = 9;
  }

}
