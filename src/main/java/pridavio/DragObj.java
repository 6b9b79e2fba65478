/*
 * Models one cat hanging from one or two balloons: it paces near the top, drops, walks right along
 * the bottom, climbs to a ledge slot on the right and then lunges at the pig. The canvas calls
 * run() each frame, and run() advances a state machine held in aspect. After the pacing phase,
 * each moving tick also checks arrow hits on the balloons (DueTarget) and overlap with the water
 * (DueWater). These checks and DueEat change shared canvas state: score, nDownCount, bGateShow,
 * staysiteY and the pig's health. reset() reinitialises an object for another fall, drawing new
 * balloon and pacing values.
 */
package pridavio;

import java.util.Random;

import javax.microedition.lcdui.Image;

public class DragObj
{
    //是否水平翻转显示
    public boolean bFlip = false;
    //表示图片
    public Image show; /* 猫身 */  //小猫身图像
    public Image headshow;/* 头 */  //小猫头图片
    public int siteX; //表示坐标 X
    public int siteY; //表示坐标 Y
    public int stepX; //表示横向移动距离
    public int stepY;  //表示纵向移动距离
    /**
     * Cleared when a shot cat reaches the bottom during DOWN; while false, no bomb is dropped.
     */
    public boolean bValid; //表示该小猫是否有效
    private Random random; //随机数产生器
    private int targetX;
    /**
     * Written by setTarget from a slot number; the UP state climbs until siteY reaches it.
     */
    public int targetY = 0; //当前移动的目标位置
    /**
     * Frame counter for the nStepCnt gate in run(); between calls it is 0 or 1, and reset() uses
     * it to pick a step of 2 or 3 pixels.
     */
    private int nStep = 0; 
    private int nStepCnt = 2; //每多少次循环才进一次

    private int height;
    private int width;
    public int type;
    public boolean bSleep = false;
    public boolean bShot = false; //是否被射中
    /**
     * Counts ENDS ticks; after nEatStepCnt+1 of them, nLeftStep advances.
     */
    private int nEatStep = 0;
    private int nEatStepCnt = 5;
    private boolean bLeft = false;
    /**
     * Counts those advances; the nLeftStepCnt+1-th one triggers a lunge and DueEat, so with 5 and
     * 4 a lunge comes every 30 ENDS ticks.
     */
    private int nLeftStep = 0;
    private int nLeftStepCnt = 4;

    public long nShowCount = 0;
    /**
     * SITEX is the right bound of the pacing phase, so the cat paces between x 0 and 60.
     */
    private final int SITEX = 60,  SHOW_SPEED = 10;
    /**
     * Values of aspect: TOPRIGHT and TOPLEFT pace, DOWN falls, BOTTOMRIGHT walks right along the
     * bottom, UP climbs, LEFT steps in from the right edge and ENDS attacks; run() relies on all
     * of them being distinct.
     */
    private final int TOPRIGHT = 1,  BOTTOMRIGHT = 2,  TOPLEFT = 6;
    public int endaspect = 0;
    private final int LEFT = 10;
    public final static int DOWN = 3,  UP = 4,  ENDS = 5;
  
    public int nBall = 1; //小猫头上ball的个数
    public int nStatus;
    public int sn;   // 表示当前位置号
    /**
     * Incremented on every call of run(), including calls the nStepCnt gate skips; pacing lasts
     * while it is below nSleepCnt*30.
     */
    public int nSleepStep = 0;
    /**
     * reset() draws it from 0..14; a value of 0 ends pacing on the first call.
     */
    public int nSleepCnt; //循环多少次

    private ArrorCanvas pcanvas;
    public int aspect = TOPRIGHT; //当前运动方向
    /**
     * Counts falling ticks after the last balloon is hit: the burst image shows while it is below
     * nShowHeadStepCnt (two ticks with 3), after which headshow becomes null.
     */
    private int nShowHeadStep = 0;
    private int nShowHeadStepCnt = 3;
    /**
     * Allows a single doBomb call per reset; it is cleared after the drop.
     */
    private boolean bBomb = true;

