package pridavio;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's Headless, as the README's start does, and drives it with the
 * phone's key codes. Each test class runs in a JVM of its own.
 */
class Emu
{
    static ArrorCanvas c;

    static void start() throws Exception
    {
        new Thread(() -> Headless.main(new String[] {"--appclassloader", "system",
            "--propertiesjad", "ArrorMid.jad", "pridavio.ArrorMid"})).start();
        waitFor(() -> ArrorMid.disp != null && current() == ArrorMid.disp);
        c = ArrorMid.disp;
    }

    static void waitFor(BooleanSupplier ok) throws Exception
    {
        for (int i = 0; i < 500 && !ok.getAsBoolean(); i++)
        {
            Thread.sleep(10);
        }
        if (!ok.getAsBoolean())
        {
            throw new AssertionError("timed out");
        }
    }

    static Displayable current()
    {
        return ArrorMid.getDisplay().getCurrent();
    }

    /** Waits until a screen of the class is shown (screens are shown on the event thread). */
    static <T> T shown(Class<T> type) throws Exception
    {
        waitFor(() -> type.isInstance(current()));
        return type.cast(current());
    }

    static Object field(Object o, String name)
    {
        try
        {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    static byte status()
    {
        return ((Runman) field(c, "run")).getStatus();
    }

    /** Back on the game screen, menu closed. */
    static void home() throws Exception
    {
        ArrorMid.getDisplay().setCurrent(c);
        waitFor(() -> current() == c);
        if (((XMenu) field(c, "menu")).isShow())
        {
            c.keyPressed(-7);
        }
    }

    /** Opens the menu with the left soft key, moves down to the item and chooses it. */
    static void choose(int item) throws Exception
    {
        home();
        c.keyPressed(-6);
        int from = (Integer) field(field(c, "menu"), "nSelect");
        for (int i = from; i != item; i = (i + 1) % 6)
        {
            c.keyPressed(-2);
        }
        c.keyPressed(-5);
    }

    /** A new game, paused, so that a test drives the ticks with run(). */
    static void pausedGame() throws Exception
    {
        choose(0);
        c.keyPressed(-7);
        Thread.sleep(150);
    }

    /** Binds fire, up and down to the arrow keys in 设置, as a player does once. */
    static ConfigKey bindKeys() throws Exception
    {
        choose(1);
        ConfigKey fig = shown(ConfigKey.class);
        while ((Short) field(fig, "nSelect") != 0)
        {
            fig.keyPressed(-2);
        }
        int[] keys = {-3, -1, -2};
        for (int k : keys)
        {
            fig.keyPressed(-7);
            fig.keyPressed(k);
            fig.keyPressed(-7);
            fig.keyPressed(-2);
        }
        return fig;
    }

    /** Ends a paused game with the score by a bomb on the pig's last health bar. */
    static void gameOver(int score) throws Exception
    {
        pausedGame();
        c.pig.score = score;
        c.pig.nHealth = 1;
        Bomb b = new Bomb(c);
        b.reset(c.pig.siteX, c.pig.siteY + 2);
        b.DueTarget();
        for (int i = 0; i <= 20; i++)
        {
            c.run();
        }
    }

    /** Fills the name entry (name, number, 0 upload or 1 local) and confirms it. */
    static void enter(NameGet ng, String name, String mobile, int choice)
    {
        ((TextField) ng.get(1)).setString(name);
        ((TextField) ng.get(2)).setString(mobile);
        ((ChoiceGroup) ng.get(3)).setSelectedIndex(choice, true);
        ng.commandAction(null, ng);
    }
}
