/*
 * Runs the animation on its own thread: objects join on a fixed timeline (house 1.5 s, smoke 10 s,
 * snow 20 s, wind 30 s, fireworks 40 s, banner 60 s), and each frame clears to black, updates the
 * wind, draws the present objects back to front and flushes. Objects move by frameTime, a step in
 * seconds re-derived once a second from the measured rate. Later stages rely on earlier ones:
 * smoke uses the house size, and wind is handed to snow and smoke.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class WinterCanvas extends GameCanvas implements Runnable
{
  private long now;
  private int fps;
  /**
   * Stays 0 until about a second of frames has been measured, so objects hold still at first.
   */
  private float frameTime;
  private int frameCount;
  private long elapsed;
  private long lastFpsTime;
  private long startTime;
  private Graphics g;
  private Random random;
  private Snow snow;
  private Smoke smoke;
  private Wind wind;
  private Fireworks fireworks;
  private NewYearBanner newYearBanner;
  private House house;
  private Font font;
  private boolean showFps;
  private int width;
  private int height;
  private WinterMIDlet midlet;

  public WinterCanvas(WinterMIDlet midlet)
  {
    super(false);
    this.midlet = midlet;
    setFullScreenMode(true);
    width = getWidth();
    height = getHeight();
    g = getGraphics();
    // Fireworks reads this clip size as its drawing bounds.
    g.setClip(0, 0, width, height);
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    g.setFont(font);
    showFps = this.midlet.getBooleanProperty("Show_FPS");
    startTime = System.currentTimeMillis();
    new Thread(this).start();
  }
  
  public final void run()
  {
    for (;;)
    {
      long timePassed;
      if (((timePassed = System.currentTimeMillis() - startTime) >= 1500L) && (house == null)) 
        house = new House(10.0F, height);
      if (timePassed >= 10000L && smoke == null)
        smoke = new Smoke(new int[] { 10 + house.getWidth() - 38, (height - house.getHeight() - 10) }, 
          midlet.getIntProperty("Smoke_Random_Factor"), 1.0F, 12.0F, 16, 8);
      if (timePassed >= 20000L && snow == null)
        snow = new Snow(0.3F, midlet.getIntProperty("Snow_Random_Factor"), width, height);
      if (timePassed >= 30000L && wind == null)
      {
        wind = new Wind(midlet.getIntProperty("Wind_Random_Factor"));
        snow.setWind(wind);
        smoke.setWind(wind);
      }
      if (timePassed >= 40000L && fireworks == null)
      {
        if (random == null) random = new Random();
        // The rocket starts midway between the house's right edge and the screen's right edge,
        // bursts after rising half the screen height, and flies at a random angle of 84.375 to
        // 101.25 degrees.
        fireworks = new Fireworks(new int[] { 
          width - (width - house.getWidth() - 10) / 2, height - height / 8 }, height / 2, 
          (float)Math.toRadians(84.375F + Math.abs(random.nextFloat()) * (101.25F - 84.375F)), 120.0F, 0.2F, 
          midlet.getIntProperty("Fireworks_Quantity_Particles"), 80, 0.2F);
        fireworks.launch();
      }
      if ((timePassed >= 60000L) && (newYearBanner == null)) 
        newYearBanner = new NewYearBanner(25.0F, width, height);

      if (wind != null) wind.update(frameTime);
      
      g.setColor(0);
      g.fillRect(0, 0, width, height);
      if (newYearBanner != null) newYearBanner.draw(g, frameTime);
      if (smoke != null) smoke.drawParticles(g, frameTime);
      if (house != null) house.draw(g, frameTime);
      // A finished firework becomes null, and the 40 s check builds a new one on the next frame,
      // so launches repeat.
      if ((fireworks != null) && (fireworks.draw(g, frameTime))) fireworks = null;
      if (snow != null) snow.draw(g, frameTime);
      g.setColor(4605009);
      if (showFps) g.drawString("" + fps, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawString("Выход", width - font.stringWidth("Выход") - 5, 
          height - font.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
      flushGraphics(0, 0, width, height);
      try { Thread.sleep(1L); }
      catch (InterruptedException ex) { }
      
      now = System.currentTimeMillis();
      elapsed = (now - lastFpsTime);
      frameCount += 1;
      if (elapsed >= 1000L)
      {
        fps = (int)(frameCount * 1000 / elapsed);
        // frameTime is recomputed once a second from the measured rate. For example, 25 fps gives
        // 0.04 s per step. A second without one whole frame, such as a stall, keeps the last step.
        if (fps > 0) frameTime = (1.0F / fps);
        lastFpsTime = now;
        frameCount = 0;
      }
    }
  }

  public final void keyPressed(int keyCode)
  {
    // Key code -7 exits through the MIDlet; the label in the bottom-right corner names this
    // action.
    if (keyCode == -7) midlet.exit();
  }
}
