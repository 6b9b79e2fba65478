package kjava;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server: answers /kjava/kjava.asp (score upload and top lists) and
 * /kjava/sms.asp (recommend to a friend, printed instead of sent as SMS) in response headers,
 * as Topten.getScore and PostPage.commandAction read them. Listens on 127.0.0.1, port from the
 * first argument. Scores are kept in memory.
 */
public class GameServer
{
    /** One recorded score: game, name, number, score, day. */
    static class Entry
    {
        String game, name, mobile, day;
        int score;
    }

    private final List<Entry> entries = new ArrayList<Entry>();
    private final HttpServer server;

    public GameServer(int port) throws Exception
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/kjava/kjava.asp", this::score);
        server.createContext("/kjava/sms.asp", this::sms);
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception
    {
        new GameServer(Integer.parseInt(args[0]));
        System.out.println("game server on 127.0.0.1:" + args[0]);
    }

    private static Map<String, String> query(HttpExchange ex) throws Exception
    {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static String mobile(HttpExchange ex)
    {
        String m = ex.getRequestHeaders().getFirst("MKMOBILE");
        return m == null ? "" : m;
    }

    private static void reply(HttpExchange ex, Map<String, String> headers) throws java.io.IOException
    {
        for (Map.Entry<String, String> h : headers.entrySet())
        {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    /** The game's scores (of one day when day is not null), highest first. */
    private List<Entry> ranked(String game, String day)
    {
        List<Entry> list = new ArrayList<Entry>();
        for (Entry e : entries)
        {
            if (e.game.equals(game) && (day == null || e.day.equals(day)))
            {
                list.add(e);
            }
        }
        list.sort((a, b) -> b.score - a.score);
        return list;
    }

    /** Place of a score in a ranked list: one more than the scores above it. */
    private static int place(List<Entry> list, int score)
    {
        int n = 1;
        for (Entry e : list)
        {
            if (e.score > score)
            {
                n++;
            }
        }
        return n;
    }

    private static void top(Map<String, String> h, String prefix, List<Entry> list)
    {
        int n = Math.min(10, list.size());
        h.put(prefix + "N", String.valueOf(n));
        for (int i = 0; i < n; i++)
        {
            h.put(prefix + (i + 1) + "ID", list.get(i).name);
            h.put(prefix + (i + 1), String.valueOf(list.get(i).score));
        }
    }

    private synchronized void score(HttpExchange ex) throws java.io.IOException
    {
        try
        {
            Map<String, String> q = query(ex);
            String game = q.getOrDefault("GD", ""), name = q.getOrDefault("ID", "");
            int score = Integer.parseInt(q.getOrDefault("SC", "0"));
            String mobile = mobile(ex);
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            boolean asks = "MAGMA".equals(name) && score == 0;
            if (!asks)
            {
                Entry e = new Entry();
                e.game = game;
                e.name = name;
                e.mobile = mobile;
                e.day = today;
                e.score = score;
                entries.add(e);
            }
            List<Entry> all = ranked(game, null), day = ranked(game, today);
            Map<String, String> h = new HashMap<String, String>();
            h.put("MK-NO5", String.valueOf(asks ? 0 : place(day, score)));
            top(h, "MK-T", all);
            top(h, "MK-T5", day);
            int best = 0;
            for (Entry e : all)
            {
                boolean self = mobile.length() > 0 ? mobile.equals(e.mobile) : name.equals(e.name);
                if (self && e.score > best)
                {
                    best = e.score;
                }
            }
            h.put("MK-SCORE", String.valueOf(best));
            h.put("MK-NO", String.valueOf(best > 0 ? place(all, best) : 0));
            reply(ex, h);
        }
        catch (Exception e)
        {
            ex.sendResponseHeaders(400, -1);
            ex.close();
        }
    }

    private void sms(HttpExchange ex) throws java.io.IOException
    {
        try
        {
            String friend = query(ex).getOrDefault("MB", ""), sender = mobile(ex);
            boolean ok = friend.matches("\\d{11,}") && sender.matches("\\d{11,}");
            if (ok)
            {
                System.out.println("SMS to " + friend + ": " + sender + " recommends this game");
            }
            Map<String, String> h = new HashMap<String, String>();
            h.put("MK-RST", ok ? "1" : "0");
            reply(ex, h);
        }
        catch (Exception e)
        {
            ex.sendResponseHeaders(400, -1);
            ex.close();
        }
    }
}
