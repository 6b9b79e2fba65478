/*
 * MIDlet entry point. startApp copies the "Game-IP" application property into ConfigKey.gameIP
 * when it is present, then shows StartDisp until startMain has built the game canvas. The static
 * instance lets other classes reach the Display and quit.
 */
package pridavio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ArrorMid extends MIDlet{
  static ArrorMid instance;
  static ArrorCanvas disp = null;
  private ArrorCanvas displayable=new ArrorCanvas();
  public ArrorMid()
  {
    instance = this;
  }

  public void startApp() {
    String ip = getAppProperty("Game-IP");
    if(ip != null) ConfigKey.gameIP = ip;
    // disp stays null until startMain runs, so later resumes return to the game canvas.
    if(disp == null)
    {
        Display.getDisplay(this).setCurrent(new StartDisp());
    }
  else Display.getDisplay(this).setCurrent(disp);
  }

  static Display getDisplay()
  {
     return Display.getDisplay(instance);
  }
  static void startMain()
  {
    disp = new ArrorCanvas();
    disp.readData();
    Display.getDisplay(instance).setCurrent(disp);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

  public static void quitApp()
  {
     // notifyDestroyed uses instance, so instance is cleared only after it.
     instance.destroyApp(true);
     instance.notifyDestroyed();
     instance=null;
  }


}
