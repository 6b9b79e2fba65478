/*
 * Shows a full-screen splash canvas with the /st.png logo and a loading line. On its first paint
 * it starts a Runman with a 50 ms period. That Runman's first tick calls run, which stops and
 * drops the Runman, plays a tone sequence once and then calls ArrorMid.startMain, so the splash
 * lasts a single tick.
 */
package pridavio;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StartDisp
    extends FullCanvas
{
    private Image logImage = null;
    private Runman run = null;

    public void run()
    {
        // Stopping first ends the worker's loop after this tick, so run is entered only once.
        run.stop();
        run = null;
        byte tone[] =
            new byte[]
            {
            2, 74, 58, 64, 4, 0, 49, 38, 70, 36, 98, 69, -92, 32, -125, 13, 33,
            4,
            -107, -119, 88, -107, 105, 8, 17, 105, 8, 17, -119, 88, -104, 105,
            8,
            24, 105, 8, 22, -119, 88, -109, 72, 0};
        // The byte array is handed to the player as tone-format data and played once by play(1).
        Sound s = new Sound(tone, Sound.FORMAT_TONE);

        s.play(1);
        ArrorMid.startMain();
    }

    public StartDisp()
    {
        // If any step fails, for example the image cannot be loaded, paint skips the logo and
        // text, and because run stays null, paint starts no thread.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {}
    }

    private void jbInit() throws Exception
    {
        logImage = Image.createImage("/st.png");
        run = new Runman(this, 50);
    }

    /**
     * Every paint calls run.start() until the first tick clears run, but Runman refuses it unless
     * stopped, so only one thread is started.
     */
    protected void paint(Graphics g)
    {
        int cx = getWidth();
        int cy = getHeight();
        //显示信息( Shell的中间)
        g.setColor(0xffffff);
        g.fillRect(0, 0, cx, cy);
        if (logImage != null)
        {
            g.drawImage(logImage, cx / 2, cy / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0);
            g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
            g.drawString("载入中，请等待....", 10, cy - 20,
                         Graphics.LEFT | Graphics.TOP);
        }
        //启动游戏线程
        Runman r = run;
        // Copied to a local first because run on the worker thread sets the field to null.
        if (r != null)
        {
            r.start();
        }
    }
}
