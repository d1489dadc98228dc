/**
 * Computes e^x: a Taylor series for the fractional part, multiplied by
 * tabulated values of e^(2^k) for the set bits of the integer part.
 */
public final class Exponential
{
  private float term;
  private float y;
  private float nop;
  private int nic;
  private int len;
  private float x;
  private String s;
  private final float[] am = { 2.7182817F, 7.389056F, 54.59815F, 2980.958F, 8.886111E06F, 7.896296E13F, 6.235149E27F, 
    Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY };

  public final float exp(float x)
  {
    this.x = x;
    if (x < 0.0F) this.x = (-x);
    nic = (int)this.x;
    nop = 1.0F;
    y = 1.0F;
    term = 1.0F;

    // The fraction is below 1, so the terms shrink factorially and fall below 1e-16 within about
    // 19 steps.
    while (term > 1e-16)
    {
      term = term * (this.x - nic) / nop;
      y += term;
      nop += 1.0F;
    }
    // Set bits of the integer part pick table factors. For example, 5 = 101b multiplies by e and
    // e^4.
    s = Integer.toBinaryString(nic);
    len = s.length();
    for (int i1 = s.length(); i1 > 0; i1--)
      if (s.charAt(i1 - 1) == '1') y *= am[(len - i1)];
    // Integer parts of 128 or more reach infinity entries, so exp returns 0 for such negative
    // inputs.
    if (x < 0.0F) y = (1.0F / y);
    return y;
  }
}
