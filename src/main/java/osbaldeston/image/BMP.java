/*
 * Holds one image, either read from a file through ImageIO or made by drawing any AWT Image into a
 * 24-bit RGB buffer, and writes it out as BMP. Read and write failures are printed to standard
 * error rather than thrown, so a failed read leaves the image null.
 */
package osbaldeston.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class BMP
{
  private BufferedImage image=null;

  public BMP(File file)
  {
    try
    {
      image=ImageIO.read(file);
    }
    catch(IOException e)
    {
      System.err.println("*ERROR* Couldn't read BMP:"+file+" "+e.getMessage());
    }
  }

  public BMP(Image source)
  {
    // ImageIO's BMP writer refuses alpha, so the image is drawn into a 24-bit RGB one.
    image=new BufferedImage(source.getWidth(null),source.getHeight(null),BufferedImage.TYPE_INT_RGB);
    Graphics g=image.getGraphics();
    g.drawImage(source,0,0,null);
    g.dispose();
  }

  public Image getImage()
  {
    return(image);
  }

  /**
   * The BMP writer gets the stored image as is, so a null image from a failed read reaches
   * ImageIO.write unchanged.
   */
  public void write(File file)
  {
    try
    {
      ImageIO.write(image,"bmp",file);
    }
    catch(IOException e)
    {
      System.err.println("*ERROR* Couldn't write BMP:"+file+" "+e.getMessage());
    }
  }
}
