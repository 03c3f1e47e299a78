/*
 * Drives BMPViewer through its menu with no user input by swapping its private file dialog for one
 * that answers with a chosen file, then firing menu actions by label. Tests load a 40x30 gradient
 * saved as BMP or PNG, check the shown component's preferred size, save it as BMP and compare
 * every pixel.
 */
import static org.junit.Assert.*;

import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BMPViewerTest
{
  @Rule
  public TemporaryFolder folder=new TemporaryFolder();
  private BMPViewer viewer;
  private BufferedImage picture;

  @Before
  public void setUp()
  {
    viewer=new BMPViewer();
    picture=new BufferedImage(40,30,BufferedImage.TYPE_INT_RGB);
    // Red is x*6 (0 to 234), green is y*8 (0 to 232) and blue is 99, so each channel fits in 8
    // bits; for example (10,5) gives 0x3C2863.
    for(int y=0;y<30;y++)
      for(int x=0;x<40;x++)
        picture.setRGB(x,y,(x*6<<16)|(y*8<<8)|99);
  }

  @After
  public void tearDown()
  {
    viewer.dispose();
  }

  private void choose(final File file) throws Exception
  {
    Field field=BMPViewer.class.getDeclaredField("fileDialog");
    field.setAccessible(true);
    // The dialog never opens because setVisible does nothing, and a null file makes both getters
    // return null, as a cancelled dialog does.
    field.set(viewer,new FileDialog(viewer)
    {
      public void setVisible(boolean visible){}
      public String getDirectory(){return(file==null?null:file.getParent()+File.separator);}
      public String getFile(){return(file==null?null:file.getName());}
    });
  }

  private void click(String label,File file) throws Exception
  {
    choose(file);
    Menu menu=viewer.getMenuBar().getMenu(0);
    // Every item in the first menu whose label matches gets an ACTION_PERFORMED event; a label
    // with no match does nothing.
    for(int i=0;i<menu.getItemCount();i++)
      if(menu.getItem(i).getLabel().equals(label))
        menu.getItem(i).dispatchEvent(new ActionEvent(menu.getItem(i),ActionEvent.ACTION_PERFORMED,label));
  }

  private File write(String format,String name) throws Exception
  {
    File file=new File(folder.getRoot(),name);
    // ImageIO.write returns false when no writer exists for the format, so this catches an
    // unwritable test file early.
    assertTrue(ImageIO.write(picture,format,file));
    return(file);
  }

  /**
   * The size check confirms the picture is shown; the saved file must then match the original
   * pixel for pixel.
   */
  private void assertShownAndSaved() throws Exception
  {
    assertEquals(40,viewer.getComponent(0).getPreferredSize().width);
    assertEquals(30,viewer.getComponent(0).getPreferredSize().height);
    File saved=new File(folder.getRoot(),"saved.bmp");
    click("Save",saved);
    BufferedImage read=ImageIO.read(saved);
    assertEquals(40,read.getWidth());
    assertEquals(30,read.getHeight());
    for(int y=0;y<30;y++)
      for(int x=0;x<40;x++)
        assertEquals(picture.getRGB(x,y),read.getRGB(x,y));
  }

  @Test
  public void loadsBmpAndSavesIt() throws Exception
  {
    click("Load",write("bmp","a.bmp"));
    assertShownAndSaved();
  }

  @Test
  public void loadsBmpWithMixedCaseEnding() throws Exception
  {
    click("Load",write("bmp","a.Bmp"));
    assertEquals(40,viewer.getComponent(0).getPreferredSize().width);
  }

  @Test
  public void loadsPngThroughToolkitAndSavesBmp() throws Exception
  {
    click("Load",write("png","a.png"));
    assertShownAndSaved();
  }

  @Test
  public void refusesNonImageKeepsShownAndSavesNothingUnloaded() throws Exception
  {
    // Saving before anything is loaded must create no file.
    File saved=new File(folder.getRoot(),"none.bmp");
    click("Save",saved);
    assertFalse(saved.exists());
    click("Load",write("bmp","a.bmp"));
    File text=folder.newFile("text.png");
    Files.write(text.toPath(),"no image".getBytes());
    ByteArrayOutputStream err=new ByteArrayOutputStream();
    PrintStream old=System.err;
    // Standard error is captured so the messages can be checked, and is restored in finally even
    // if a click throws.
    System.setErr(new PrintStream(err,true));
    try
    {
      // Non-image bytes under a .png name, a missing file and a cancelled choice each fail in a
      // different way.
      click("Load",text);
      click("Load",new File(folder.getRoot(),"missing.bmp"));
      click("Load",null);
    }
    finally
    {
      System.setErr(old);
    }
    assertTrue(err.toString().contains("*ERROR* Couldn't load image:"+text));
    assertTrue(err.toString().contains("*ERROR* Couldn't load image:"+folder.getRoot()+File.separator+"missing.bmp"));
    // Passing here shows that the picture loaded before the three failed loads is still shown and
    // saved.
    assertShownAndSaved();
  }

  @Test
  public void exitClosesWindow() throws Exception
  {
    click("Exit",null);
    assertFalse(viewer.isDisplayable());
  }
}
