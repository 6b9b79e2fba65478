/*
 * Runs a single-screen arrow-shooting game on a full-screen canvas. Each call to run() advances
 * one frame: it moves the pig, the arrows, two layers of drag objects, the water and up to three
 * bombs, then repaints synchronously. A Runman built from this canvas and nStepTime holds the
 * start, running, pause and stop status that every action checks. Keys go first to the XMenu
 * through CheckMenu; any other key moves the pig or fires. resetGate builds each level's objects,
 * and a game ends through doOver or doFinish, which rank the score in a ten-entry table. readData
 * and writeData keep the key bindings, scores and settings in one record-store record.
 */
package pridavio;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class ArrorCanvas
    extends FullCanvas {
  public Random random;
  private short nStepTime = 80;
  private Runman run;
  private Image back;
  public Image waterphoto;
  public Image water2photo;
  public Image ballphoto;
  public Image badcatphoto;
  public Image badballphoto;
  public Image empty;
  public Image pigd;
  public Image bombphoto;
  public Image ball2photo;
  public Image rollphoto;
  public Bomb bomb[];
  public DragObj drag[];
  public Image catl1;
  public Image catl2;
  private Image startImg;
  private Image resumeImg;
  private Image pauseImg;
  private Image mmImg;
  private Image psImg;
  private Image ovImage;
  private XMenu menu;
  private String strRecord = "arp";
  private ConfigKey fig;
  /**
   * Key names compared with the upper-cased getKeyName of each key event: index 0 fires, 1 moves
   * up, 2 moves down; writeData saves them and readData restores them.
   */
  private String selectKey[] = {"←", "↑", "↓"};
  private String keyName[] = {"射箭", "上移动", "下移动"};
  /**
   * CheckMenu handles menu codes 1 to 6 in the same order as these labels: new game, settings,
   * help, ranking, recommend, quit.
   */
  private String strMenu[] = {"新游戏", "设置", "帮助", "排行榜", "推荐给朋友", "退出"};
  private int newScore = 0;
  private byte highID = -1; //排名小于10的高分序号,-1则不在榜上
  /**
   * Number of slots used in drag and backdrag for the current gate; every loop over those arrays
   * is bounded by this, not by the array length.
   */
  private int dragcnt = 0;
  public int arrorcnt = 1;
  public int nNewCount = 0;
  public int nAllCount = 0;
  /**
   * resetGate sets dragcnt to this plus one per gate after the first, so gate 3 gives 5 + 2 = 7
   * drags.
   */
  public int DRAGCOUNTBASE = 5;
  public static final int COUNTBASE = 15;
  /**
   * Each step/limit pair counts run() frames: nEndStep delays doOver by 20 frames after the pig is
   * eaten, nEatStep clears bEatOne after 10, nGateStep holds the gate banner for 20.
   */
  private int nEndStep = 0;
  private int nEndStepCnt = 20;
  private int nEatStep = 0;
  private int nEatStepCnt = 10;
  private int nGateStep = 0;
  private int nGateStepCnt = 20;
  private int nSuccessStep = 0;
  private int nSuccessStepCnt = 10;
  private boolean bSuccess = false;
  public int nDownCount = 0;

  private Sound ss0;
  private Sound ss1;
  /**
   * Tone-format data handed to Sound in jbInit: ss0 plays data0 and ss1 plays data1.
   */
  byte[] data0 = new byte[] {
      2, 74, 58, 64, 4, 0, 15, 28, -126, 80, 39, 2, -80, 47, 2, -80, 0};
  byte[] data1 = new byte[] {
      2, 74, 58, 64, 4, 0, 13, 28, 78, -124, 32, 66, -120, 49, 64, 0};

  public int nNowGate;
  /**
   * Kept in descending order by insertScore; highName holds the name for the same index.
   */
  int[] highScore = {
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  String[] highName = {
      "", "", "", "", "", "", "", "", "", ""};
  int[] staysiteY = {
      0, 0, 0, 0, 0};
  Pig pig;
  Arror[] arror;
  DragObj[] backdrag;
  Water water;
  /**
   * While this is set, run counts frames in nGateStep before moving to the next gate, and drawGame
   * shows the next gate number.
   */
  boolean bGateShow = false;
  /**
   * Any exception from jbInit is discarded, so fields assigned after the failing step stay null.
   */
  public ArrorCanvas() {
    try {
      jbInit();
    }
    catch (Exception e) {
    }
  }

  /**
   * Plays ss0 once at gain 240, but only when sound is enabled and neither Sound reports state 0;
   * exceptions are ignored.
   */
  void playSound0() {
    try {
      if (!ConfigKey.bSound)
        return;
      if (ss0.getState() == 0)
        return;
      if (ss1.getState() == 0)
        return;
      ss0.setGain(240);
      ss0.play(1);
    }
    catch (Exception e) {}
  }

  /**
   * Same guard as playSound0, so either sound being in state 0 also blocks this one.
   */
  void playSound1() {
    try {
      if (!ConfigKey.bSound)
        return;
      if (ss0.getState() == 0)
        return;
      if (ss1.getState() == 0)
        return;
      ss1.setGain(240);
      ss1.play(1);
    }
    catch (Exception e) {}
  }

  /**
   * Advances one frame. An eaten pig freezes everything else until game over; otherwise gate
   * timers run first, then the objects move, and serviceRepaints forces the paint to finish before
   * the next frame.
   */
  public void run() {
    if (pig != null && pig.bEat) {
      // With nEndStepCnt at 20, frames 1 to 20 only animate the pig; frame 21 resets the counter
      // and ends the game.
      if (++nEndStep > nEndStepCnt) {
        nEndStep = 0;
        doOver();
        return;
      }
      else {
        pig.run();
        this.repaint();
        this.serviceRepaints();
        return;
      }
    }
    // Before the first resetGate there is no pig and no gate objects, so a frame does nothing.
    if (pig == null) {
      return;
    }
    if (pig != null && pig.bEatOne) {
      // The eat flag set on the pig stays on for nEatStepCnt frames, then is cleared here.
      if (++nEatStep > nEatStepCnt) {
        nEatStep = 0;
        pig.bEatOne = false;
      }
    }

    if (bSuccess) {
      if (++nSuccessStep > nSuccessStepCnt) {
      }
      else {
        doFinish();
      }
    }

    if (bGateShow) {
      // When the banner time runs out the gate advances; going past gate 7 sets bSuccess instead
      // of building another gate, and the frame returns before any object moves.
      if (++nGateStep > nGateStepCnt) {
        nNowGate++;
        if (nNowGate > 7) {
          bGateShow = false;
          bSuccess = true;
          return;
        }
        nGateStep = 0;
        resetGate(nNowGate);
        bGateShow = false;
      }
    }
    runArror(arror);
    runDrag(drag);

    // Any drag in ENDS gets a companion in backdrag at the same index, but only if that slot
    // is empty.
    for (int i = 0; i < dragcnt; i++) {
      if (drag[i] != null && drag[i].aspect == DragObj.ENDS) {
        if (backdrag[i] == null) {
          GenNewDrag(i);
        }
      }
    }
    if (backdrag != null) {
      runDrag(backdrag);
    }

    if (pig != null) {
      pig.run();
    }

    if (water != null) {
      water.run();
    }

    // Three slots, matching the array made in jbInit and the loop in doBomb.
    if (bomb != null) {
      for (int i = 0; i < 3; i++) {
        if (bomb[i] != null && bomb[i].bValid) {
          bomb[i].run();
        }
      }
    }
    this.repaint();
    this.serviceRepaints();
    return;
  }

  /**
   * Loads the sounds, the config screen, all images and the menu, and sets gate 1. The pig,
   * arrows, drags and water stay null until resetGate runs from doStart.
   */
  private void jbInit() throws Exception {
    ss0 = new Sound(data0, Sound.FORMAT_TONE);
    ss1 = new Sound(data1, Sound.FORMAT_TONE);
    fig = new ConfigKey(ArrorMid.instance, this);
    back = Image.createImage("/back.png");
    waterphoto = Image.createImage("/water.png");
    water2photo = Image.createImage("/water2.png");
    ballphoto = Image.createImage("/ball.png");
    badballphoto = Image.createImage("/badball.png");
    badcatphoto = Image.createImage("/badcat.png");
    rollphoto = Image.createImage("/fd.png");
    ball2photo = Image.createImage("/ball2.png");
    bombphoto = Image.createImage("/bomb.png");
    empty = Image.createImage("/pige.png");
    pigd = Image.createImage("/pigd.png");
    ovImage = Image.createImage("/ov.png");
    catl1 = Image.createImage("/catl1.png");
    catl2 = Image.createImage("/catl2.png");
    psImg = Image.createImage("/pus.png");
    nNowGate = 1;

    run = new Runman(this, nStepTime);
    bomb = new Bomb[3];
    // The menu is anchored at x 1 and the bottom row of the screen.
    menu = new XMenu(strMenu, 1, this.getHeight() - 1);
    startImg = Image.createImage("/pl.png");
    pauseImg = Image.createImage("/ps.png");
    resumeImg = Image.createImage("/rs.png");

    mmImg = Image.createImage("/mm.png");
  }

  /**
   * Draws every non-null slot up to dragcnt, mirrored through DirectGraphics when bFlip is set,
   * otherwise drawn plainly.
   */
  private void drawDrag(DragObj drag[], Graphics g) {
    if (drag == null) {
      return;
    }
    for (int i = 0; i < dragcnt; i++) {
      if (drag[i] == null) {
        continue;
      }
      if (drag[i].bFlip) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.drawImage(drag[i].show, drag[i].siteX, drag[i].siteY, Graphics.TOP |
                     Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
      }
      else {
        g.drawImage(drag[i].show, drag[i].siteX, drag[i].siteY, Graphics.TOP |
                    Graphics.LEFT);
      }

      // A drag in DOWN also draws the head image, overlapping the top of the body by 2 pixels.
      if (drag[i].aspect == DragObj.DOWN) {
        if (drag[i].headshow != null) {
          g.drawImage(drag[i].headshow, drag[i].siteX + 2,
                      drag[i].siteY - drag[i].headshow.getHeight() + 2,
                      Graphics.TOP | Graphics.LEFT);
        }
      }
    }
  }

  private void drawArror(Arror arror[], Graphics g) {
    if (arror == null) {
      return;
    }
    for (int i = 0; i < arrorcnt; i++) {
      if (arror[i] == null || !arror[i].bValid) {
        continue;
      }

      g.drawImage(arror[i].show, arror[i].siteX, arror[i].siteY,
                  Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Two passes: every non-null slot whose bValid is false is reset first, then every non-null slot
   * runs. A finished drag therefore restarts and takes its first step in the same frame.
   */
  private void runDrag(DragObj vctDrag[]) {
    if (vctDrag != null) {
      for (int i = 0; i < dragcnt; i++) {
        if (vctDrag[i] == null || vctDrag[i].bValid)
          continue;
        vctDrag[i].reset(this);
      }
      for (int i = 0; i < dragcnt; i++) {
        if (vctDrag[i] == null)
          continue;
        vctDrag[i].run();
      }
    }
  }

  /**
   * Only valid arrows run; an invalid arrow stays idle until keyPressed resets it.
   */
  private void runArror(Arror vctArror[]) {
    if (vctArror != null) {
      for (int i = 0; i < arrorcnt; i++) {
        if (vctArror[i] == null || !vctArror[i].bValid) {
          continue;
        }
        vctArror[i].run();
      }
    }
  }

  /**
   * Allowed only when the runner accepts START. It resets the score, health to 3 and the gate
   * to 1 before starting.
   */
  private void doStart() {
    if (!run.canDO(Runman.START)) {
      return;
    }
    highID = -1;
    newScore = 0;
    nNowGate = 1;
    // resetGate creates the pig on the first start, so the health and score below must be set
    // after it.
    resetGate(nNowGate);
    pig.nHealth = 3;
    pig.score = 0;
    nDownCount = 0;
    run.start();
    this.repaint();
  }

  /**
   * Uses the first slot that is empty or no longer valid; if all three bombs are active the
   * request is dropped. Example: slot 0 active, slot 1 null gives a new Bomb in slot 1 at (x, y).
   */
  public void doBomb(int x, int y) {
    for (int i = 0; i < 3; i++) {
      if (bomb[i] == null) {
        bomb[i] = new Bomb(this);
        bomb[i].reset(x, y);
        bomb[i].bSleep = false;
        break;
      }
      else if (!bomb[i].bValid) {
        bomb[i].reset(x, y);
        bomb[i].bSleep = false;
        break;
      }
    }
  }

  private void doStop() {
    if (!run.canDO(Runman.STOP)) {
      return;
    }
    run.stop();
  }

  void doPause() {
    if (!run.canDO(Runman.PAUSE)) {
      return;
    }
    run.pause();
  }

  /**
   * Stops the runner and takes the pig's score. If insertScore gives a rank and the score is
   * positive, the name screen opens; its setName call fills the name and saves.
   */
  private void doOver() {
    run.stop();
    if (pig != null) {
      newScore = pig.score;
    }
    highID = insertScore(newScore);
    if (highID < 0 || newScore <= 0) {
      ;
    }
    else {
      highScore[highID] = newScore;
      NameGet ng = new NameGet(this, highName[highID],
                               ConfigKey.strMobile, newScore, ConfigKey.bNetwork);
      ArrorMid.getDisplay().setCurrent(ng);
    }
    this.repaint();
  }

  /**
   * Same ranking steps as doOver, used when the last gate is passed.
   */
  private void doFinish() {
    run.stop();
    if (pig != null) {
      newScore = pig.score;
    }
    highID = insertScore(newScore);
    if (highID < 0 || newScore <= 0) {
      ;
    }
    else {
      highScore[highID] = newScore;
      NameGet ng = new NameGet(this, highName[highID],
                               ConfigKey.strMobile, newScore, ConfigKey.bNetwork);
      ArrorMid.getDisplay().setCurrent(ng);
    }
    this.repaint();
  }

  private void doHelp() {
    Alert alert = new Alert("帮助",
                            "皮皮抓住了一群小歪歪玩起了射箭游戏，小心小歪歪们也会反抗哦。\n左键发射长箭，上下键上下移动。通过设置可以改变键盘操作方式。 \n如果您有什么建议，请发送短信至00000，感谢您的使用。",
                            null,
                            AlertType.CONFIRMATION);
    // With a FOREVER timeout the alert stays until the user dismisses it.
    alert.setTimeout(Alert.FOREVER);
    ArrorMid.getDisplay().setCurrent(alert);

  }

  private void doConfig() {
    // Hands the config screen the labels and the same selectKey array the key handlers read.
    fig.setData(keyName, selectKey);
    ArrorMid.getDisplay().setCurrent(fig);
  }

  void doScore() {
    Topten t = new Topten(this);
    // Hands the ranking screen both arrays, the latest rank (-1 when none) and the network
    // settings.
    t.setData(highName, highScore, highID, ConfigKey.bNetwork,
              ConfigKey.strMobile);
    ArrorMid.getDisplay().setCurrent(t);
  }

  private void doContinue() {
    if (!run.canDO(Runman.RESUME)) {
      return;
    }
    run.resume();
    this.repaint();
  }

  /**
   * Walks the descending table to the first score the new one is not below, shifts that entry and
   * all lower ones down one place (dropping the tenth), and returns the free index, or -1 if the
   * score is below all ten. Example: {50, 40, 30, 0...} with score 40 returns 1 and moves 40 and
   * 30 to indexes 2 and 3, so ties rank above older entries. The caller writes the score itself.
   */
  private byte insertScore(int nScore) {
    byte i = 0;
    while (i < 10) {
      if (nScore < highScore[i]) {
        i++;
      }
      else {
        for (int j = 9; j > i; j--) {
          highScore[j] = highScore[j - 1];
          highName[j] = highName[j - 1];
        }
        highName[i] = new String(highName[i]);
        return i;
      }
    }
    return -1;
  }

  /**
   * Paint order decides overlap: background, pig base image, pig and rope, arrows, back drags,
   * water, bombs, then front drags on top, followed by the game-over overlay, gate banner and
   * score.
   */
  private void drawGame(Graphics g) {
    int width, height;
    // After the last gate only the background and the completion text are drawn.
    if (bSuccess) {
      width = this.getWidth();
      g.drawImage(back, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.setColor(0x000000);
      g.drawString("过完全部关!", width / 2 - 33, pig.height / 2 - 6,
                   Graphics.TOP | Graphics.LEFT);
      return;
    }
    g.drawImage(back, 0, 0, Graphics.TOP | Graphics.LEFT);

    if (pig != null) {
      if (pig.bEat) {
        g.drawImage(empty, pig.emptySiteX, pig.emptySiteY - 15, Graphics.TOP | Graphics.LEFT);
      }
      else {
        g.drawImage(empty, pig.siteX, pig.siteY - 15, Graphics.TOP | Graphics.LEFT);
      }
    }

    if (pig != null && !pig.bEat) {
      g.drawImage(pig.show, pig.siteX + 2, pig.siteY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(pig.roll, pig.siteX + 8, 10, Graphics.TOP | Graphics.LEFT);
      g.setColor(0xFFFFFF);
      // The rope runs from the middle of the roll image at y 10 down to 15 pixels above the pig.
      g.drawLine(pig.siteX + 8, 10 + pig.roll.getHeight() / 2 + 2,
                 pig.siteX + 8, pig.siteY - 15);
    }

    drawArror(arror, g);

    drawDrag(backdrag, g);

    if (water != null && water.bShow) {
      g.drawImage(water.show, water.siteX, water.siteY,
                  Graphics.TOP | Graphics.LEFT);
    }
    for (int i = 0; i < 3; i++) {
      if (bomb[i] == null || !bomb[i].bValid) {
        continue;
      }
      g.drawImage(bomb[i].show, bomb[i].siteX, bomb[i].siteY,
                  Graphics.TOP | Graphics.LEFT);
    }
    drawDrag(drag, g);

    // Once the pig is eaten, both drag arrays are emptied here during painting, so later frames
    // neither draw nor run any drag.
    if (pig != null && pig.bEat) {
      for (int i = 0; i < dragcnt; i++) {
        if (drag[i] != null) {
          drag[i] = null;
        }
      }
      for (int i = 0; i < dragcnt; i++) {
        if (backdrag[i] != null) {
          backdrag[i] = null;
        }
      }
      g.drawImage(pigd, pig.siteX, pig.siteY, 0);
      g.drawImage(pig.roll, pig.emptySiteX + 8, 10, Graphics.TOP | Graphics.LEFT);
      g.setColor(0xFFFFFF);
      g.drawLine(pig.emptySiteX + 8, 10 + pig.roll.getHeight() / 2 + 2,
                 pig.emptySiteX + 8, pig.emptySiteY + 2);
      g.drawImage(ovImage, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
    }

    if (bGateShow) {
      height = this.getHeight();
      g.setColor(0xff0000);
      String gate = "等级: ";
      // Shows nNowGate + 1 because run increments nNowGate only when the banner time ends.
      gate += (nNowGate + 1) + "";
      g.drawString(gate, 33, height / 2 - 6,
                   Graphics.TOP | Graphics.LEFT);
    }

    drawScore(g);
  }

  /**
   * STOP shows the start icon, RUNNING the pause icon, and PAUSE the start icon plus the centred
   * paused image.
   */
  void drawStatus(Graphics g) {
    int bx, by;
    bx = this.getWidth() - 12;
    by = this.getHeight() - 1;
    // While the menu is open the resume icon replaces the status icon.
    if (menu.isShow()) {
      g.drawImage(resumeImg, bx, by, Graphics.LEFT | Graphics.BOTTOM);
    }
    else {
      switch (run.getStatus()) {
        case Runman.STOP:
          g.drawImage(startImg, bx, by, Graphics.LEFT | Graphics.BOTTOM);
          break;
        case Runman.RUNNING:
          g.drawImage(pauseImg, bx, by, Graphics.LEFT | Graphics.BOTTOM);
          break;
        case Runman.PAUSE:
          g.drawImage(startImg, bx, by, Graphics.LEFT | Graphics.BOTTOM);
          g.drawImage(psImg, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Health bar: a 19x5 outline with one 5x3 block per health point at 6-pixel steps, coloured by
   * health (1 red, 2 yellow, 3 green). nHealth must be 1 to 3 to index color. Example: health 2
   * draws yellow blocks at x and x + 6.
   */
  protected void drawScore(Graphics g) {
    int color[] = {
        0xff0000, 0xffff00, 0x00ff00};
    g.setColor(0xff0000);
    if (pig != null && !pig.bEat) {
      g.setColor(0xffffff);
      int x, y;
      y = pig.siteY - 5;
      x = pig.siteX + 18;
      g.drawRect(x - 1, y - 1, 19, 5);
      g.setColor(color[pig.nHealth - 1]);
      for (int i = 0; i < pig.nHealth; i++) {
        g.fillRect(x + i * 6, y, 5, 3);
      }
      g.setColor(0xaaaaaa);
      g.drawString(pig.score + "", pig.siteX - 30, 1,
                   Graphics.TOP | Graphics.LEFT);
      g.setColor(0xffff00);
      g.drawString(nNowGate + "", 150, 1,
                   Graphics.TOP | Graphics.LEFT);
    }
  }

  protected void paint(Graphics g) {
    drawGame(g);
    // Any exception in the menu, status or icon drawing is discarded, so the frame stays partly
    // drawn.
    try {
      drawGame(g);
      menu.drawMenu(g);
      drawStatus(g);
      if (!menu.isShow()) {
        g.drawImage(mmImg, 3, this.getHeight() - 1, Graphics.LEFT | Graphics.BOTTOM);
      }
    }
    catch (Exception e) {}
  }

  /**
   * Opens or creates the store and reads the first record with a positive size, in the order
   * writeData writes: key names, ten name and score pairs, sound flag, network flag, mobile
   * string. On an exception, values read so far stay changed and the store is closed.
   */
  void readData() {
    RecordStore rs = null;
    byte[] data;
    try {
      rs = RecordStore.openRecordStore(strRecord, true);
      for (int i = 1; i < rs.getNextRecordID(); i++) {
        if (rs.getRecordSize(i) > 0) {
          data = rs.getRecord(i);
          if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data, 0,
                data.length);
            DataInputStream dis = new DataInputStream(bais);
            for (int j = 0; j < selectKey.length; j++) {
              selectKey[j] = dis.readUTF();
            }
            for (int j = 0; j < 10; j++) {
              highName[j] = dis.readUTF();
              highScore[j] = dis.readInt();
            }
            ConfigKey.bSound = dis.readBoolean();
            ConfigKey.bNetwork = dis.readBoolean();
            ConfigKey.strMobile = dis.readUTF();
            bais.close();
            dis.close();
            break;
          }
        }
      }
      rs.closeRecordStore();
    }
    catch (Exception e) {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Writes the same field order readData expects. It overwrites every non-empty record, or adds
   * one if none exists; any exception is discarded.
   */
  void writeData() {
    RecordStore rs = null;
    byte[] data;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      for (int i = 0; i < selectKey.length; i++) {
        dos.writeUTF(selectKey[i]);
      }
      for (int i = 0; i < 10; i++) {
        dos.writeUTF(highName[i]);
        dos.writeInt(highScore[i]);
      }
      dos.writeBoolean(ConfigKey.bSound);
      dos.writeBoolean(ConfigKey.bNetwork);
      dos.writeUTF(ConfigKey.strMobile);
      baos.close();
      dos.close();
      data = baos.toByteArray();
      rs = RecordStore.openRecordStore(strRecord, true);
      boolean bExist = false;
      for (int i = 1; i < rs.getNextRecordID(); i++) {
        if (rs.getRecordSize(i) > 0) {
          bExist = true;
          rs.setRecord(i, data, 0, data.length);
        }
      }
      if (!bExist) {
        rs.addRecord(data, 0, data.length);
      }
      rs.closeRecordStore();
    }
    catch (Exception e) {
    }
  }

  /**
   * Pauses when the canvas is hidden, if the runner allows PAUSE.
   */
  protected void hideNotify() {
    doPause();
  }

  /**
   * Builds a gate from scratch. Gate 3 gives nAllCount 15 + 20 = 35 and dragcnt 5 + 2 = 7. The pig
   * is reused through reset after the first gate; the arrows, drags, back drags and water are
   * recreated each time.
   */
  private void resetGate(int nGate) {
    bSuccess = false;
    nDownCount = 0;

    playSound0();
    nAllCount = COUNTBASE + (nGate - 1) * 10;
    dragcnt = DRAGCOUNTBASE + (nGate - 1) * 1;
    if (pig == null) {
      pig = new Pig(this);
    }
    else {
      pig.reset();
    }

    // Only one arrow exists, and it starts invalid until the fire key resets it.
    arrorcnt = 1;
    arror = new Arror[arrorcnt];
    drag = new DragObj[dragcnt];
    backdrag = new DragObj[dragcnt];
    for (int i = 0; i < dragcnt; i++) {
      backdrag[i] = null;
    }
    for (int i = 0; i < arrorcnt; i++) {
      arror[i] = new Arror(this);
      arror[i].bValid = false;
    }
    water = new Water(this);

    water.nSleepCnt = 2;
    water.bSleep = true;

    // A fresh time-seeded Random is made for each gate; GenNewDrag also uses it, so resetGate must
    // run before GenNewDrag.
    random = new Random(System.currentTimeMillis());
    for (int i = 0; i < dragcnt; i++) {
      drag[i] = new DragObj(this);
      // Each drag starts asleep with a sleep count of the random value modulo 15 and an x position
      // modulo 40.
      int cnt = Math.abs(random.nextInt() + i);
      cnt = cnt % 15;
      drag[i].nSleepCnt = cnt;
      cnt = Math.abs(random.nextInt() + i);
      drag[i].siteX = cnt % 40;
      drag[i].bSleep = true;
    }

    for (int i = 0; i < 5; i++)
      staysiteY[i] = 0;

    nNewCount += dragcnt;
  }

  /**
   * Fills only an empty backdrag slot, with the same random sleep and x setup as resetGate; an
   * occupied slot is left alone.
   */
  public void GenNewDrag(int i) {
    if (backdrag[i] == null) {
      backdrag[i] = new DragObj(this);
      int cnt = Math.abs(random.nextInt() + i);
      cnt = cnt % 15;
      backdrag[i].nSleepCnt = cnt;
      cnt = Math.abs(random.nextInt() + i);
      backdrag[i].siteX = cnt % 40;
      backdrag[i].bSleep = true;
    }
    else {
      return;
    }
  }

  /**
   * The menu sees every key first; a non-zero code means an item was chosen. Returning true makes
   * keyPressed skip game keys.
   */
  private boolean CheckMenu(int keyCode) {
    int nCode = menu.doKey(keyCode);
    if (nCode != 0) {
      switch (nCode) {
        case 1:
          if (run.canDO(Runman.STOP)) {
            doStop();
            //等待约100毫秒,让游戏线程停下
            long t1 = System.currentTimeMillis();
            long t2 = t1;

            while (t1 + 100 > t2) {
              t2 = System.currentTimeMillis();
            }
          }
          // doStart still checks that the runner now accepts START.
          doStart();
          break;
        case 2:
          doConfig();
          break;
        case 3:
          doHelp();
          break;
        case 4:
          doScore();
          break;
        case 5:
          PostPage p = new PostPage(this);
          ArrorMid.getDisplay().setCurrent(p);
          break;
        case 6:
          // Saves before quitting so the bindings and scores survive.
          writeData();
          ArrorMid.quitApp();
          break;
        default:
          break;
      }
      return true;
    }
    // The right soft key toggles between start, pause and resume depending on the runner status.
    switch (keyCode) {
      // The right soft key works even with no menu item chosen, as start, pause or resume
      // depending on the runner status.
      case ConfigKey.RSOFT:
        switch (run.getStatus()) {
          case Runman.STOP:
            doStart();
            return true;
          case Runman.RUNNING:
            doPause();
            return true;
          case Runman.PAUSE:
            doContinue();
            return true;
          default:
            return false;
        }
      default:
        break;
    }
    return false;
  }

  /**
   * Releasing the up or down key stops that movement, using the same codes 3 and 4 that keyPressed
   * passes to direct.
   */
  protected void keyReleased(int keyCode) {
    if (menu.isShow()) {
      return;
    }

    if (run.getStatus() == Runman.RUNNING && !menu.isShow()) {
      String strName = this.getKeyName(keyCode).toUpperCase();
      if (strName.equals(selectKey[1])) {
        pig.stopAction(3);
      }
      else if (strName.equals(selectKey[2])) {
        pig.stopAction(4);
      }
    }
    return;
  }

  protected void keyPressed(int keyCode) {
    if (CheckMenu(keyCode)) {
      this.repaint();
      this.serviceRepaints();
      return;
    }

    if (run.getStatus() == Runman.RUNNING && !menu.isShow()) {
      String strName = this.getKeyName(keyCode).toUpperCase();
      if (strName.equals(selectKey[1])) {
        pig.direct(3);
      }
      else if (strName.equals(selectKey[2])) {
        pig.direct(4);
      }
      else if (strName.equals(selectKey[0])) {
        // The fire key spends a water charge first, sending water up-left from the pig's height.
        // Only when nCab is zero does it reset the first idle arrow, so a second arrow waits until
        // the first is no longer valid.
        if (pig.nCab > 0) {
          pig.nCab--;
          water.bShow = true;
          water.siteY = pig.siteY;
          water.aspect = Water.LEFTUP;
          water.showstep = 10;
          playSound0();
        }
        else {
          for (int i = 0; i < arrorcnt; i++) {
            if (arror[i] != null && !arror[i].bValid) {
              arror[i].reset();
              pig.bShowLeft = true;
              playSound1();
              return;
            }
          }
        }
      }
    }
    return;
  }

  //排行榜设置玩家名字,并且写入记录
  void setName(String name, String strMobile, boolean bNetwork) {
    highName[highID] = name;
    // highID must hold a valid rank here; an empty name is stored as "Player" before saving.
    if (highName[highID].length() == 0) {
      highName[highID] = "Player";
    }
    ConfigKey.bNetwork = bNetwork;
    ConfigKey.strMobile = strMobile;
    writeData();
  }
}
