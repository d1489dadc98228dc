/*
 * Draws the house image at the bottom-left and reveals it from the middle outward: two black
 * rectangles cover the left and right halves and narrow as time passes.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class House
{
  private float time;
  private int screenHeight;
  private float lineWidthSpeed;
  private Image image;

  public House(float lineWidthSpeed, int screenHeight)
  {
    this.lineWidthSpeed = 10.0F;
    this.screenHeight = screenHeight;
    try { this.image = Image.createImage("/resources/house.png"); } catch (IOException ioe) { }
  }
  
  public final int getWidth() { return image.getWidth(); }
  public final int getHeight() { return image.getHeight(); }
  
  public final void draw(Graphics g, float frameTime)
  {
    // This places the house 10 px from the left and bottom edges.
    g.drawImage(image, 10, screenHeight - image.getHeight() - 10, Graphics.TOP | Graphics.LEFT);
    int w;
    // w grows at 10 px/s; e.g. a 100 px wide image is fully shown once w reaches 50, after 5 s,
    // and time then stops advancing.
    if ((w = (int)(lineWidthSpeed * time)) < image.getWidth() / 2)
    {
      g.setColor(0);
      g.fillRect(10, screenHeight - image.getHeight() - 10, 
          image.getWidth() / 2 - w, image.getHeight());
      g.fillRect(10 + image.getWidth() / 2 + w, 
          screenHeight - image.getHeight() - 10, 
          image.getWidth() / 2 - w, image.getHeight());
      time += frameTime;
    }
  }
}
