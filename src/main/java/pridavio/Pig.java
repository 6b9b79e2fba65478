/*
 * Holds the pig: its position beside the ladder, its score, its health and the frames shown for
 * it. The canvas sets a vertical direction with direct() and stopAction() and calls run() each
 * frame to move it. DragObj lowers nHealth and sets bEat, after which run() makes the pig fall
 * sideways. reset() restores position, image and flags for a new round.
 */
package pridavio;

import java.io.IOException;

import javax.microedition.lcdui.Image;

//小猪图像运动类
public class Pig
{

  private int nDelayStep = 0;
  private int nStep = 0;
  /**
   * Pixels moved per run() call in direction 3 or 4.
   */
  private int nDelta = 8;
// 当前移动的方向
  private int nDirect = 0;
  public int score ; //小猪当时拥有的得分
  int nCab = 0;
  int siteX, siteY; /* siteY 表示爬梯的位置, 与梯子图一起确定 */  //猪的当前x,y的位置
  int aspect = 3; //猪的当前朝向
  int status; /* 1 爬梯, 2 上平台, 3面朝外, 4面朝内 */  //猪的当前状态,
  private int stepX,stepY; //上下左右移动一次的x,y量
  int height; /* 移动范围 */  //猪最大可移动的y
  int emptySiteX, emptySiteY; //当猪中箭后的梯子上移的空位置
  public Image show; /* 小猪游动图像 */  //猪的当前图像
  public Image roll; //梯子的当前图像
  final int MOVE_UP = 0,  MOVE_DOWN = 1;
  public boolean bEat = false;
  public boolean bSuccess = false;
  private final int SHOW_SPEED = 10; /* 小猪显示频率 */
  private ArrorCanvas pcanvas;
  
  final int INITX = 92,  INITY = 40; /* 小猪初始位置, y随初始时梯长变 */
  //小猪和梯子竖过度屏幕的移动距离
  private int nBx,nBy,nEx,nEy;
  private int nMoveStep = 0;
  /**
   * With nMoveStepCnt 0, the gate in moveSite never holds a move back.
   */
  private int nMoveStepCnt = 0;
  private int nJumpStep = 0;
  private int nJumpStepCnt = 4;
  private int nShowLeftStep = 0;
  private int nShowLeftStepCnt = 4;

  /**
   * Lowered by DragObj.DueEat; reset() restores neither this nor score.
   */
  public int nHealth = 3;
  int nMoveHeight = 0;
  public boolean canMoveHon = false;
  public boolean bEatOne = false;
  private Image pig0,pig1; 
  public boolean bShowLeft = false;
  public long nShowCount=0;
  public Pig(ArrorCanvas canvas)
  {
    bEat =  false;
    bSuccess = false;
    pcanvas = canvas;
    try
    {
      pig0 = Image.createImage("/pig.png");
      pig1 = Image.createImage("/pigs.png");
      show = pig0;
      roll = pcanvas.rollphoto;
    }
    catch(IOException ex)
    {
    }
    score  = 0;
    height = pcanvas.getHeight() - show.getHeight();
    siteX = INITX;
    siteY = INITY;
    emptySiteX = siteX;
    emptySiteY = siteY;
    
    // nBy and nEy bound vertical travel in run(): from INITY down to the canvas height minus the
    // empty image's height.
    nBy = INITY;
    
    nEy = pcanvas.getHeight()-pcanvas.empty.getHeight();
  }
  /**
   * Moves 15 pixels only while nMoveHeight is positive, spending one unit per move; going up, it
   * clamps at INITY.
   */
  protected void moveSite(int direction)
  {
    stepX = 15;
    stepY = 15;
    nMoveStep++;
    if (nMoveStep < nMoveStepCnt)
    {
      return;
    }
    nMoveStep = 0;
    switch (direction)
    {
      case MOVE_UP:
        if (nMoveHeight > 0)
        {
          siteY -= stepX;
          nMoveHeight--;
        }
        if(siteY <= INITY)
        {
          siteY = INITY;
        }
        break;
      case MOVE_DOWN:
        if (nMoveHeight>0)
        {
          siteY += stepY;
          nMoveHeight--;
        }
        int hh = pcanvas.getWidth()-show.getWidth();
        if(siteY >= hh)
        {
          siteY = hh;
        }
        break;
    }
  }
    public void reset()
    {
        bEat =  false;
        bSuccess = false;
        
        show = pig0;
        roll = pcanvas.rollphoto;
        
        height = pcanvas.getHeight() - show.getHeight();
        siteX = INITX;
        siteY = INITY;
        emptySiteX = siteX;
        emptySiteY = siteY;
    }

  void run()
  {
    // Once eaten, the pig drifts one pixel left and falls by stepY, which grows each frame.
    if (bEat)
    {
      siteX--;
      siteY += stepY;
      stepY++;
    }
    int h = pcanvas.getHeight() - show.getHeight();
    nStep++;
        switch (nDirect)
        {
            case 3: // 向上
              if (siteY - nDelta > nBy)
                siteY -= nDelta;
              else
                siteY = nBy;
            break;
            case 4: // 向下
               if (siteY + nDelta < nEy)
               {
                  siteY += nDelta;
               }
               else
               {
                  siteY = nEy;
               }
            break;
        }
        // After a bShowLeft request, pig1 shows for three frames; then pig0 returns and the flag
        // clears.
        if (!bShowLeft)
          return;
        nShowLeftStep++;
        if (nShowLeftStep < nShowLeftStepCnt)
        {
          show = pig1;
        }
        else
        {
          show = pig0;
          nShowLeftStep = 0;
          bShowLeft = false;
        }
  }

  int getDirect()
  {
    return nDirect;
  }

  void direct(int nd)
  {
    nDirect = nd;
  }

/**
 * stopAction
 *
 * @param nDirect int
 */
  void stopAction(int nDirect)
  {
    // Stops only if the given direction is the current one, so stopping an older direction keeps a
    // newer movement going.
    if (nDirect == getDirect())
      direct(0);
  }

/**
 * delay
 *
 * @param period int
 * @return boolean
 */
  boolean delay(int period)
  {
    // Returns true once every period calls, when the count modulo period equals period-1; for
    // example, period 4 gives true on calls 3, 7 and 11.
    if ((++nDelayStep % period) > (period - 2))
      return true;
    return false;
  }

}
