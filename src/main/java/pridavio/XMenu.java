/*
 * A pop-up text menu sized from its longest entry and drawn with its bottom edge just above a
 * given point. doKey maps keys to actions: LSOFT toggles it, UP and DOWN move a wrapping selection
 * while it is shown, FIRE closes it and returns the choice, and RSOFT closes it and drops the
 * choice. drawMenu paints nothing while it is hidden.
 */
package pridavio;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class XMenu {
	private Image stImg;
	private Font  font;
	private int nSelect    = 0;
	private int posx,posy;
	private int nWidth     = 100;
	private int nHeight    = 100;
	private boolean bShow  = false;
	private String[] strMenu = null;
	
	public XMenu(String[] str,int x,int y) throws Exception {
		strMenu = str;
		stImg   = Image.createImage("/ms.png");
		font    = Font.getFont(Font.FACE_SYSTEM,0,Font.SIZE_SMALL);
		int nMax = 0;
		for(int i=0;i<str.length;i++)
		{
			if(nMax < str[i].length()) {nMax = str[i].length();}
		}
		// Leaves room for the marker image at posx+4 and the text at posx+14.
		nWidth  = nMax*font.getHeight()+24;
		nHeight = (font.getHeight()+2) * str.length+2;
		
		posx = x;
		// E.g. font height 12 and 3 entries give nHeight (14)*3+2=44; with y=200, posy is 154.
		posy =y - nHeight-2;
	}
	void drawMenu(Graphics g) {
		if(!bShow) return;	
		g.setColor(0x6f6f6f);
		// A grey box 2 pixels down and right acts as a drop shadow.
		g.fillRect(posx+2, posy+2,nWidth,nHeight);
		g.setColor(0xffffef);
		g.fillRect(posx, posy,nWidth,nHeight);
		g.setColor(0x000000);
		g.drawRect(posx, posy,nWidth,nHeight);	
		int bx = posx+14;int by = posy+2;
		g.setFont(font);
		for(int i=0;i<strMenu.length;i++)
		{
			if(i==nSelect)
			{
				g.setColor(0x6f6f6f);
				g.fillRect(posx+3, by+1, nWidth-4,font.getHeight());
				g.setColor(0xafefff);
				g.fillRect(posx+2,by, nWidth-4,font.getHeight());
				g.drawImage(stImg, posx+4, by, Graphics.TOP | Graphics.LEFT);
				g.setColor(0x000000);
			}
			g.drawString(strMenu[i], bx,by+1, Graphics.LEFT|Graphics.TOP);
			by += (font.getHeight()+2);
		}
	}
	/**
	 * Returns -1 when the key was used, 0 when it was ignored, or the 1-based entry number when
	 * the menu closes with a choice.
	 */
	int doKey(int keyCode) {
		switch(keyCode) {
		case ConfigKey.UP:if(isShow())  {up(); return -1;} break;
		case ConfigKey.DOWN:if(isShow())  {down(); return -1;} break;
		case ConfigKey.FIRE:if(isShow())  {return show();} break;
		case ConfigKey.LSOFT:return show();
		case ConfigKey.RSOFT:if(isShow()) { show(); return -1; }break;
		}
		return 0;
	}
	int show() {
		// Closing returns the 1-based selection and opening returns -1.
		if(bShow)  { bShow = false;return nSelect+1; }
		else {bShow = true;return -1;}
	}
	boolean isShow() {return bShow;}
	void up() {
		// Moving above the first entry wraps to the last; down() wraps the other way.
		if(nSelect>0) nSelect--;
		else nSelect = strMenu.length-1;
	}
	void down() {
		if(nSelect<strMenu.length-1) nSelect++;
		else nSelect = 0;
	}
}
