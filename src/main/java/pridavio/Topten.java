/*
 * Shows a scrollable full-screen high-score table in one of two modes chosen by setData. In local
 * mode, paint draws the list held in highName and highScore. In online mode a Runman with a 1000
 * ms period is created. The first paint starts it, and its first tick calls run, which stops it,
 * fetches the national and daily rankings from the game server through getScore, and sets nStatus
 * to connected so paint draws the downloaded tables. Arrow keys move nOffset between 0 and
 * nOffLine, and any other key returns to the previous screen once the table is final.
 */
package pridavio;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Topten
    extends FullCanvas
{
    /**
     * Number of filled rows in highName and highScore; setData sets it from local data, and
     * getScore replaces it with the server count, capped at 10.
     */
    private int nNum = 0;
    /**
     * Rows scrolled past the top; Up and Down keep it between 0 and nOffLine.
     */
    private int nOffset = 0;
    /**
     * Chooses between the online and local views in paint and decides when keyPressed may leave.
     */
    private boolean bNetwork = false;
    private String highName[] =
        new String[]
        {
        "", "", "", "", "", "", "", "", "", ""};
    private int highScore[] =
        new int[]
        {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Index of the current game's entry in highName, or negative for none; getScore submits that
     * entry.
     */
    private int highID = 0;

    private Displayable backScr = null;
    /**
     * Largest allowed nOffset, equal to rows to draw minus rows that fit; setData and getScore
     * clamp it at 0.
     */
    private int nOffLine = 5;
    private int bestScore = 0;
    private int bestID = 0;
    /**
     * Score of the highID entry, shown as this game's result next to the daily rank.
     */
    private int nDayScore = 0;
    private int nDayID = 0;
    /**
     * True only after a 200 reply; when false, showNetwork draws the failure message instead of
     * the tables.
     */
    private boolean bConnect = false;
    /**
     * Online states: setup until the first paint, connecting while the Runman fetches, and
     * connected once run has finished.
     */
    private final int setup = 0;
    private final int connecting = 1;
    private final int connected = 2;
    private int nStatus = setup;
    private String dayName[] =
        new String[]
        {
        "", "", "", "", "", "", "", "", "", ""};
    /**
     * Sent as the MKMOBILE header when it is not empty.
     */
    private String strMobile = "";
    private int dayScore[] =
        new int[]
        {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int nDayNum = 0;
    private Font font;
    private Runman run;

    /**
     * Called by the Runman's tick on that Runman's thread, and returns at once when no Runman
     * exists, as in local mode.
     */
    void run()
    {
        if (run == null)
        {
            return;
        }
        // Stopping first makes the worker exit after this tick, so the fetch runs once.
        run.stop();

        getScore();

        run = null;
        nStatus = connected;
        // serviceRepaints makes the connected view be drawn before this tick returns.
        repaint();
        serviceRepaints();
    }

    public Topten(Displayable scr)
    {
        backScr = scr;

        if (nOffLine < 0)
        {
            nOffLine = 0;
        }
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The number of rows that fit is height / (font height + 1). Example: height 208 and font
        // height 15 give 208 / 16 = 13, so this sets 12 - 13 = -1; setData later recomputes and
        // clamps it.
        nOffLine = (12 - getHeight() / (font.getHeight() + 1));
    }

    public boolean setData(String names[], int scores[], int id, boolean bOnline,
                           String strMobile)
    {
        nNum = 0;
        this.strMobile = strMobile;
        // Copying stops at the first entry whose score is not positive or whose name is empty, so
        // the local list is a prefix of the given arrays.
        for (int i = 0; i < names.length && scores[i] > 0 &&
                        names[i].length() > 0; i++)
        {
            highName[i] = names[i];
            highScore[i] = scores[i];
            nNum++;
        }
        highID = id;
        bNetwork = bOnline;
        // Example: with 13 rows fitting, offline mode gives 16 - 13 = 3 scroll steps, and online
        // mode gives -1, which becomes 0.
        nOffLine = (bOnline ? 12 : 16) - (getHeight() / (font.getHeight() + 1));
        if (nOffLine < 0)
        {
            nOffLine = 0;
        }

        if (id >= 0)
        {
            // Takes the current game's score from the slot just copied, before a download can
            // overwrite the arrays.
            nDayScore = highScore[id];
        }

        if (bNetwork == true)
        {
            // Created only in online mode; showNetwork starts it on the next paint.
            run = new Runman(this, 1000);
        }
        return true;
    }

    void getScore()
    {
        // Submits the current game's name and score, then reads both rankings from response
        // headers only, without reading the body.
        String strURL = "http://" + ConfigKey.gameIP + "/kjava/kjava.asp?GD="
            + ConfigKey.gameGD;

        // Example: highID 0 with name "ab" and score 120 adds &ID=ab&SC=120; with no entry, the
        // query carries ID=MAGMA and SC=0.
        if (highID >= 0 && highName[highID].length() > 0)
        {
            strURL += "&ID=" + encode(highName[highID]);
            strURL += "&SC=" + highScore[highID];
        }
        else
        {
            strURL += "&ID=MAGMA&SC=0";
        }
        HttpConnection hpc = null;
        try
        {
            // The third argument asks for timeout exceptions, which go to the catch below.
            hpc = (HttpConnection)
                                 Connector.open(strURL, Connector.READ_WRITE,
                true);
            if (strMobile.length() > 0)
            {
                hpc.setRequestProperty("MKMOBILE", strMobile);
            }

            //读取数据前先发送请求
            int nCode = hpc.getResponseCode();

            // On a non-200 reply the arrays keep their earlier contents, and an nOffLine of 0
            // stops scrolling.
            if (nCode != HttpConnection.HTTP_OK)
            {
                bConnect = false;
                nOffLine = 0;
                hpc.close();
            }
            else
            {
                bConnect = true;
                //得到自己最好成绩
                bestID = hpc.getHeaderFieldInt("MK-NO", 0);
                bestScore = hpc.getHeaderFieldInt("MK-SCORE", 0);

                //得到总排行信息
                nNum = hpc.getHeaderFieldInt("MK-TN", 0);
                // Capped at 10 because highName and highScore have ten slots.
                if (nNum > 10)
                {
                    nNum = 10;
                }
                for (int i = 0; i < nNum; i++)
                {
                    // Header names use the 1-based rank, so rank 3 reads MK-T3ID and MK-T3. A
                    // missing name header gives null, and showNetwork then ends the list there.
                    highName[i] = hpc.getHeaderField(
                        "MK-T" + (i + 1) + "ID");
                    highScore[i] = hpc.getHeaderFieldInt("MK-T" + (i + 1), 0);
                }

                //得到当日排行信息
                nDayID = hpc.getHeaderFieldInt("MK-NO5", 0);
                // Capped at 10 for the same reason, because dayName and dayScore have ten slots.
                nDayNum = hpc.getHeaderFieldInt("MK-T5N", 0);
                if (nDayNum > 10)
                {
                    nDayNum = 10;
                }
                for (int i = 0; i < nDayNum; i++)
                {
                    // Daily rank 2 reads MK-T52ID and MK-T52.
                    dayName[i] = hpc.getHeaderField("MK-T5" + (i + 1) + "ID");
                    dayScore[i] = hpc.getHeaderFieldInt("MK-T5" + (i + 1), 0);
                }

                hpc.close();
                //重新计算行数
                nOffLine = nNum + nDayNum - (getHeight() / (font.getHeight() + 1));
                if (nNum > 0)
                {
                    nOffLine += 2;
                }
                if (nDayNum > 0)
                {
                    nOffLine += 2;
                }
                if (nDayID > 0)
                {
                    nOffLine += 2;
                }
                if (bestID > 0)
                {
                    nOffLine += 2;
                }
                if (nOffLine < 0)
                {
                    nOffLine = 0;
                }
            }
        }
        catch (Exception e)
        {
            //异常
            bConnect = false;
            // Any exception, including a timeout, ends up here with bConnect false, so the failure
            // message is drawn.
            nOffLine = 0;
            close(hpc);
        }
    }

    /**
     * Closes a connection that a failed request left open.
     */
    static void close(HttpConnection hpc)
    {
        try
        {
            if (hpc != null)
            {
                hpc.close();
            }
        }
        catch (Exception e)
        {}
    }

    /**
     * Percent-encodes a query value as UTF-8 bytes; ASCII letters and digits stay as they are.
     */
    static String encode(String s)
    {
        StringBuffer sb = new StringBuffer();
        try
        {
            byte b[] = s.getBytes("UTF-8");
            for (int i = 0; i < b.length; i++)
            {
                // Masking turns the signed byte into 0 to 255. Example: a space, byte 32, becomes
                // %20, where the two hex digits are its high and low four bits.
                int c = b[i] & 0xff;
                if ((c >= 65 && c <= 90) || (c >= 97 && c <= 122) || (c >= 48 && c <= 57))
                {
                    sb.append((char) c);
                }
                else
                {
                    sb.append('%').append("0123456789ABCDEF".charAt(c >> 4))
                        .append("0123456789ABCDEF".charAt(c & 15));
                }
            }
        }
        catch (Exception e)
        {}
        // An encoding failure happens before any byte is appended, so the result is then empty.
        return sb.toString();
    }

    /**
     * Rows start at index nOffset below a fixed title and column header, and drawing stops once a
     * row reaches the bottom edge.
     */
    private void showLocal(Graphics g)
    {
        int wx = getWidth();
        int wy = getHeight();
        // Example: a width of 128 gives ix1 = 51 and ix2 = 51 + 38 + 10 = 99.
        int ix1 = wx * 2 / 5;
        int ix2 = ix1 + (wx - ix1) / 2 + 10;
        int dy = font.getHeight() + 1;
        int iy = dy;
        g.setColor(0xffffff);
        g.fillRect(0, 0, wx, wy);
        g.setColor(0);
        g.setFont(font);
        g.drawString("本地排行榜", 2, 1, Graphics.TOP | Graphics.LEFT);

        int color[] =
            new int[]
            {
            0xEFEFFF, 0xFFFFEF};

        g.setColor(0xA6E6FF);
        g.fillRect(0, iy, wx, dy);
        g.setColor(0);
        g.drawString("姓名", 4, iy, Graphics.TOP | Graphics.LEFT);
        g.drawString("积分", ix1, iy + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString("排名", ix2, iy + 1, Graphics.TOP | Graphics.LEFT);
        iy += dy;

        for (int i = nOffset; i < nNum; i++)
        {
            // Row backgrounds alternate between the two colors by index.
            int cc = color[i % 2];
            int cc1 = 0x000000;

            g.setColor(cc);
            g.fillRect(0, iy, wx, dy);
            g.setColor(cc1);
            g.drawString(highName[i], 4, iy + 1,
                         Graphics.TOP | Graphics.LEFT);
            g.setColor(cc);
            // Repaints the score and rank area over the row, which cuts a long name off at ix1 -
            // 2.
            g.fillRect(ix1 - 2, iy, wx - ix1 + 2, dy);
            g.setColor(cc1);
            g.drawString(String.valueOf(highScore[i]), ix1, iy + 1,
                         Graphics.TOP | Graphics.LEFT);
            // The rank shown is the 1-based index, so rows keep their numbers when scrolled.
            g.drawString(String.valueOf(i + 1), ix2, iy + 1,
                         Graphics.TOP | Graphics.LEFT);
            iy += dy;
            if (iy >= wy)
            {
                break;
            }
        }

    }

    /**
     * Also drives the online state machine: in the setup state it starts the Runman instead of
     * drawing.
     */
    private void showNetwork(Graphics g)
    {
        int wx = getWidth();
        int wy = getHeight();
        g.setFont(font);
        switch (nStatus)
        {
            case setup:
                // Happens on the first paint only; nStatus moves on at once, so later paints draw
                // the waiting text.
                run.start();
                nStatus = connecting;
                repaint();
                break;
            case connecting:
                g.setColor(0xffffff);
                g.fillRect(0, 0, wx, wy);
                g.setColor(0);
                g.drawString("正在接入网络", 4, 2, Graphics.TOP | Graphics.LEFT);
                g.drawString("请等待...", 4, 18, Graphics.TOP | Graphics.LEFT);
                break;
            default:
                g.setColor(0xffffff);
                g.fillRect(0, 0, wx, wy);
                if (bConnect == false)
                {
                    g.setColor(0xff0000);
                    g.drawString("连接网络失败!", 4, 4,
                                 Graphics.TOP | Graphics.LEFT);
                    break;
                }
                int ix1 = wx * 2 / 5;
                int ix2 = ix1 + (wx - ix1) / 2 + 10;
                int dy = font.getHeight() + 1;
                // Unlike showLocal, scrolling moves every line up by nOffset row heights, the
                // title included.
                int iy = -nOffset * dy;
                g.setColor(0);
                g.drawString("全国排行榜", 2, iy + 1, Graphics.TOP | Graphics.LEFT);
                iy += dy;

                // The third color is used for highlighted rows.
                int color[] =
                    new int[]
                    {
                    0xEFEFFF, 0xFFFFEF, 0x1F2F4F};

                g.setColor(0xA6E6FF);
                g.fillRect(0, iy, wx, dy);
                g.setColor(0);
                g.drawString("姓名", 4, iy, Graphics.TOP | Graphics.LEFT);
                g.drawString("积分", ix1, iy + 1, Graphics.TOP | Graphics.LEFT);
                g.drawString("排名", ix2, iy + 1, Graphics.TOP | Graphics.LEFT);
                iy += dy;

                if (nNum > 0)
                {
                    g.drawString("总排行前" + nNum + "名", 4, iy + 1,
                        Graphics.TOP | Graphics.LEFT);
                    iy += dy;
                }
                //显示总排行榜信息
                for (int i = 0; i < nNum; i++)
                {
                    int cc = color[i % 2];
                    int cc1 = 0x000000;
                    // A null name, which comes from a missing header, ends the list early.
                    if (highName[i] == null)
                    {
                        break;
                    }
                    // A name that starts with '*' is drawn in white on the dark third color.
                    if (highName[i].length() > 0 && highName[i].charAt(0) == '*')
                    {
                        cc = color[2];
                        cc1 = 0xFFFFFF;
                    }
                    g.setColor(cc);
                    g.fillRect(0, iy, wx, dy);
                    g.setColor(cc1);
                    g.drawString(highName[i], 4, iy + 1,
                                 Graphics.TOP | Graphics.LEFT);
                    g.setColor(cc);
                    g.fillRect(ix1 - 2, iy, wx - ix1 + 2, dy);
                    g.setColor(cc1);
                    g.drawString(String.valueOf(highScore[i]), ix1, iy + 1,
                                 Graphics.TOP | Graphics.LEFT);
                    g.drawString(String.valueOf(i + 1), ix2, iy + 1,
                                 Graphics.TOP | Graphics.LEFT);
                    iy += dy;
                    // Reaching the bottom here returns, so nothing below this point is drawn.
                    if (iy >= wy)
                    {
                        return;
                    }
                }
                //显示当天排行榜信息
                if (nDayNum > 0)
                {
                    g.setColor(0);
                    g.drawString("当日排行前" + nDayNum + "名", 4, iy + 1,
                        Graphics.TOP | Graphics.LEFT);
                    iy += dy;
                    for (int i = 0; i < nDayNum; i++)
                    {
                        int cc = color[i % 2];
                        int cc1 = 0x000000;
                        if (dayName[i] == null)
                        {
                            break;
                        }
                        if (dayName[i].length() > 0 && dayName[i].charAt(0) == '*')
                        {
                            cc = color[2];
                            cc1 = 0xFFFFFF;
                        }
                        g.setColor(cc);
                        g.fillRect(0, iy, wx, dy);
                        g.setColor(cc1);
                        g.drawString(dayName[i], 4, iy + 1,
                                     Graphics.TOP | Graphics.LEFT);
                        g.setColor(cc);
                        g.fillRect(ix1 - 2, iy, wx - ix1 + 2, dy);
                        g.setColor(cc1);
                        g.drawString(String.valueOf(dayScore[i]), ix1, iy + 1,
                                     Graphics.TOP | Graphics.LEFT);
                        g.drawString(String.valueOf(i + 1), ix2, iy + 1,
                                     Graphics.TOP | Graphics.LEFT);
                        iy += dy;
                        if (iy >= wy)
                        {
                            // This uses break rather than return, so the divider and summary are
                            // still drawn, below the visible area.
                            break;
                        }
                    }
                }

                // Leaves one pixel on each side of the divider line.
                iy++;
                g.setColor(0);
                g.drawLine(0, iy, wx, iy);
                iy++;

                //显示本次成绩与排名
                if (nDayID > 0 && nDayScore > 0)
                {
                    // nDayScore comes from the local entry set in setData and is shown with the
                    // server's daily rank, MK-NO5.
                    g.drawString("本次成绩:" + nDayScore, 4,
                                 iy + 1, Graphics.TOP | Graphics.LEFT);
                    iy += dy;
                    g.drawString("本次排名:" + nDayID, 4,
                                 iy + 1, Graphics.TOP | Graphics.LEFT);
                    iy += dy;
                }

                //显示历史排行信息
                if (bestID > 0 && bestScore > 0)
                {
                    // The best score and rank come from the MK-SCORE and MK-NO headers.
                    g.drawString("最好成绩:" + bestScore, 4,
                                 iy + 1, Graphics.TOP | Graphics.LEFT);
                    iy += dy;
                    g.drawString("最好排名:" + bestID, 4,
                                 iy + 1, Graphics.TOP | Graphics.LEFT);
                    iy += dy;
                }

                break;
        }
    }

    protected void paint(Graphics g)
    {
        if (bNetwork == true)
        {
            showNetwork(g);
        }
        else
        {
            showLocal(g);
        }
    }

    void Up()
    {
        if (nOffset > 0)
        {
            nOffset--;
            repaint();
        }
    }

    void Down()
    {
        // Stops at nOffLine, so the last rows can scroll into view but no further.
        if (nOffset < nOffLine)
        {
            nOffset++;
            repaint();
        }

    }

    protected void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
            case KEY_UP_ARROW: //上、左
            case KEY_LEFT_ARROW:
                Up();
                return;
            case KEY_DOWN_ARROW: //下、右
            case KEY_RIGHT_ARROW:
                Down();
                return;
        }

        // Any other key leaves at once in local mode, but online only after the download is done;
        // in the setup and connecting states it is ignored.
        if (nStatus == connected || bNetwork == false)
        {
            // Returns to the screen passed to the constructor.
            ArrorMid.getDisplay().setCurrent(backScr);
        }
    }

}
