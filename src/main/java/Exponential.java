/**
 * Computes e^x: a Taylor series for the fractional part, multiplied by
 * tabulated values of e^(2^k) for the set bits of the integer part.
 */
public final class Exponential
{
  private float term;
  private float y;
  private float divisor;
  private int integerPart;
  private int len;
  private float x;
  private String bits;
  private final float[] powers = { 2.7182817F, 7.389056F, 54.59815F, 2980.958F, 8.886111E06F, 7.896296E13F, 6.235149E27F, 
    Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY };

  public final float exp(float x)
  {
    this.x = x;
    if (x < 0.0F) this.x = -x;
    integerPart = (int)this.x;
    divisor = 1.0F;
    y = 1.0F;
    term = 1.0F;

    // The fraction is below 1, so the terms shrink factorially and fall below 1e-16 within about
    // 19 steps.
    while (term > 1e-16)
    {
      term = term * (this.x - integerPart) / divisor;
      y += term;
      divisor += 1.0F;
    }
    // Set bits of the integer part pick table factors. For example, 5 = 101b multiplies by e and
    // e^4.
    bits = Integer.toBinaryString(integerPart);
    len = bits.length();
    for (int i = bits.length(); i > 0; i--)
      if (bits.charAt(i - 1) == '1') y *= powers[len - i];
    // Integer parts of 128 or more reach infinity entries, so exp returns 0 for such negative
    // inputs.
    if (x < 0.0F) y = 1.0F / y;
    return y;
  }
}
