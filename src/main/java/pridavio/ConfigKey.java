/*
 * A full-screen key-configuration page, plus static settings that other classes read: server
 * address, network flag and sound. setData must supply the key names and bindings before the page
 * is painted or gets keys. paint lists one row per key with its binding in brackets, then a sound
 * row. keyPressed moves the highlight, rebinds the selected key in edit mode, toggles sound, or
 * returns to the previous screen on the left soft key.
 */
package pridavio;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class ConfigKey extends FullCanvas
{
    public static final int decWidth = 128, decHeight = 128;
    /**
     * Negative key codes compared directly with keyCode in keyPressed; the soft keys are -6 (left)
     * and -7 (right).
     */
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int RSOFT = -7;
    public static final int LSOFT = -6;
    public static final int nMulti =100;
    public static String gameGD="001006";
    public static String gameIP = "203.0.113.1";
    public static String strMobile ="";
    public static boolean bNetwork = true; //network can use == true
    private MIDlet mid = null;
    private Displayable disp = null;
    private Image img;
    private short nSelect = 0;
    private short nOffset = 0;
    private String[] selectKey=null;     //户需要对应的键标志
    private String[] keyName=null; //户出示供选择的键标志
    private boolean bSelect=false;
    public static boolean bSound = true;
    private Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * mid and disp are kept so the left soft key can restore the screen shown before this one.
     * Exceptions from loading the cursor image are caught here.
     */
    public ConfigKey(MIDlet m, Displayable d)  throws Exception
    {
        mid = m;
        disp=d;
        try {
            jbInit();
        }
        catch (Exception e) {
        }
    }

    /**
     * Keeps references to both arrays, so a rebinding written in keyPressed changes the caller's
     * key array too.
     */
    boolean setData(String[] name, String[] key)
    {
        if(name.length != key.length)
        {
            return false;
        }
        keyName = name;
        selectKey = key;
        return true;
    }
    private void jbInit() throws Exception
    {
        img = Image.createImage("/ms.png");
    }
    protected void paint(Graphics g)
    {
        int cx = getWidth();
        int cy = getHeight();
        g.setColor(0x00000000);
        g.fillRect(0,0,cx,cy);

        g.setColor(0xafafaf); //背景色
        g.setFont(font);
        //底部
        int dy = font.getHeight()+1;
        // The bottom bar is one font line plus a pixel, holding the left and right soft-key
        // labels.
        g.fillRect(0,cy-dy,cx,dy);
        g.setColor(0x00000000); //字体色
	g.drawString("好啦",2,cy-dy+1,Graphics.TOP|Graphics.LEFT);
        if(bSelect)
        {
          g.drawString("完成",cx-32,cy-dy+1,Graphics.TOP|Graphics.LEFT);
        }
        else
        {
          g.drawString("修改",cx-32,cy-dy+1,Graphics.TOP|Graphics.LEFT);
        }

        //顶部
        int by=2;
        g.setColor(0x00ffffaf);
	g.drawString("键盘配置",img.getWidth(),by,Graphics.TOP|Graphics.LEFT);
        by+=dy;
        g.drawLine(0,by,cx,by);
        //按键逐个列出
        g.setColor(0x00ffffff);

        by++;
        // The bound is inclusive: index keyName.length is the extra sound row. Rows start at
        // nOffset, so scrolling drops rows off the top.
        for(int i=nOffset;i<=keyName.length;i++)
        {
            // The selected row gets a dark band with the cursor image at x 12. The colour is then
            // reset to white for its text.
            if(i==nSelect)
            {
                g.setColor(0x004f4f5f);
                g.fillRect(0,by,cx,dy);
                g.drawImage(img,12,by,Graphics.TOP|Graphics.LEFT);
                g.setColor(0x00ffffff);
            }
            if(i < keyName.length)
            {
                String strName = keyName[i] + "["+selectKey[i]+"]";
                g.drawString(strName,14+img.getWidth(),by,Graphics.TOP|Graphics.LEFT);
            }
            else //else draw audio select...
	    {
               String strName = "音效["+ (bSound ? "开" : "关") +"]";
               g.drawString(strName,14+img.getWidth(),by+1,Graphics.TOP|Graphics.LEFT);
            }
            by+=dy;
        }
    }
    protected void keyPressed(int keyCode)
    {
        switch(keyCode)
        {
            case RSOFT:
              // Index keyName.length is the sound row, where this key toggles sound instead of
              // edit mode.
              if(nSelect == keyName.length )
              {
                bSound = !bSound;
                repaint();
              }
              else
              {
                //改变键位
                bSelect = !bSelect;
                repaint();
              }
                break;
            case LSOFT:
                Display.getDisplay(mid).setCurrent(disp);
                return;
            default:
                // In edit mode every other key is stored as the new binding for the selected row,
                // including the up and down keys.
                String strName= getKeyName(keyCode).toUpperCase();
                if(bSelect)
                {
                    selectKey[nSelect] = strName;
                }
                else //选择当前行
                {
                    if(keyCode == UP)
                    {
                        nSelect--;
                        if(nSelect < 0)
                        {
                            // Wraps from the first row to the sound row, which has index
                            // selectKey.length.
                            nSelect = (short)selectKey.length;
                        }
                    }
                    else if(keyCode==DOWN)
                    {
                        nSelect++;
                        if(nSelect>selectKey.length)
                        {
                            nSelect=0;
                        }
                    }
                }
                if(nOffset>nSelect)
                {
                  nOffset = nSelect;
                }
                else
                {
                  int dy = font.getHeight()+1;
                  // dLine is the number of visible rows minus one. With a 13-pixel font and a
                  // 128-pixel screen, dy is 14 and dLine is 100 / 14 - 1 = 6, so selecting row 10
                  // from offset 0 scrolls the offset to 4.
                  int dLine = (getHeight() - dy * 2)/dy-1;
                  if(nOffset + dLine < nSelect)
                    nOffset = (short)(nSelect - dLine);
                }
                repaint();
                return;
        }
    }
}
