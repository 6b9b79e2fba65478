/*
 * Tests the game's rules directly on its objects rather than through its screens: XMenu's key
 * answers, Runman's allowed state changes, top-ten ranking, the name entry's checks, gates, arrow
 * hits, and bombs and attacks. Play cases start a paused game, so no loop thread ticks it. They
 * then call c.run() by hand to step ticks, and set positions and counts to reach each case at
 * once.
 */
package pridavio;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the play jobs rest on, through the game's own objects, ticks driven by run(). */
public class RulesTest
{
    static ArrorCanvas c;

    @BeforeClass
    public static void start() throws Exception
    {
        Emu.start();
        c = Emu.c;
    }

    @Test
    public void menuWrapsAroundAndAnswersEachKey() throws Exception
    {
        XMenu m = new XMenu(new String[] {"a", "b", "c"}, 1, 200);
        // While the menu is closed, up, select and the right soft key each answer 0.
        assertEquals(0, m.doKey(-1));
        assertEquals(0, m.doKey(-5));
        assertEquals(0, m.doKey(-7));
        // -6 opens the menu, and keys answer -1 while it is shown. Up once, then select, answers
        // 3, the last of three items, so the move wrapped around.
        assertEquals(-1, m.doKey(-6));
        assertEquals(-1, m.doKey(-1));
        assertEquals(3, m.doKey(-5));
        // Reopened, moved down and closed with -7, answering -1; the menu is then hidden.
        assertEquals(-1, m.doKey(-6));
        assertEquals(-1, m.doKey(-2));
        assertEquals(-1, m.doKey(-7));
        assertFalse(m.isShow());
        // Opening and pressing -6 again chooses, answering 1; with the menu closed, left (-3)
        // answers 0.
        assertEquals(-1, m.doKey(-6));
        assertEquals(1, m.doKey(-6));
        assertEquals(0, m.doKey(-3));
    }

    @Test
    public void runmanAllowsOnlyItsChanges() throws Exception
    {
        // A new Runman allows only START.
        Runman r = new Runman((Topten) null, 1000);
        assertFalse(r.canDO(Runman.STOP));
        assertFalse(r.canDO(Runman.PAUSE));
        assertFalse(r.canDO(Runman.RESUME));
        assertTrue(r.canDO(Runman.START));
        // Refused calls return false and leave the status unchanged.
        assertFalse(r.resume() || r.pause() || r.stop());
        assertTrue(r.start());
        assertFalse(r.start() || r.resume() || r.canDO(Runman.START));
        assertTrue(r.canDO(Runman.PAUSE) && r.pause());
        assertTrue(r.canDO(Runman.RESUME) && r.canDO(Runman.STOP));
        assertFalse(r.pause());
        assertTrue(r.resume());
        assertTrue(r.stop());
        assertEquals(Runman.STOP, r.getStatus());
    }

