/*
 * Animates one firework: a rocket climbs along a drag-damped ballistic path, then particles burst
 * from its position and fade. Positions are closed-form functions of accumulated time, with
 * Exponential giving e^(-drag*t), and each draw both paints and advances time. Nothing is drawn
 * before launch, and draw returns true once no particle remains visible.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Fireworks
{
  private int[] origin;
  private int[] source;

  private Random random;
  private boolean launched;
  private boolean flare;
  private Exponential exp;
  private int[] pixel;
  private int color;
  /**
   * Each particle is {age in seconds, cos and sin of its direction, speed from 0 to 80}.
   */
  private float[][] parts;
  private float velocity;
  private float drag;
  private float partDrag;
  private float sizeScale;
  private float deathScale;
  private float time;
  private float cosAngle;
  private float sinAngle;
  private int explodePos;

  public Fireworks(int[] origin, int explodePos, float angle, float velocity, 
    float drag, int particles, int size, float sizeScale)
  {
    this.origin = origin;
    this.explodePos = explodePos;
    // Scales distances by burst height, e.g. explodePos 240 gives 240*0.004375+0.05 = 1.1.
    this.sizeScale = (explodePos * 0.004375F + 0.05F);
    this.cosAngle = (float)Math.cos(angle);
    this.sinAngle = (float)Math.sin(angle);
    this.velocity = 120.0F;
    this.drag = 0.2F;
    this.partDrag = 0.2F;
    this.deathScale = 0.075F;
    this.parts = new float[particles][];
    this.pixel = new int[1];
    this.source = new int[2];
    this.random = new Random();
    // The rocket trail gets a random 24-bit RGB colour.
    this.color = randomInt(0, 255) << 16 | randomInt(0, 255) << 8 | randomInt(0, 255);
    for (int i = 0; i < this.parts.length; i++)
    {
      float cAngle = (float)Math.toRadians(randomInt(0, 360));
      this.parts[i] = new float[] { 0.0F, (float)Math.cos(cAngle), 
        (float)Math.sin(cAngle), randomInt(0, 80) };
    }
    exp = new Exponential();
  }
  
  private int randomInt(int min, int max)  { return min + random.nextInt(max - min + 1); }
  
  public final void launch()  { launched = true; }
  
  public final boolean draw(Graphics g, float frameTime)
  {
    float e;
    int x;
    int y;
    if (launched)
    {
      // Under linear drag k the rocket covers v*cos*(1-e^(-kt))/k sideways, while gravity 9.8
      // pulls the vertical term down; screen y grows downward, hence the subtraction from origin.
      e = 1.0F - exp.exp(-drag * time);
      x = origin[0] + (int)(velocity * cosAngle * e / drag * sizeScale);
      y = origin[1] - (int)(((velocity * sinAngle + 9.8F / drag) * e / drag - 9.8F * time / drag) * sizeScale);
      time += frameTime;

      if (!flare)
      {
        g.setColor(color);
        g.fillRect(x, y, 2, 2);
        // The rocket bursts once it has risen explodePos pixels, and from then on its trail is no
        // longer drawn.
        if (y <= origin[1] - explodePos) flare = true;
      }
      if (flare)
      {
        // The burst centre keeps tracking the rocket's path, so the particle cloud drifts with it.
        source[0] = x;
        source[1] = y;
      }
    }
    if (flare)
    {
      boolean visible = false;
      for (int i = 0; i < parts.length; i++)
      {
        e = 1.0F - exp.exp(-partDrag * parts[i][0]);
        x = source[0] + (int)(parts[i][3] * parts[i][1] * e / partDrag * 0.2F);
        y = source[1] - (int)(((parts[i][3] * parts[i][2] + 9.8F / partDrag) * e / partDrag - 9.8F * parts[i][0] / partDrag) * 0.2F);
        parts[i][0] += frameTime;
        int a = 255;
        // Particles stay opaque for 3 s, then fade linearly over 6 - speed*0.075 s, e.g. speed 40
        // fades over 3 s and vanishes at age 6, so faster particles fade sooner.
        if (parts[i][0] >= 3.0F)
          a = (int)(255.0F - 255.0F / (6.0F - parts[i][3] * deathScale) * (parts[i][0] - 3.0F));
        if (a >= 0)
        {
          pixel[0] = a << 24 | randomInt(0, 255) << 16 | randomInt(0, 255) << 8 | randomInt(0, 255);
          // Parts can fly off the screen, where the host's drawRGB throws.
          if (x >= 0 && y >= 0 && x < g.getClipWidth() && y < g.getClipHeight())
            g.drawRGB(pixel, 0, 1, x, y, 1, 1, true);
          visible = true;
        }
      }
      if (!visible) return true;
    }
    return false;
  }
}
