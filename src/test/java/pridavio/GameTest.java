/*
 * Drives the play screens through the emulator with the phone's key codes: -6 opens the menu, -1
 * and -2 move, -5 chooses, -7 closes or pauses. It covers moving and firing in a new game, pausing
 * and resuming, the game-over name entry, settings, help and the local leaderboard. All tests
 * share one emulator, started once in start(), and one ArrorCanvas. Each test therefore first goes
 * home through Emu's helpers and resets the state it reads, such as highScore or
 * ConfigKey.bNetwork.
 */
package pridavio;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

/** One test a job for the play screens, driven with the phone's keys. */
public class GameTest
{
    static ArrorCanvas c;

    @BeforeClass
    public static void start() throws Exception
    {
        Emu.start();
        c = Emu.c;
    }

    @Test
    public void menuOpensMovesClosesAndChooses() throws Exception
    {
        Emu.home();
        XMenu menu = (XMenu) Emu.field(c, "menu");
        // The run status is kept so the test can show that opening and closing the menu with -7
        // leaves the game's state unchanged.
        byte status = Emu.status();
        c.keyPressed(-6);
        assertTrue(menu.isShow());
        c.keyPressed(-2);
        c.keyPressed(-7);
        assertFalse(menu.isShow());
        assertEquals(status, Emu.status());
        // Reopens the menu and moves up until item 1 is selected; a second -6 then chooses it, as
        // -5 does, and ConfigKey is shown.
        c.keyPressed(-6);
        while ((Integer) Emu.field(menu, "nSelect") != 1)
        {
            c.keyPressed(-1);
        }
        c.keyPressed(-6);
        Emu.shown(ConfigKey.class);
    }

    @Test
    public void newGameMovesThePigFiresArrowsAndWater() throws Exception
    {
        // Binds fire to left (-3), up to up and down to down, so the arrow keys below move the pig
        // and fire.
        Emu.bindKeys();
        Emu.choose(0);
        assertEquals(1, Emu.status());
        assertEquals(1, c.nNowGate);
        assertEquals(3, c.pig.nHealth);
        // Down is held until the pig is below y 40, then up is held until it is back at y 40.
        c.keyPressed(-2);
        Emu.waitFor(() -> c.pig.siteY > 40);
        c.keyReleased(-2);
        c.keyPressed(-1);
        Emu.waitFor(() -> c.pig.siteY == 40);
        c.keyReleased(-1);
        // Fire launches arrow 0, which moves left until it is below x 60.
        c.keyPressed(-3);
        assertTrue(c.arror[0].bValid);
        Emu.waitFor(() -> c.arror[0].siteX < 60);
        // Zeroes the water's nSleepCnt and waits until the pig's nCab is 1; the next fire press
        // spends it (nCab back to 0), shows the water, and the water then moves left.
        c.water.nSleepCnt = 0;
        Emu.waitFor(() -> c.pig.nCab == 1);
        c.keyPressed(-3);
        assertEquals(0, c.pig.nCab);
        assertTrue(c.water.bShow);
        Emu.waitFor(() -> c.water.siteX < 80);
        // Pauses the game so it stops ticking for the tests that follow.
        c.keyPressed(-7);
    }

    @Test
    public void rightSoftKeyStartsPausesResumesAndHidingPauses() throws Exception
    {
        Emu.pausedGame();
        assertEquals(2, Emu.status());
        // In pausedGame the right soft key paused the game (status 2); pressed again it resumes
        // (1).
        c.keyPressed(-7);
        assertEquals(1, Emu.status());
        // Paused and resumed at once: the old loop thread ends, and only one ticks the game.
        c.keyPressed(-7);
        c.keyPressed(-7);
        // Gives the old loop thread time to end before the live threads that are running
        // Runman.run are counted.
        Thread.sleep(300);
        assertEquals(1, Thread.getAllStackTraces().values().stream().filter(st -> Arrays.stream(st)
            .anyMatch(e -> e.getClassName().equals("pridavio.Runman") && e.getMethodName().equals("run"))).count());
        // Choosing help while the game runs hides the game screen, and that pauses it: the status
        // goes back to 2.
        Emu.choose(2);
        Emu.waitFor(() -> Emu.status() == 2);
    }

    @Test
    public void gameOverOpensNameEntryThenLeaderboard() throws Exception
    {
        // Network off and an empty table, so 40 ranks first and choice 1 saves it locally.
        ConfigKey.bNetwork = false;
        Arrays.fill(c.highScore, 0);
        Emu.gameOver(40);
        assertEquals(0, Emu.status());
        Emu.enter(Emu.shown(NameGet.class), "Tom", "", 1);
        Emu.shown(Topten.class);
        assertEquals("Tom", c.highName[0]);
        assertEquals(40, c.highScore[0]);
    }

    @Test
    public void settingsRebindKeysAndToggleSound() throws Exception
    {
        ConfigKey fig = Emu.bindKeys();
        assertArrayEquals(new String[] {"LEFT", "UP", "DOWN"}, (String[]) Emu.field(c, "selectKey"));
        boolean sound = ConfigKey.bSound;
        // On ConfigKey, -7 toggles the sound setting, and -6 goes back to the game screen.
        fig.keyPressed(-7);
        assertEquals(!sound, ConfigKey.bSound);
        fig.keyPressed(-6);
        Emu.shown(ArrorCanvas.class);
    }

    @Test
    public void helpShowsTheHelpAlert() throws Exception
    {
        Emu.choose(2);
        assertEquals("帮助", Emu.shown(Alert.class).getTitle());
    }

    @Test
    public void localLeaderboardListsScoresAndReturns() throws Exception
    {
        // Only two scores are positive, and nNum counts 2, so the zero slots are not listed.
        ConfigKey.bNetwork = false;
        Arrays.fill(c.highScore, 0);
        c.highName[0] = "Ann";
        c.highScore[0] = 90;
        c.highName[1] = "Bob";
        c.highScore[1] = 70;
        Emu.choose(3);
        Topten t = Emu.shown(Topten.class);
        assertEquals(2, Emu.field(t, "nNum"));
        assertEquals("Bob", ((String[]) Emu.field(t, "highName"))[1]);
        // Down and up keep the leaderboard on screen; only -5 returns to the game.
        t.keyPressed(-2);
        t.keyPressed(-1);
        assertSame(t, Emu.current());
        t.keyPressed(-5);
        Emu.shown(ArrorCanvas.class);
    }
}