    @Test
    public void scoreRanksOnlyWhenPositiveAndInTheTopTen() throws Exception
    {
        // 40 lands between 50 and 30 and pushes the lower entries down one slot, so Bob moves from
        // slot 1 to slot 2 with his 30.
        int[] table = {50, 30, 20, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(table, 0, c.highScore, 0, 10);
        c.highName[1] = "Bob";
        Emu.gameOver(40);
        Emu.shown(NameGet.class);
        assertArrayEquals(new int[] {50, 40, 30, 20, 0, 0, 0, 0, 0, 0}, c.highScore);
        assertEquals("Bob", c.highName[2]);
        // A score of 0 opens no name entry, and the game screen stays.
        Emu.gameOver(0);
        Thread.sleep(100);
        assertSame(c, Emu.current());
        // In a full table of 100s, 99 does not rank, and the last slot keeps 100.
        java.util.Arrays.fill(c.highScore, 100);
        Emu.gameOver(99);
        Thread.sleep(100);
        assertSame(c, Emu.current());
        assertEquals(100, c.highScore[9]);
    }

    @Test
    public void nameEntryChecksUploadsAndSavesLocally() throws Exception
    {
        java.util.Arrays.fill(c.highScore, 0);
        Emu.gameOver(40);
        NameGet ng = Emu.shown(NameGet.class);
        // A ten-digit number is refused with the 手机号码 alert.
        Emu.enter(ng, "Tom", "1380013800", 0);
        assertEquals("手机号码", Emu.shown(Alert.class).getTitle());
        // The upload fails here, and the 昵称 alert follows: the name field is cleared, nothing is
        // saved, and upload stays selected.
        Emu.enter(ng, "汤姆", "13800138000", 0);
        Emu.waitFor(() -> "昵称".equals(((Alert) Emu.current()).getTitle()));
        assertEquals("", ((TextField) ng.get(1)).getString());
        assertEquals("", c.highName[0]);
        assertEquals(0, ((ChoiceGroup) ng.get(3)).getSelectedIndex());
        // A local save stores the name and turns bNetwork off.
        Emu.enter(ng, "汤姆", "", 1);
        assertEquals("汤姆", c.highName[0]);
        assertFalse(ConfigKey.bNetwork);
        Emu.gameOver(30);
        // An empty name is saved as "Player".
        Emu.enter(Emu.shown(NameGet.class), "", "", 1);
        assertEquals("Player", c.highName[1]);
    }

    @Test
    public void gateOpensAfterEnoughCatsAndPlayEndsAfterGateSeven() throws Exception
    {
        Emu.pausedGame();
        DragObj d = c.drag[0];
        // One balloon left, and the down count already at the total, so this hit opens the gate.
        d.nBall = 1;
        c.nDownCount = c.nAllCount;
        hit(d);
        assertTrue(c.bGateShow);
        // 21 ticks move play to gate 2, with 25 cats in all and 6 drag objects.
        for (int i = 0; i <= 20; i++)
        {
            c.run();
        }
        assertEquals(2, c.nNowGate);
        assertEquals(25, c.nAllCount);
        assertEquals(6, c.drag.length);
        java.util.Arrays.fill(c.highScore, 0);
        c.pig.score = 10;
        // With gate 7 shown, 22 ticks move to gate 8 and end play: the name entry for the score 10
        // appears, with status 0.
        c.nNowGate = 7;
        c.bGateShow = true;
        for (int i = 0; i <= 21; i++)
        {
            c.run();
        }
        assertEquals(8, c.nNowGate);
        Emu.shown(NameGet.class);
        assertEquals(0, Emu.status());
    }

    @Test
    public void arrowsBurstBalloonsAndShootBombs() throws Exception
    {
        Emu.pausedGame();
        DragObj d = c.drag[0];
        // Two balloons: the first hit removes one and uses up the arrow, with no points yet. The
        // second gives 9 points, counts one cat down and marks it shot.
        d.nBall = 2;
        hit(d);
        assertEquals(1, d.nBall);
        assertEquals(0, c.pig.score);
        assertFalse(c.arror[0].bValid);
        hit(d);
        assertEquals(9, c.pig.score);
        assertEquals(1, c.nDownCount);
        assertTrue(d.bShot);
        Bomb b = new Bomb(c);
        // The arrow at (25, 62) hits the bomb at (30, 60); both are spent and 5 points are added
        // (9 to 14).
        b.reset(30, 60);
        c.arror[0].reset();
        c.arror[0].siteX = 25;
        c.arror[0].siteY = 62;
        b.DueArror();
        assertEquals(14, c.pig.score);
        assertFalse(b.bValid || c.arror[0].bValid);
    }

    @Test
    public void bombsAndAttacksCostHealthAndTheLastEatsThePig() throws Exception
    {
        Emu.pausedGame();
        Bomb b = new Bomb(c);
        // A bomb two below the pig costs one of its three health bars and is spent.
        b.reset(c.pig.siteX, c.pig.siteY + 2);
        b.DueTarget();
        assertEquals(2, c.pig.nHealth);
        assertFalse(b.bValid);
        DragObj d = c.drag[0];
        // A cat 10 above the pig attacks twice: health goes from 2 to 0 and bEat is set.
        d.siteY = c.pig.siteY - 10;
        d.DueEat();
        d.DueEat();
        assertEquals(0, c.pig.nHealth);
        assertTrue(c.pig.bEat);
    }

    /** Puts the arrow, fired, on the balloon of the cat at (40, 100) and tests the hit. */
    private static void hit(DragObj d)
    {
        d.siteX = 40;
        d.siteY = 100;
        // reset() makes the arrow valid; it is then placed 5 above the cat's point.
        c.arror[0].reset();
        c.arror[0].siteX = 40;
        c.arror[0].siteY = 95;
        d.DueTarget();
    }
}
