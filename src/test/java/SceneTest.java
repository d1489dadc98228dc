/*
 * Checks each scene piece (house, smoke, snow, wind, fireworks, banner and the exponential helper)
 * on its own by drawing it into a MicroEmulator image and reading the pixels back. A test clears
 * the screen to black, calls a draw method with a chosen frame time, reads the RGB buffer and
 * tests chosen pixels, so any non-black pixel counts as drawn. The assertions show that a frame
 * time passed to draw shows up on the next call, which is why tests often follow a timed draw with
 * a 0 s draw. The tests share the screen, g and rgb fields, and some tests replace screen and g
 * with larger images.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/** Draws each part of the scene on a real MicroEmulator image, with frame times passed in. */
public class SceneTest {
  private Image screen = Image.createImage(176, 220);
  private Graphics g = screen.getGraphics();
  private int[] rgb;

  @BeforeClass
  public static void setUpDevice() {
    // Starts the emulated device once, before any instance exists, so that Image.createImage and
    // getGraphics work.
    Headless.main(new String[] { "--quiet" });
  }

  /** Clears the screen as WinterCanvas does before each frame. */
  private Graphics clear() {
    g.setColor(0);
    g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
    return g;
  }

  /** Reads the screen back once a frame is drawn. */
  private void read() {
    rgb = new int[screen.getWidth() * screen.getHeight()];
    screen.getRGB(rgb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
  }

  /**
   * Masks off alpha, so any colour other than black counts as lit.
   */
  private boolean lit(int x, int y) { return (rgb[y * screen.getWidth() + x] & 0xFFFFFF) != 0; }

  @Test
  public void houseSitsTenPixelsFromTheBottomLeftAndItsCoversPartAtTenPixelsASecond() {
    House house = new House(10.0F, 220);
    int top = 220 - 10 - house.getHeight(), row = top + house.getHeight() / 2, mid = 10 + house.getWidth() / 2;
    // The 2 s added here only show on the next call, so the centre is still dark.
    house.draw(clear(), 2.0F);
    read();
    assertFalse(lit(mid, row));
    house.draw(clear(), 0.0F);
    read();
    // The lit span is checked to end between 15 and 25 px from the centre, around the 20 px that
    // 10 px/s gives over 2 s.
    assertTrue(lit(mid - 15, row) && lit(mid + 15, row));
    assertFalse(lit(mid - 25, row) || lit(mid + 25, row));
    // Adds 10 s without clearing, which is enough to finish the cover, so the 0 s redraw below
    // shows the whole house.
    house.draw(g, 10.0F);
    house.draw(clear(), 0.0F);
    read();
    assertTrue(lit(10, top) && lit(10, 220 - 11) && lit(10 + house.getWidth() - 1, top));
    assertFalse(lit(9, top) || lit(10, top - 1) || lit(10, 220 - 10) || lit(10 + house.getWidth(), top));
  }

  @Test
  public void smokeRisesFromTheChimneyUntilItFades() {
    // The bounds asserted below, x from 60 to 76 and under 12 px up, match the 16 and 12.0F passed
    // here.
    Smoke smoke = new Smoke(new int[] { 60, 150 }, 1, 1.0F, 12.0F, 16, 8);
    boolean[] shown = new boolean[12];
    // 200 frames of 0.05 s cover 10 s of smoke.
    for (int frame = 0; frame < 200; frame++) {
      smoke.drawParticles(clear(), 0.05F);
      read();
      for (int y = 0; y < 220; y++) for (int x = 0; x < 176; x++) if (lit(x, y)) {
        // A puff shows from the chimney point, within the spread, until it has faded out 12 px up.
        assertTrue(x >= 60 && x <= 76 && y <= 150 && y > 150 - 12);
        // Indexes by height above the chimney. The assertion above keeps it within 0 to 11.
        shown[150 - y] = true;
      }
    }
    // Requires puffs both at the chimney row and at the last row before fading.
    assertTrue(shown[0] && shown[11]);
  }

  @Test
  public void snowFallsUnderDragTowardsThirtyThreePixelsASecond() {
    // A 400 px tall screen holds flakes up to 15 s old. At t = 15 the path gives about 382 px, and
    // at t = 16 it gives about 415 px, which is off the screen.
    screen = Image.createImage(1000, 400);
    g = screen.getGraphics();
    Snow snow = new Snow(0.3F, 1, 1000, 400);
    for (int second = 0; second < 16; second++) snow.draw(clear(), 1.0F);
    read();
    int flakes = 0;
    for (int y = 0; y < 400; y++) for (int x = 0; x < 1000; x++) if (lit(x, y)) {
      flakes++;
      // A flake of whole age t seconds lies at 9.8/k (t - (1 - e^-kt)/k), k = 0.3.
      boolean onPath = false;
      // For t = 1 the path gives 32.67 * (1 - 0.864) ≈ 4.4 px. A flake passes if it lies within 1
      // px of the row for some whole age from 0 to 15.
      for (int t = 0; t < 16; t++) onPath |= Math.abs(y - 9.8 / 0.3 * (t - (1 - Math.exp(-0.3 * t)) / 0.3)) <= 1;
      assertTrue("flake at " + y, onPath);
    }
    assertTrue(flakes > 0);
  }

  @Test
  public void gustsPushSmokeToTheLeftAndOffTheScreen() {
    Wind wind = new Wind(1);
    // Steps the wind until it reaches at least 5, with the step count as a cap.
    for (int i = 0; i < 100000 && wind.getWind() < 5; i++) wind.update(0.1F);
    Smoke smoke = new Smoke(new int[] { 5, 150 }, 1, 1.0F, 12.0F, 16, 8);
    smoke.setWind(wind);
    boolean pushed = false;
    for (int frame = 0; frame < 100; frame++) {
      smoke.drawParticles(clear(), 0.1F);
      read();
      // Smoke rising from x = 5 counts as pushed if anything lights up left of that point within
      // the 12 px plume height.
      for (int y = 138; y <= 150; y++) for (int x = 0; x < 5; x++) pushed |= lit(x, y);
    }
    assertTrue(pushed);
  }

  @Test
  public void windNeverBlowsBackwardsAndFallsBackToCalm() {
    Wind wind = new Wind(1);
    boolean blew = false, calmAgain = false;
    // Stops at the first calm reading that follows a non-zero one, with the step count as a cap.
    for (int i = 0; i < 100000 && !calmAgain; i++) {
      wind.update(1.0F);
      assertTrue(wind.getWind() >= 0.0F);
      if (wind.getWind() > 0.0F) blew = true;
      else calmAgain = blew;
    }
    assertTrue(calmAgain);
  }

  @Test
  public void rocketClimbsBurstsHalfTheScreenUpAndEndsOnceEveryPartHasFaded() {
    // Parts that fly past the right edge are not drawn.
    screen = Image.createImage(120, 400);
    g = screen.getGraphics();
    Fireworks fireworks = new Fireworks(new int[] { 100, 350 }, 110, (float) Math.toRadians(90), 120.0F, 0.2F, 50, 80, 0.2F);
    fireworks.launch();
    float time = 0.0F, burst = -1.0F;
    int parts = 0, colour = 0;
    boolean done = false;
    for (int frame = 0; frame < 1000 && !done; frame++, time += 0.05F) {
      done = fireworks.draw(clear(), 0.05F);
      read();
      int count = 0, highest = 400;
      boolean rocket = true;
      for (int y = 0; y < 400; y++) for (int x = 0; x < 120; x++) if (lit(x, y)) {
        count++;
        highest = Math.min(highest, y);
        if (colour == 0) colour = rgb[y * 120 + x];
        // The rocket is a 2x2 dot of one colour climbing straight up; each part takes random colours.
        rocket &= x >= 99 && x <= 101 && rgb[y * 120 + x] == colour;
      }
      // The first frame that is not a single 2 by 2 dot of the first colour seen marks the burst.
      // Its time and highest lit row are recorded.
      if (burst < 0 && (count != 4 || !rocket)) {
        burst = time;
        assertEquals(350 - 110, highest, 2);
      }
      if (burst < 0) assertFalse(done);
      // Once draw reports done, nothing may be left on the screen.
      if (done) assertEquals(0, count);
      parts = Math.max(parts, count);
    }
    assertTrue(done);
    // The peak count of lit pixels in any frame must reach 25.
    assertTrue(parts >= 25);
    // Parts fade from 3 s on, the slowest of 50 last, until 9 - 0.075 * its speed (0 to 80) s after the burst.
    assertTrue(time - burst > 7.5F && time - burst < 9.5F);
  }

  @Test
  public void bannerIsCentredAQuarterDownAndRevealedFromTheBottomUpAtTwentyFivePixelsASecond() throws Exception {
    Image art = Image.createImage("/resources/new_year.png");
    // The art is centred on x = 88 (half of 176) and y = 55 (a quarter of 220).
    int w = art.getWidth(), h = art.getHeight(), left = 88 - w / 2, top = 55 - h / 2;
    NewYearBanner banner = new NewYearBanner(25.0F, 176, 220);
    // The 0.8 s added here only show on the next call, so the bottom row stays dark.
    banner.draw(clear(), 0.8F);
    read();
    assertFalse(lit(88, top + h - 1));
    banner.draw(clear(), 0.0F);
    read();
    // 25 px/s over 0.8 s gives 20 rows, the bottom rows h-1 to h-20. Row h-21 is checked as still
    // dark.
    assertTrue(lit(88, top + h - 1) && lit(88, top + h - 20));
    assertFalse(lit(88, top + h - 21));
    // Adds 5 s without clearing, which gives 125 px and so uncovers the whole image for the bounds
    // check below.
    banner.draw(g, 5.0F);
    banner.draw(clear(), 0.0F);
    read();
    assertTrue(lit(left, top) && lit(left + w - 1, top + h - 1));
    assertFalse(lit(left - 1, top) || lit(left, top - 1) || lit(left + w, top + h - 1) || lit(left, top + h));
  }

  @Test
  public void expMatchesMathExpForNegativeZeroFractionalAndIntegerX() {
    Exponential exp = new Exponential();
    float[] xs = { -7.5F, -1.0F, 0.0F, 0.3F, 1.0F, 2.0F, 5.0F, 12.75F, 40.0F };
    // The tolerance is relative, at 1e-5 of the true value.
    for (int i = 0; i < xs.length; i++) assertEquals(Math.exp(xs[i]), exp.exp(xs[i]), Math.exp(xs[i]) * 1e-5);
  }
}
