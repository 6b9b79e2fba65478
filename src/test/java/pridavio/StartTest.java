/*
 * Starts the MIDlet again with disp cleared, so the StartDisp splash is shown and then the
 * ArrorCanvas it hands over to. It paints that canvas into an image to check the bottom bar's
 * colour and the two soft-key icons.
 */
package pridavio;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{
    @Test
    public void splashHandsOverToTheGameScreen() throws Exception
    {
        Emu.start();
        ArrorMid.disp = null;
        ArrorMid.instance.startApp();
        // Polls without sleeping for up to 5 seconds, so that a short-lived splash is still seen.
        long end = System.currentTimeMillis() + 5000;
        while (!(Emu.current() instanceof StartDisp) && System.currentTimeMillis() < end)
        {
            Thread.yield();
        }
        assertTrue(Emu.current() instanceof StartDisp);
        ArrorCanvas c = Emu.shown(ArrorCanvas.class);
        assertSame(ArrorMid.disp, c);
        Image img = Image.createImage(c.getWidth(), c.getHeight());
        c.paint(img.getGraphics());
        assertEquals(0x285a8c, pixel(img, 88, c.getHeight() - 6));
        assertEquals(pixel(Image.createImage("/mm.png"), 0, 0), pixel(img, 5, c.getHeight() - 3));
        assertEquals(pixel(Image.createImage("/pl.png"), 0, 0), pixel(img, c.getWidth() - 8, c.getHeight() - 3));
    }

    private static int pixel(Image img, int x, int y)
    {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so only the RGB colour is compared.
        return rgb[0] & 0xffffff;
    }
}
