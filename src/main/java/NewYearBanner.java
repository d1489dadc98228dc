/*
 * Draws the New Year image centred near the top of the screen and reveals it from bottom to top by
 * covering its upper part with a black rectangle that shrinks each frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NewYearBanner
{
  private float time;
  private int screenWidth;
  private int screenHeight;
  private float lineWidthSpeed;
  private Image image;

  public NewYearBanner(float lineWidthSpeed, int screenWidth, int screenHeight)
  {
    this.lineWidthSpeed = 25.0F;
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
    try { image = Image.createImage("/resources/new_year.png"); } catch (IOException ioe) { }
  }
  
  public final void draw(Graphics g, float frameTime)
  {
    // The image is centred horizontally and its middle sits a quarter of the way down.
    g.drawImage(image, screenWidth / 2 - image.getWidth() / 2, 
        screenHeight / 4 - image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
    int w;
    // w is the revealed height, growing at 25 px/s; a 50 px tall image is fully shown after 2 s,
    // when time stops advancing.
    if ((w = (int)(lineWidthSpeed * time)) < image.getHeight())
    {
      g.setColor(0);
      g.fillRect(screenWidth / 2 - image.getWidth() / 2, 
          screenHeight / 4 - image.getHeight() / 2, 
          image.getWidth(), image.getHeight() - w);
      time += frameTime;
    }
  }
}
