/*
 * Runs WinterMIDlet end to end in a headless MicroEmulator. Each test copies the manifest to a
 * temporary JAD with Show_FPS set, starts the suite and takes the current MIDlet. Because the
 * canvas is drawn by its own thread, tests repaint it into a private image with paint() and sample
 * pixels, retrying across a few frames or sleeping for scene timings. The tests cover full-screen
 * mode, the timing of the house, recovery after event-thread stalls, the FPS overlay and exiting
 * on a key.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/** Starts the suite in MicroEmulator without a window, as org.microemu.app.Headless does. */
public class WinterMIDletTest {
  private static WinterMIDlet start(boolean showFps) throws Exception {
    String descriptor = new String(Files.readAllBytes(Paths.get("src/main/resources/META-INF/MANIFEST.MF")), "UTF-8");
    Path copy = Files.createTempFile("winter", ".jad");
    copy.toFile().deleteOnExit();
    // Swaps only the value after "Show_FPS: ", so the other manifest entries reach the emulator
    // unchanged.
    Files.write(copy, descriptor.replaceAll("Show_FPS: \\w+", "Show_FPS: " + showFps).getBytes("UTF-8"));
    Headless.main(new String[] { "--quiet", "--appclassloader", "system", "--propertiesjad", copy.toString(), "WinterMIDlet" });
    // Gives the MIDlet time to start and set its canvas before it is looked up.
    Thread.sleep(300);
    return (WinterMIDlet) MIDletBridge.getCurrentMIDlet();
  }

  private static WinterCanvas canvas(WinterMIDlet midlet) {
    return (WinterCanvas) Display.getDisplay(midlet).getCurrent();
  }

  /** Whether any pixel of the area is lit in one of a few frames; the render thread may be mid-frame. */
  private static boolean lit(WinterCanvas canvas, int x, int y, int w, int h) throws Exception {
    Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
    int[] rgb = new int[w * h];
    // Tries 10 paints 20 ms apart, about 200 ms in all, before reporting the area as dark.
    for (int frame = 0; frame < 10; frame++, Thread.sleep(20)) {
      canvas.paint(screen.getGraphics());
      // Reads only the w by h area at x, y, with w as the row length of the buffer.
      screen.getRGB(rgb, 0, w, x, y, w, h);
      for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xFFFFFF) != 0) return true;
    }
    return false;
  }

  @Test
  public void startShowsOneFullScreenCanvasWithTheHouseFromOneAndAHalfSeconds() throws Exception {
    WinterMIDlet midlet = start(true);
    WinterCanvas canvas = canvas(midlet);
    MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
    assertTrue(access.getDisplayAccess().isFullScreenMode());
    access.pauseApp();
    access.startApp();

    Image house = Image.createImage("/resources/house.png");
    // The centre of the house image, which sits 10 px from the left and bottom edges.
    int x = 10 + house.getWidth() / 2, y = canvas.getHeight() - 10 - house.getHeight() / 2;
    assertFalse(lit(canvas, x, y, 1, 1));
    Thread.sleep(2200);
    assertTrue(lit(canvas, x, y, 1, 1));
    assertSame(canvas, canvas(midlet));
  }

  @Test
  public void theSceneGoesOnAfterTheHostStallsTwiceForOverASecond() throws Exception {
    WinterMIDlet midlet = start(true);
    WinterCanvas canvas = canvas(midlet);
    Thread.sleep(20500); // Snow, whose fall goes through Exponential, starts at 20 s.
    // The frame between the two stalls of the host's event thread opens an FPS window that holds only
    // the second stall, so its rate is 0 fps.
    Display display = Display.getDisplay(midlet);
    Runnable stall = () -> { try { Thread.sleep(1500); } catch (InterruptedException e) { } };
    // Runs one 1.5 s stall on the event thread and queues a second one from inside it, so the two
    // run back to back.
    display.callSerially(() -> { stall.run(); display.callSerially(stall); });
    // Covers both stalls, 3 s in all, with some margin.
    Thread.sleep(3500);
    int w = canvas.getWidth(), h = canvas.getHeight();
    int[][] frames = new int[2][w * h];
    Image screen = Image.createImage(w, h);
    for (int i = 0; i < 2; i++, Thread.sleep(300)) {
      canvas.paint(screen.getGraphics());
      screen.getRGB(frames[i], 0, w, 0, 0, w, h);
    }
    // Two paints 300 ms apart must differ, which shows the animation is still advancing.
    assertFalse(Arrays.equals(frames[0], frames[1]));
  }

  @Test
  public void fpsIsDrawnAtTheTopLeftOnlyWhenShowFpsIsTrue() throws Exception {
    // The 20 by 10 area at the top left must have something drawn only when Show_FPS is true.
    assertTrue(lit(canvas(start(true)), 0, 0, 20, 10));
    assertFalse(lit(canvas(start(false)), 0, 0, 20, 10));
  }

  @Test
  public void rightSoftKeyEndsTheMidletAndOtherKeysDoNot() throws Exception {
    WinterMIDlet midlet = start(true);
    MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
    access.getDisplayAccess().keyPressed(-6);
    Thread.sleep(300);
    // The context stays non-null after key code -6 and becomes null after -7, which is how this
    // test detects that the MIDlet has ended.
    assertNotNull(MIDletBridge.getMIDletContext(midlet));
    access.getDisplayAccess().keyPressed(-7);
    Thread.sleep(300);
    assertNull(MIDletBridge.getMIDletContext(midlet));
  }
}
