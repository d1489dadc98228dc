/*
 * Emits grey smoke puffs from origin that rise, fan out across spread pixels, drift with the wind
 * and fade. Each puff is a float array {age, speed, x offset, wind drift} held in a Vector;
 * drawParticles moves and draws them, drops faded ones, then may spawn one more.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Smoke
{
  private int[] origin;
  private float maxSpeed, minSpeed;
  private int size;
  private Random random;
  private Vector particles;
  private Wind wind;
  private int randomFactor;
  private int[] pixel;
  private int spread;

  public Smoke(int[] origin, int randomFactor, float minSpeed, float maxSpeed, int spread, int size)
  {
    this.origin = origin;
    this.randomFactor = randomFactor;
    this.minSpeed = 1.0F;
    this.maxSpeed = 12.0F;
    this.spread = 16;
    this.size = 8;
    random = new Random();
    particles = new Vector();
    pixel = new int[1];
  }
  
  public final void setWind(Wind wind)  { this.wind = wind; }
  
  private int randomInt(int min, int max)  { return min + random.nextInt(max - min + 1); }
  
  public final void drawParticles(Graphics g, float frameTime)
  {
    for (int i = 0; i < particles.size(); i++)
    {
      float[] particle = (float[]) particles.elementAt(i);
      // Height risen: speed*t plus an upward acceleration of 1.2 px/s^2.
      int r = (int)(particle[0] * particle[1] + 1.2F * (particle[0] * particle[0]) / 2.0F);
      particle[0] += frameTime;
      
      // Alpha averages a height fade (255 at r=0, 0 at r=size) with an edge fade: with spread 16,
      // offsets under 2 or over 14 ramp toward 0.
      int a = (int)((255.0F - 255.0F / size * r + (particle[2] < spread / 8 ? 255.0F / (spread / 8) * particle[2] : 
          particle[2] > spread - spread / 8 ? 255.0F - 255.0F / (spread / 8) * (particle[2] - (spread - spread / 8)) : 255.0F)) / 2.0F);
      
      // Puffs show only from r = size/2, where the drawn y equals origin[1].
      if (r >= size / 2)
      {
        if (a > 0)
        {
          pixel[0] = a << 24 | 0x858585;
          // Wind drift scales with height, f = r/size, so higher puffs blow faster.
          float f = 1.0F / size * r;
          if (f > size) f = size;
          if (wind != null) particle[3] -= wind.getWind() * frameTime * f;
          int x = origin[0] + (int)(particle[2] + particle[3]);
          // Wind can carry a puff past the left edge, where the host's drawRGB throws.
          if (x >= 0) g.drawRGB(pixel, 0, 1, x, origin[1] + size / 2 - r, 1, 1, true);
        }
        else particles.removeElementAt(i--);
      }
    }
    // With randomFactor N of at least 1, a puff spawns with chance 1/(N+1) per frame.
    if (randomInt(0, randomFactor) == 1)
      particles.addElement(new float[] { 0.0F, minSpeed + Math.abs(random.nextFloat()) * (maxSpeed - minSpeed), 
        randomInt(0, spread), 0.0F });
  }
}
