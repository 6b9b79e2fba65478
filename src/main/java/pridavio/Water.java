/*
 * One falling water drop that starts centred above the pig at y=22 and is stepped once per run()
 * call. In DOWN it only tests for a hit on the pig; LEFTUP drifts left with shrinking extra speed
 * until showstep reaches 0, then LEFTDOWN moves left and down with growing speed. Both moving
 * states swap between two drop images. A hit on the pig raises pig.nCab and hides the drop, while
 * leaving the screen calls reset(), which recentres the drop and puts it to sleep.
 */
package pridavio;

import java.util.Random;

import javax.microedition.lcdui.Image;

public class Water
{
	  public int siteX ; //水滴位置
	  public int siteY ;
	  public int stepX ; //走位
	  public int stepY;
	  public boolean bValid; //有效状态
	  public Image show;    //显示图片
	  private Random random;
	  private int targetX ;
	  private ArrorCanvas pcanvas;
	  public int type;          

	  private int height;
	  private int width;
	  private int nStep=0;     //用于走位
	  private int nStepCnt = 0;
	  public boolean bSleep=false;//休眠状态
	  public int targetY=0;
	  int showstep;
	  public long nShowCount=0;
	  /**
	   * nShowCount % 20 below 10 shows waterphoto, otherwise water2photo, so each image holds for
	   * 10 ticks.
	   */
	  private static final int SHOW_SPEED=20;  //水滴转动时间
	  // water's move status
	  public static final int LEFTDOWN = 0x0001;
	  public static final int LEFTUP = 0x0006;
	  public static final int STAY = 0x0002;
	  public static final int DOWN = 0x0003;
	  public static final int UP = 0x0004;
	  public int nStatus;     //水滴当前的状态
	  public int sn;
	  public int nSleepStep = 0;
	  public int nSleepCnt;
	  public int aspect = DOWN;
	  public boolean bShow = true;

	  public Water( ArrorCanvas canvas)
	  {
		pcanvas=canvas;
	    bValid = true;
	    height = canvas.getHeight();
	    width = canvas.getWidth();
	    show = pcanvas.waterphoto;
	    random = new Random(System.currentTimeMillis());
	    // nStep is still 0 here, so stepX is 3 and stepY is 2.
	    stepX = nStep % 3 + 3;
	    stepY = nStep % 3 + 2;
	    height = height - show.getHeight();
	    // Centres the drop over the pig; e.g. pig x 50 and width 40, drop width 10 gives
	    // 50+20-5=65.
	    siteX = pcanvas.pig.siteX + pcanvas.pig.show.getWidth()/2
	    	  -show.getWidth()/2;
	    siteY = 22; 
	    aspect = DOWN;
	  }

	  public void DueTarget() {
	    Pig ppig = pcanvas.pig;
	    int pigBaseXL = ppig.siteX;
	    int pigBaseXR = ppig.siteX + ppig.show.getWidth();
	    // The pig's hit box is shifted 16 pixels up from its drawn position.
	    int pigBaseYT = ppig.siteY -16;
	    int pigBaseYB = ppig.siteY -16 + ppig.show.getHeight();
	    int dropBaseXL = siteX;
	    int dropBaseXR = siteX + show.getWidth();
	    int dropBaseYT = siteY;
	    int dropBaseYB = siteY + show.getHeight();

	    // A hit needs a drop edge inside the pig box on both axes; bValid makes each drop score
	    // once until reset().
	    if ( ( (dropBaseYT > pigBaseYT && dropBaseYT <= pigBaseYB) ||
	          (dropBaseYB >= pigBaseYT && dropBaseYB <= pigBaseYB) ) &&
	        ( (dropBaseXL >= pigBaseXL && dropBaseXL <= pigBaseXR) ||
	         (dropBaseXR >= pigBaseXL && dropBaseXR <= pigBaseXR) )&&bValid) {
	    	ppig.nCab++  ;
	    	bShow = false;
	    	aspect = STAY;
	    	bValid = false;
	    }
	  }

	  public void run()
	  {
		  nSleepStep++;
		  // reset() sets nSleepCnt to 20, so a reset drop waits 600 ticks before moving again.
		  if(bSleep&&nSleepStep<nSleepCnt*30) return ;
		  bSleep = false;
		  nStep++;
		  if(nStep<nStepCnt) return ;
	    if (aspect == Water.DOWN)
	    {
	      DueTarget();
	    }
	    if(aspect == Water.LEFTUP)
	    {
	    	if ((++nShowCount % SHOW_SPEED) < SHOW_SPEED / 2) {
		        show = pcanvas.waterphoto;
		      } else {
		        show = pcanvas.water2photo;
		      }
	    	bShow = true ;
	    	// Leftward speed is stepX plus showstep/10, and showstep drops after use; e.g.
	    	// showstep 25 moves 3+2=5 pixels.
	    	siteX = siteX - (stepX+showstep--/10); 
	    	DueTarget();
	    	if (showstep == 0)
	    	{
	    		aspect = LEFTDOWN;
	    	}
	    } 
	    else if (aspect == Water.LEFTDOWN)
	    {
	      if ( (++nShowCount % SHOW_SPEED) < SHOW_SPEED / 2) {
	        show = pcanvas.waterphoto;
	      } else {
	        show = pcanvas.water2photo;
	      }
	      bShow = true ;
	      // Keeping nStep at 0 means reset() later computes stepX 3 and stepY 2.
	      nStep = 0;
	      siteX = (siteX - stepX);  //水滴下降的轨迹
	      // Fall speed grows by one pixel every 10 ticks as showstep rises; showstep 0 to 9 adds
	      // 0, 10 to 19 adds 1.
	      siteY = siteY + (stepY+showstep++/10);
	      // The bottom limit uses the current image's height.
	      if (siteX < 0		    //到左边
	    		  || siteY > pcanvas.getHeight() - show.getHeight()) { //到下边
	        reset();
	      }
	    }
	  }

	  public void reset() 
	  {
	    bValid = true;
	    height = pcanvas.getHeight();
	    width = pcanvas.getWidth();
	    show = pcanvas.waterphoto;
	    random = new Random(System.currentTimeMillis());
	    stepX = nStep % 3 + 3;
	    stepY = nStep % 3 + 2;
	    height = height - show.getHeight();
	    siteX = pcanvas.pig.siteX + pcanvas.pig.show.getWidth()/2
	    	  -show.getWidth()/2;
	    siteY = 22;
	    aspect = DOWN;
	    bSleep = true;
	    nSleepStep = 0;
	    nSleepCnt = 20;
	    bShow = false;
	  }
}
