/*
 * A bomb that a canvas launches through reset. It then flies right in two phases: a flat run, then
 * a fall that speeds up each call. Every run call moves it and tests it against each arrow and
 * against the pig. An arrow hit scores five points, and a pig hit costs one health, ending the pig
 * at zero. Either hit, or leaving the screen, sets bValid false, after which run does nothing.
 */
package pridavio;

import java.util.Random;

import javax.microedition.lcdui.Image;

public class Bomb
    {

        public int siteX,siteY;
        public int stepX,stepY;
        public boolean bValid;
        public Image show;

        private Random random;
        private int targetX ;  // 定目标

        private ArrorCanvas pcanvas;
        public int type;
        private int height;
        private int width;
        private int nStep=0;
        private int nStepCnt=0;
                public boolean bSleep =false;
                public int targetY = 0;
            int showstep;
            public long nShowCount = 0;
            /**
             * The values stored in aspect to choose the flight phase in run.
             */
            private final int RIGHTDOWN= 1,RIGHTUP = 6;
            public int nStatus;


        public int sn;
        public int nSleepStep=0, nSleepCnt;
        public int aspect=3; //飞行状态：6 水平飞出，1 斜向下落
        public boolean bShow = true;
        public Bomb(ArrorCanvas canvas )
        {
          pcanvas = canvas;
          bValid = true;
          height = pcanvas.getHeight();
          width = pcanvas.getWidth();
          show = pcanvas.bombphoto;
          random = new Random(System.currentTimeMillis());
          stepX = 3;
          stepY = 2;
          height -= show.getHeight();
          siteX = 15;
          siteY = 15;
          aspect = 3;
        }
        /**
         * The test takes the arrow's vertical centre and the bomb's horizontal centre. With an
         * arrow at x 40 and 20 wide, and a 10-wide bomb at x 45, the centre 50 lies within 40..60.
         */
        public void DueArror()
        {
	  if (pcanvas.arror == null) return;
	  for (int i = 0;i<pcanvas.arrorcnt;i++)
	  {
	    Arror tmparror = pcanvas.arror[i];
	    if(tmparror!= null)
	    {
	      int arrorBaseXL = tmparror.siteX ;
	      int arrorBaseXR = tmparror.siteX + tmparror.show.getWidth();

	      int arrorBaseYC = tmparror.siteY + tmparror.show.getHeight()/2;
	      int dropBaseXC = siteX + show.getWidth()/2;
	      int dropBaseYT = siteY ;
	      int dropBaseYB = siteY + show.getHeight();

	      //碰撞。
	      if((arrorBaseYC >=dropBaseYT && arrorBaseYC<= dropBaseYB)//有交叉点
		  && (dropBaseXC>=arrorBaseXL && dropBaseXC<=arrorBaseXR) //落点在箭中间.
		  )
	      {
		// Only the first arrow hit while the bomb is live is cleared and scored. Later overlapping
		// arrows in the same loop only re-clear the bomb.
		if(bValid)
		{
		  tmparror.bValid = false;
		  pcanvas.pig.score+=5;
		}

		bValid = false;
	      }
	    }
	  }

	}
        /**
         * Counts a hit when the bomb's top or bottom edge lies within the pig's vertical span and
         * its left or right edge lies within the pig's horizontal span. The top edge must lie
         * strictly below the pig's top.
         */
        public void DueTarget()
        {
          if (!bValid) return;
          Pig ppig = pcanvas.pig;

          int pigBaseXL = ppig.siteX ;
          int pigBaseXR = ppig.siteX + ppig.show.getWidth();

          int pigBaseYT = ppig.siteY ;
          int pigBaseYB = ppig.siteY + ppig.show.getHeight();

          int dropBaseXL = siteX ;
          int dropBaseXR = siteX + show.getWidth();

          int dropBaseYT = siteY ;
          int dropBaseYB = siteY + show.getHeight();

          //碰撞。
          if((  (dropBaseYT >pigBaseYT && dropBaseYT<= pigBaseYB)//有交叉点
                  ||(dropBaseYB >=pigBaseYT && dropBaseYB<= pigBaseYB)//有交叉点
               )
               &&(  (dropBaseXL >=pigBaseXL && dropBaseXL<=pigBaseXR)
               ||(dropBaseXR >=pigBaseXL && dropBaseXR<=pigBaseXR)
            )
          )
          {
            ppig.nHealth --;
            ppig.bEatOne = true;
            // At zero health the pig's position is saved into the empty-site fields.
            if(ppig.nHealth <=0)
            {
              ppig.bEat = true;
              ppig.emptySiteX = ppig.siteX;
              ppig.emptySiteY = ppig.siteY;
            }
            bValid = false;
          }

        }
        public void run()
        {
          if(!bValid)
          {
            return ;
          }
          nSleepStep ++;
          // While sleeping, the bomb waits nSleepCnt * 30 calls, which is 600 with the count of 20
          // from reset.
          if(bSleep && nSleepStep<nSleepCnt*30)
          {
            return ;
          }
          bSleep = false;

	  nStep ++;
	  if(nStep<nStepCnt)return ;

          {
            if(aspect == RIGHTUP)
            {
              bShow = true;

	      // showstep falls from 15, so the extra term is 1 for values 15 to 10 and 0 for values 9
	      // to 1. After 15 calls it reaches 0 and the fall begins.
	      siteX += stepX+(showstep--) / 10;
	      DueArror();
	      DueTarget();
	      if(showstep == 0) aspect = RIGHTDOWN;
            }
             // 落地
            else if(aspect == RIGHTDOWN)
            {
              bShow = true;
	      nStep =0;
	      // Each fall call bumps showstep twice, so x uses 0, 2, 4 and y uses 1, 3, 5. Both speeds
	      // grow by one about every five calls.
	      siteX += stepX +(showstep++) / 10;
	      siteY += stepY+(showstep++) /10;
	      // The bottom limit subtracts the image height so the bomb is dropped before it leaves
	      // the screen.
	      if(siteX < 0 || siteY > pcanvas.getHeight() - show.getHeight())//出界
	      {
		bValid = false;
	      }
	      DueArror();
	      DueTarget();
            }

          }
        }
        /**
         * Re-arms the bomb at (x, y) in the flat phase, so a canvas can reuse one object for each
         * launch.
         */
        public void reset(int x, int y)
        {
          bValid = true;
          siteX = x;
          siteY = y;
          height = pcanvas.getHeight();
          width = pcanvas.getWidth();
          show = pcanvas.bombphoto;
          random = new Random(System.currentTimeMillis());
          // stepX falls in 3..5 and stepY in 2..4, picked at random.
          int n = Math.abs(random.nextInt() % 3);
          stepX = n+3 ;
          stepY = n+2  ;
          height -= show.getHeight();
          // Gives 15 calls of flat flight before the fall.
          showstep = 15;
          siteX = x ;
          siteY = y;
          aspect = RIGHTUP;
          bSleep = false;
          nSleepStep = 0; nSleepCnt = 20;
          // bShow turns true on the first move in run.
          bShow = false;
        }
    }
