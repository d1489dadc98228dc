/*
 * Spawns white one-pixel flakes that fall from the top under linear drag toward a terminal speed
 * of 9.8/0.3, about 32.7 px/s, drift with the wind and are removed once below the screen.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Snow
{
  private float fallFactor;
  private int maxX;
  private int height;
  private Random random;
  private Vector flakes;
  private Exponential decay;
  private Wind wind;
  private int randomFactor;

  public Snow(float fallFactor, int randomFactor, int width, int height)
  {
    this.fallFactor = 0.3F;
    this.randomFactor = randomFactor;
    // Twice the diagonal, e.g. 240x320 gives 800, so many flakes start off to the right and the
    // wind blows them in.
    this.maxX = (int)Math.sqrt(width * width + height * height) << 1;
    this.height = height;
    this.random = new Random();
    this.decay = new Exponential();
    this.flakes = new Vector();
  }
  
  public final void setWind(Wind wind)  { this.wind = wind; }
  
  private int randomInt(int min, int max)  { return min + random.nextInt(max - min + 1); }
  
  public final void draw(Graphics g, float frameTime)
  {
    for (int i = 0; i < flakes.size(); i++)
    {
      float[] data = (float[])flakes.elementAt(i);
      float e = 1.0F - decay.exp(-fallFactor * data[0]);
      int y = -(int)(9.8F / fallFactor * e / fallFactor - 9.8F * data[0] / fallFactor);
      data[0] += frameTime;

      g.setColor(16777215);
      if (wind != null) data[1] -= wind.getWind() * frameTime;
      g.fillRect((int)data[1], y, 1, 1);
      if (y > height) flakes.removeElementAt(i--);
    }
    // A flake spawns with chance 1/N per frame for randomFactor N.
    if (randomInt(1, randomFactor) == 1) flakes.addElement(new float[] { 0.0F, randomInt(0, maxX) });
  }
}
