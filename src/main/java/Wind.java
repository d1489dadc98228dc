/*
 * Models wind as a base speed plus a gust that rises and dies away as gustVelocity*t -
 * decel*t^2/2. When base plus gust drops below zero, both reset to calm.
 */
import java.util.Random;

public final class Wind
{
  private float[][] gusts;
  private float gust;
  private float gustVelocity;
  private float gustDuration;
  private int strength;
  private float gustDeceleration;
  private float speed;
  private boolean gusting;
  private Random random;

  public Wind(int strength)
  {
    this.gusts = new float[][] { { 0.0F, 0.2F }, { 1.3F, 1.5F }, { 1.6F, 3.3F }, { 3.4F, 5.4F }, { 5.5F, 7.9F }, { 8.0F, 10.7F } };

    this.strength = strength;
    this.random = new Random();
  }
  
  /**
   * Snow and Smoke subtract this from x positions, so positive wind pushes left.
   */
  public final float getWind() { return speed + gust; }
  
  private float randomFloat(float min, float max)  { return min + Math.abs(random.nextFloat()) * (max - min); }
  
  private boolean chance(int randomFactor)  { return randomInt(0, randomFactor) == 1; }
  
  private int randomInt(int min, int max)  { return min + random.nextInt(max - min + 1); }
  
  public final void update(float frameTime)
  {
    // Bands are tried weakest first, each with chance 1/(strength*(i+1)+1), so strong gusts are
    // rarer.
    if (chance(strength)) for (int i = 0; i < gusts.length; i++)
      {
        if (chance(strength * (i + 1)))
        {
          gustDuration = 0.0F;
          gustVelocity = randomFloat(gusts[i][0], gusts[i][1]);
          gustDeceleration = randomFloat(0.0F, gusts.length);
          // The old gust folds into the base speed before the new one starts from zero, so gusts
          // build on each other.
          speed += gust;
          gusting = true;
          break;
        }
      }
    if (gusting)
    {
      gust = (gustVelocity * gustDuration - gustDeceleration * (gustDuration * gustDuration) / 2.0F);
      gustDuration += frameTime;
      if (speed + gust < 0.0F)
      {
        gust = 0.0F;
        speed = 0.0F;
        gusting = false;
      }
    }
  }
}