    /**
     * Unlike reset(), this leaves bSleep false and nSleepCnt 0, so a new cat skips pacing and
     * starts falling on its second moving tick.
     */
    public DragObj(ArrorCanvas canvas)
    {
       pcanvas = canvas;
       bValid = true;
       height = pcanvas.getHeight();
       width = pcanvas.getWidth();

        show = pcanvas.catl1;
       bFlip = false;
       
       random = new Random(System.currentTimeMillis());
       
       stepX = 2;
       stepY = 2;
       height -= show.getHeight();
       siteY = 0;
       siteX = 0;
       aspect = TOPRIGHT;
       // Remainders 0 to 2 give one balloon and 3 gives two, so about one cat in four carries two.
       nBall = Math.abs(random.nextInt()) % 4;
       if (nBall < 3)
        nBall =1;
      else
        nBall =2;
        
       if (nBall == 1)
        headshow= pcanvas.ballphoto;
       else
        headshow=pcanvas.ball2photo;
    }
    public void reset(ArrorCanvas canvas)
    {
       pcanvas = canvas;
       bValid = true;
       height = pcanvas.getHeight();
       width = pcanvas.getWidth();

        show = pcanvas.catl1;
       bFlip = false;
        bBomb = true;
       random = new Random(System.currentTimeMillis());
       // nStep is 0 or 1 here, giving a speed of 2 or 3 pixels per tick.
       stepX = nStep % 3 + 2;
       stepY = nStep % 3 +2;
       height -= show.getHeight();
       siteY = 0;
       siteX = 0;
       nBall = Math.abs(random.nextInt()) % 4;
       if (nBall < 3)
        nBall =1;
      else
        nBall =2;
 
      aspect = TOPRIGHT;
      // Opens the gate when kills already exceed the level's count, the same test DueWater and
      // DueTarget apply after a kill.
      if (pcanvas.nDownCount > pcanvas.nAllCount)
      {
        //调关门
        pcanvas.bGateShow = true;
      }      
//sleep
      int cnt = Math.abs(random.nextInt());
      // Pacing lasts nSleepCnt*30 calls of run(); for example, 4 gives 120 calls.
      cnt = cnt % 15;
      nSleepCnt = cnt;
      cnt = Math.abs(random.nextInt());
      // Start x lies in 0..39, inside the 0..SITEX pacing range.
      siteX = cnt % 40;
      bSleep = true;
      bShot = false;
      nSleepStep = 0;
       if (nBall == 1)
        headshow= pcanvas.ballphoto;
       else
        headshow=pcanvas.ball2photo;
      // Restarts the burst-balloon animation for the next fall.
      nShowHeadStep = 0;
 
    }
    /**
     * Tests the cat body's box against the water image's box. On the first overlap it scores 9,
     * counts a kill and may open the gate. bShot keeps later overlaps from scoring again and makes
     * the DOWN state fall faster and drop the cat at the bottom.
     */
    public void DueWater()
    {
        int watersiteY_top,watersiteY_bottom,watersiteX_left,watersiteX_right;
        int dropsiteY_top,dropsiteY_bottom,dropsiteX_left,dropsiteX_right;

        // 获取水池的坐标
        Water water = pcanvas.water;
        watersiteX_left = water.siteX;
        watersiteX_right = water.siteX + water.show.getWidth();
        watersiteY_top = water.siteY;
        watersiteY_bottom = water.siteY + water.show.getHeight() ;
        
        // 获取小猫的坐标
        dropsiteX_left = siteX ;
        dropsiteX_right = siteX + show.getWidth();
        dropsiteY_top = siteY;
        dropsiteY_bottom = siteY + show.getHeight();

        // 判断是否掉水中
        if (
           ((dropsiteY_top > watersiteY_top &&
             dropsiteY_top <= watersiteY_bottom) ||
            (dropsiteY_bottom >= watersiteY_top &&
             dropsiteY_bottom <= watersiteY_bottom))
             &&
            ((dropsiteX_left >= watersiteX_left &&
              dropsiteX_left <= watersiteX_right) ||
             (dropsiteX_right >= watersiteX_left &&
             dropsiteX_right <= watersiteX_right))
           )
        {
          if (!bShot)
          {
            pcanvas.pig.score += 9;
            pcanvas.nDownCount++;
            bShot= true;
          //调关门
            if (pcanvas.nDownCount > pcanvas.nAllCount)
            {
            //调关门
              pcanvas.bGateShow = true;
            }
          }
          bShot = true;
        }
    }

