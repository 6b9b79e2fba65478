/*
 * Quits through the menu's last item (5) after turning sound off, binding keys and saving a score
 * locally with a number. It then starts the MIDlet again in the same emulator and checks that the
 * new ArrorCanvas and ConfigKey's statics hold the saved values.
 */
package pridavio;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class QuitTest
{
    @Test
    public void quitSavesAndTheNextStartRestores() throws Exception
    {
        Emu.start();
        ArrorCanvas c = Emu.c;
        ConfigKey fig = Emu.bindKeys();
        fig.keyPressed(-7);
        assertFalse(ConfigKey.bSound);
        Emu.gameOver(40);
        Emu.enter(Emu.shown(NameGet.class), "Tom", "13800138000", 1);
        Emu.home();
        c.keyPressed(-6);
        while ((Integer) Emu.field(Emu.field(c, "menu"), "nSelect") != 5)
        {
            c.keyPressed(-1);
        }
        // After the quit no repaint is served, so the key's serviceRepaints waits on its thread.
        Thread key = new Thread(() -> c.keyPressed(-5));
        key.setDaemon(true);
        key.start();
        // A null instance shows the MIDlet has been destroyed after the quit.
        Emu.waitFor(() -> ArrorMid.instance == null);

        // The statics are set to other values, so the asserts below can only pass if the values
        // were restored. disp is cleared so the wait below sees the new canvas.
        ConfigKey.bSound = true;
        ConfigKey.bNetwork = true;
        ConfigKey.strMobile = "";
        ArrorMid.disp = null;
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        Emu.waitFor(() -> ArrorMid.disp != null);
        ArrorCanvas next = ArrorMid.disp;
        assertNotSame(c, next);
        assertEquals("Tom", next.highName[0]);
        assertEquals(40, next.highScore[0]);
        assertArrayEquals(new String[] {"LEFT", "UP", "DOWN"}, (String[]) Emu.field(next, "selectKey"));
        assertFalse(ConfigKey.bSound);
        assertFalse(ConfigKey.bNetwork);
        assertEquals("13800138000", ConfigKey.strMobile);
    }
}
