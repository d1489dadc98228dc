/*
 * The first startApp creates the canvas, which starts the animation thread, and shows it; later
 * calls reuse it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WinterMIDlet extends MIDlet {
  private WinterCanvas canvas;
  
  public void startApp() {
    if (canvas == null) {
      canvas = new WinterCanvas(this);
      Display.getDisplay(this).setCurrent(canvas);
    }
  }
  
  public void pauseApp()  {
  }
  
  public void destroyApp(boolean unconditional)  {
    canvas = null;
    System.gc();
  }
  
  /**
   * Values come from the application descriptor or manifest.
   */
  public int getIntProperty(String key)  { return Integer.parseInt(getAppProperty(key)); }
  
  /**
   * Only the exact text true counts as true.
   */
  public boolean getBooleanProperty(String key)  { return getAppProperty(key).equals("true"); }
  
  public void exit()  {
    destroyApp(true);
    notifyDestroyed();
  }
}