    /**
     * Treats each valid arrow as a single point and tests it against the balloon area above siteY,
     * widened 8 pixels to the left and 2 pixels on the other sides. Every hit removes one balloon
     * and invalidates the arrow. The kill is scored only when the last balloon goes and bShot was
     * still false. Once headshow is null, arrows pass through.
     */
    public void DueTarget()
    {
        int arrorsiteY_top,arrorsiteY_bottom,arrorsiteX_left,arrorsiteX_right;
        int dropsiteY_top,dropsiteY_bottom,dropsiteX_left,dropsiteX_right;
 
        // Returns when the canvas has no arrow array; only the first arrorcnt entries are scanned.
        if (pcanvas.arror == null)
            return;
        for (int i = 0; i < pcanvas.arrorcnt; i++)
        {
          Arror tmparror = pcanvas.arror[i];
          if (tmparror == null)
            continue;
          if (!tmparror.bValid)
            continue;
        
          if (headshow == null)
            continue;
          // 获取箭的坐标
          arrorsiteY_top = tmparror.siteY;
          arrorsiteY_bottom = tmparror.siteY;
          arrorsiteX_left   = tmparror.siteX;
          arrorsiteX_right  = tmparror.siteX;
        
          // 获取小猫的坐标
          dropsiteX_left = siteX - 8;
          dropsiteX_right = siteX + headshow.getWidth() + 2;
          dropsiteY_top = siteY - headshow.getHeight() - 2;
          dropsiteY_bottom = siteY + 2;
        
        // 判断是否射中气球
          if ( dropsiteY_bottom >= arrorsiteY_top &&
              dropsiteY_top <= arrorsiteY_bottom &&
              dropsiteX_left <= arrorsiteX_left &&
              dropsiteX_right >= arrorsiteX_right
           )
          {
            // A two-balloon cat survives its first hit; on its next unshot DOWN tick, run()
            // re-reads nBall and switches to the one-balloon image.
            nBall--;
            if (nBall < 1)
            {
              if (!bShot)
              {
                pcanvas.nDownCount++;
                pcanvas.pig.score += 9;
                //调关门
                if (pcanvas.nDownCount > pcanvas.nAllCount)
                {
                  //调关门
                  pcanvas.bGateShow = true;
                }
                bShot= true;
              }
              bShot = true;
            
            }
            tmparror.bValid = false;
          }
        }
    }
    /**
     * Compares vertical positions only: the cat hits when its body straddles the pig's top edge.
     * Each hit costs one health point and sets bEatOne. At zero or below, the pig is marked eaten
     * and emptySite is set 20 pixels above it.
     */
    public void DueEat()
    {
        int pigsiteY_top,pigsiteY_bottom;
        int dropsiteY_top,dropsiteY_bottom;
        Pig ppig = pcanvas.pig;
        if (ppig == null)
          return;
        pigsiteY_top = ppig.siteY;
        pigsiteY_bottom = ppig.siteY + ppig.show.getHeight();

        dropsiteY_top = siteY;
        dropsiteY_bottom = siteY + show.getHeight();

      // 判断是否死猪
        if ( dropsiteY_bottom > pigsiteY_top &&
            dropsiteY_top <pigsiteY_top)
        {
         ppig.nHealth--;
         ppig.bEatOne = true;
         if (ppig.nHealth <= 0)
         {
           ppig.bEat = true;
           ppig.emptySiteX = ppig.siteX;
           ppig.emptySiteY = ppig.siteY - 20;
         }
        }
    }
    
