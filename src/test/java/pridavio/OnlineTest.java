/*
 * Checks the online leaderboard and the friend recommendation against kjava.GameServer, an HTTP
 * server run inside the test on a free local port. start() checks the configured gameIP, then
 * finds a free port for the tests. Each test points ConfigKey.gameIP at that port and starts and
 * stops its own server, so a test without one sees the connection fail. Topten marks a finished
 * fetch with nStatus 2, and its fields then hold what the server answered.
 */
package pridavio;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import kjava.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;

/** The online leaderboard and the recommendation, through the stand-in game server. */
public class OnlineTest
{
    static ArrorCanvas c;
    static int port;

    @BeforeClass
    public static void start() throws Exception
    {
        Emu.start();
        c = Emu.c;
        assertEquals("127.0.0.1:8765", ConfigKey.gameIP);
        // Port 0 lets the system pick a free port; closing the socket leaves that port free for
        // the GameServer each test opens.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
    }

    @Test
    public void uploadedScoresComeBackRankedFromTheServer() throws Exception
    {
        GameServer server = new GameServer(port);
        ConfigKey.gameIP = "127.0.0.1:" + port;
        Arrays.fill(c.highScore, 0);
        // Ann's 90 is uploaded (choice 0), and fetched() waits for that board's fetch to finish
        // before the next game starts.
        Emu.gameOver(90);
        Emu.enter(Emu.shown(NameGet.class), "Ann", "13900139000", 0);
        fetched();
        Emu.gameOver(40);
        Emu.enter(Emu.shown(NameGet.class), "Tom", "13800138000", 0);
        Topten t = fetched();
        server.stop();
        // Both uploads are in the all-time and day lists, Tom second with 40. Tom's 40 is below
        // Ann's 90, so the server gives him place 2 in the day list and overall; nDayID, bestID
        // and bestScore hold those places and his best score, matched by his number.
        assertEquals(true, Emu.field(t, "bConnect"));
        assertEquals(2, Emu.field(t, "nNum"));
        assertArrayEquals(new String[] {"Ann", "Tom"}, Arrays.copyOf((String[]) Emu.field(t, "highName"), 2));
        assertEquals(40, ((int[]) Emu.field(t, "highScore"))[1]);
        assertEquals(2, Emu.field(t, "nDayNum"));
        assertEquals("Tom", ((String[]) Emu.field(t, "dayName"))[1]);
        assertEquals(2, Emu.field(t, "nDayID"));
        assertEquals(2, Emu.field(t, "bestID"));
        assertEquals(40, Emu.field(t, "bestScore"));
        t.keyPressed(-5);
        Emu.shown(ArrorCanvas.class);
    }

    @Test
    public void localNameWithASpaceReachesTheServerAsTyped() throws Exception
    {
        GameServer server = new GameServer(port);
        ConfigKey.gameIP = "127.0.0.1:" + port;
        Arrays.fill(c.highScore, 0);
        // Saved locally with the network off, under a name that contains a space.
        ConfigKey.bNetwork = false;
        Emu.gameOver(30);
        Emu.enter(Emu.shown(NameGet.class), "Tom Li", "", 1);
        Emu.shown(Topten.class);
        // With the network on, leaderboard item 3 fetches from the server, and the top name must
        // come back as "Tom Li", space kept.
        ConfigKey.bNetwork = true;
        Emu.choose(3);
        Topten t = fetched();
        server.stop();
        assertEquals(true, Emu.field(t, "bConnect"));
        assertEquals("Tom Li", ((String[]) Emu.field(t, "highName"))[0]);
    }

    @Test
    public void leaderboardWithoutServerFailsToConnect() throws Exception
    {
        // Nothing listens on the port in this test, so the finished fetch reports bConnect false.
        ConfigKey.gameIP = "127.0.0.1:" + port;
        ConfigKey.bNetwork = true;
        Emu.choose(3);
        assertEquals(false, Emu.field(fetched(), "bConnect"));
    }

    /** The online leaderboard once its fetch has finished. */
    private static Topten fetched() throws Exception
    {
        Topten t = Emu.shown(Topten.class);
        // nStatus reaches 2 whether or not the connection worked, as the test without a server
        // shows.
        Emu.waitFor(() -> (Integer) Emu.field(t, "nStatus") == 2);
        return t;
    }

    @Test
    public void recommendationChecksNumbersAndReportsTheServersAnswer() throws Exception
    {
        ConfigKey.gameIP = "127.0.0.1:" + port;
        Emu.choose(4);
        PostPage p = Emu.shown(PostPage.class);
        Command send = (Command) Emu.field(p, "sendCmd");
        StringItem result = (StringItem) p.get(2);
        ((TextField) p.get(0)).setString("1390013900");
        ((TextField) p.get(1)).setString("13800138000");
        p.commandAction(send, p);
        assertEquals("需要您朋友的手机号", result.getText());
        ((TextField) p.get(0)).setString("13900139000");
        p.commandAction(send, p);
        assertEquals("接入网络失败!", result.getText());
        // With a server the send succeeds, and the sender's number is kept in ConfigKey.strMobile.
        GameServer server = new GameServer(port);
        p.commandAction(send, p);
        server.stop();
        assertEquals("成功推荐到13900139000", result.getText());
        assertEquals("13800138000", ConfigKey.strMobile);
        // A new 好啦 command, not sendCmd, returns to the game screen.
        p.commandAction(new Command("好啦", Command.ITEM, 2), p);
        Emu.shown(ArrorCanvas.class);
    }
}