    /**
     * Maps ledge slots 0..4 to heights stacked upward from the bottom: targetY = canvas height -
     * (site+1)*body height - 16. For example, height 208, body 20 and slot 2 give 132. Any other
     * value puts the target at the canvas height.
     */
    public void setTarget(int site)
    {
      //起始地址是底部
      switch (site)
      {
        case 0:
          targetY = pcanvas.getHeight() - show.getHeight() - 16;
        break;
        case 1:
          targetY = pcanvas.getHeight() - 2 * show.getHeight() - 16;
        break;
        case 2:
          targetY = pcanvas.getHeight() - 3 * show.getHeight() - 16;
        break;
        case 3:
          targetY = pcanvas.getHeight() - 4 * show.getHeight() - 16;
        break;
        case 4:
          targetY = pcanvas.getHeight() - 5 * show.getHeight() - 16;
        break;
        default:
          targetY  =pcanvas.getHeight();
          break;
      }
    }
   
    /**
     * Advances one frame of the state machine. During pacing it returns before the hit checks.
     * Otherwise it acts on every nStepCnt-th call and ends each such tick with DueTarget and
     * DueWater, so hits are checked in every state after pacing.
     */
    public void run()
    {
        nSleepStep++;
        // Pacing continues only while bSleep is set and the call budget remains; once the budget
        // runs out, bSleep stays false until reset().
        if (bSleep && nSleepStep < nSleepCnt*30)
        {
          nStep++;
          if (nStep < nStepCnt)
            return;
          nStep = 0;
          //睡着
          int type = Math.abs(random.nextInt()) % 30;
          // Values 27..29 out of 0..29 (3 chances in 30) reverse the pacing direction.
          if (type > 26)
          {
            if (aspect == TOPRIGHT)
              aspect = TOPLEFT;
            else
              aspect = TOPRIGHT;
          }
          if (aspect == TOPLEFT)
          {
            nShowCount++;
            // Below 5 modulo 10 shows catl2, otherwise catl1, so the two frames alternate every 5
            // ticks.
            if ((nShowCount%10) < 5)
            {
               show = pcanvas.catl2;
               bFlip = false;
            }
            else
            {
               show = pcanvas.catl1;
               bFlip = false;
            }
            siteX --;
            if (siteX < 0)
            {
              siteX = 0;
              aspect = TOPRIGHT;
            }
          }
          else
          {
            nShowCount++;
            if ((nShowCount%10) < 5)
            {
                show = pcanvas.catl2;
                // bFlip is true exactly while the cat moves right, here and in BOTTOMRIGHT.
                bFlip = true;
             }
             else
             {
                show = pcanvas.catl1;
                bFlip = true;
               }
               siteX ++;
               if (siteX > SITEX)
               {
                 siteX = SITEX;
                 aspect = TOPLEFT;
               }
          }
          return;
        }
        bSleep = false;
        nStep++;
        if (nStep < nStepCnt)
            return;
        nStep = 0;
        // The first tick after pacing only switches to DOWN; the fall starts on the following
        // tick.
        if (aspect == TOPLEFT || aspect == TOPRIGHT)
        {
          //睡醒后开始掉落
          aspect = DOWN;
        }
        else if (aspect == DOWN)
        {
          // Once shot, stepY grows by one per tick, so the fall accelerates from the 2 or 3 set by
          // reset().
          siteY += stepY;
          if (bShot)
          {
              nShowHeadStep++;
              if (nShowHeadStep < nShowHeadStepCnt)
              {
                    headshow = pcanvas.badballphoto;
              }
              else
              {
                   headshow =null;
              }
           //气球爆了,开始掉落
            show = pcanvas.badcatphoto;
            bFlip = false;

            stepY++;
          }
          else
          {
             show = pcanvas.badcatphoto;
             bFlip = false;
             headshow = null;
             // An unshot cat's head image follows nBall, which DueTarget may have lowered.
             if (nBall == 1)
                headshow= pcanvas.ballphoto;
             else
                headshow=pcanvas.ball2photo;
            
          }
          //开始扔导弹
          if (siteY >= (pcanvas.pig.siteY -20 +
              pcanvas.pig.show.getHeight()/2))
          {
            // Drops one bomb once the cat passes 20 pixels above the pig's middle; a shot or
            // invalid cat drops none.
            if (bBomb && bValid && !bShot)
            {
              pcanvas.doBomb(siteX,siteY);
              bBomb = false;
            }
          }
          
          // At the bottom, a shot cat is removed; an unshot one lands and starts walking right.
          if(siteY >= pcanvas.getHeight() - show.getHeight())
          {
             if (bShot)
             {
              bValid = false;
             }
             else
             {
               siteY = pcanvas.getHeight() - show.getHeight();
               aspect = BOTTOMRIGHT;
             }
          }
        }
        else if (aspect == BOTTOMRIGHT)
        {
            nShowCount++;
            if ((nShowCount%10) < 5)
            {
                show = pcanvas.catl2;
                bFlip = true;
             }
             else
             {
                 show = pcanvas.catl1;
                 bFlip = true;
            }
           siteY = pcanvas.getHeight() - show.getHeight();
           siteX += stepX;
           // Once past the right edge, the cat picks a ledge slot. A nonzero staysiteY[i] (it
           // stores i+1) marks slot i taken. A random slot is used if free, otherwise the lowest
           // free one; if all five are taken, a random slot is marked again and reused.
           if(siteX >=  pcanvas.getWidth())
           {
              siteY = pcanvas.getWidth();
              aspect = UP;
              boolean bFind = false;
              int site = Math.abs(random.nextInt()) % 5;
              if (pcanvas.staysiteY[site] != 0)
              {
                //随机位置已占用, 找第一个空位置
                for (int i = 0; i < 5; i++)
                  if (pcanvas.staysiteY[i] == 0)
                  {
                    pcanvas.staysiteY[i] = i+1;
                    setTarget(i);
                    bFind = true;
                    break;
                  }
              }
              else
              {
                pcanvas.staysiteY[site] = site+1;
                setTarget(site);
                bFind = true;
              }
              if (!bFind)
              {
                site = Math.abs(random.nextInt()) % 5;
                pcanvas.staysiteY[site] = site+1;
                setTarget(site);
                bFind = true;
              }
           }
        }
        else if (aspect ==  UP)
        {
          //以屏幕下方高5个像为地方为标准
           siteY -= stepY;
           // Climbing stops at targetY, and the cat turns to LEFT.
           if (siteY <= targetY)
           {
            siteY = targetY;
            aspect = LEFT;
           }
         }
         else if (aspect ==  LEFT)
         {
            nShowCount++;
            if ((nShowCount%10) < 5)
            {
             show = pcanvas.catl2;
             bFlip = false;
            }
            else
            {
               show = pcanvas.catl1;
               bFlip = false;
            }
            siteX -= stepX;
            
            // LEFT ends as soon as the cat is fully on screen against the right edge, where it is
            // clamped and enters ENDS.
            if (siteX < pcanvas.getWidth() - show.getWidth())
            {
               siteX = pcanvas.getWidth() - show.getWidth();
               aspect = ENDS;
            }
         }
         else if (aspect == ENDS)
         {
            nShowCount++;
            if ((nShowCount%10) < 5)
            {
              show = pcanvas.catl2;
              bFlip = false;
            }
           else
           {
              show = pcanvas.catl1;
              bFlip = false;
           }
           
           // Every sixth ENDS tick advances nLeftStep. Every fifth advance, the cat lunges 15
           // pixels left and calls DueEat; the other advances return it to the right edge, and
           // both paths repaint.
           nEatStep++;
           if (nEatStep > nEatStepCnt)
           {
            nEatStep = 0;
            nLeftStep++;
            if (nLeftStep > nLeftStepCnt)
            {
              nLeftStep = 0;
              siteX = pcanvas.getWidth() - show.getWidth() - 15;
              DueEat();
              pcanvas.repaint();
            }
           else
           {
              siteX = pcanvas.getWidth() - show.getWidth();
              pcanvas.repaint();
            }
          }
        }
        DueTarget();
        DueWater();
    }
}
