/*
 * An AWT window that loads an image chosen in a file dialog, shows it at its natural size, and
 * writes the shown image out through BMP. Names ending in ".bmp" are decoded by BMP, while other
 * files go through the default Toolkit and wait on a MediaTracker. The File menu's items reach
 * actionPerformed, which picks load, save or dispose by label. The panel holds the single current
 * image and flushes the previous one when it is replaced.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import osbaldeston.image.BMP;

public class BMPViewer
extends Frame
implements ActionListener
{
  private static class ImagePanel
  extends Panel
  {
    private BMPViewer viewer=null;
    private Image image=null;

    /**
     * The image must not be null, since its width and height are read to size the panel; the old
     * image is flushed first to release its pixel data.
     */
    public synchronized void setImage(Image image)
    {
      if(this.image!=null)
      {
        this.image.flush();
        this.image=null;
      }
      this.image=image;
      setSize(image.getWidth(this),image.getHeight(this));
      invalidate();
      repaint();
    }

    public synchronized Image getImage()
    {
      return(image);
    }

    /**
     * With no image yet, pack sizes the panel to 320 by 160.
     */
    public Dimension getPreferredSize()
    {
      if(image!=null)
        return(new Dimension(image.getWidth(this), image.getHeight(this)));
      else
        return(new Dimension(320,160));
    }

    /**
     * Calling paint directly skips the background clear that the default update does before
     * painting.
     */
    public void update(Graphics g)
    {
      paint(g);
    }

    public void paint(Graphics g)
    {
      if(image!=null)
        g.drawImage(image,0,0,this);
      super.paint(g);
    }
    
    ImagePanel(BMPViewer viewer)
    {
      this.viewer=viewer;
    }
  }


  private ImagePanel imagePanel;
  private MediaTracker tracker;
  private FileDialog fileDialog;

  public BMPViewer()
  {
    super();
    imagePanel=new ImagePanel(this);
    tracker=new MediaTracker(this);
    fileDialog=new FileDialog(this,"Select File");

    setTitle("BMP Viewer - by J.Sample 1998");
    setForeground(Color.black);
    setBackground(Color.lightGray);
    // Build menus.
    Menu menu=new Menu("File");
    MenuBar menubar=new MenuBar();
    menubar.add(menu);
    MenuItem loadItem=new MenuItem("Load");
    MenuItem saveItem=new MenuItem("Save");
    MenuItem exitItem=new MenuItem("Exit");
    menu.add(loadItem);
    menu.add(saveItem);
    menu.add(exitItem);
    setMenuBar(menubar);
    // Item actions without own listeners are passed on to the menu.
    menu.addActionListener(this);

    add("Center",imagePanel);

    addWindowListener(new WindowAdapter()
                        {public void windowClosing(WindowEvent e){System.exit(0);}});
    pack();
    show();
  }

  public void load()
  {
    fileDialog.setMode(FileDialog.LOAD);
    fileDialog.setVisible(true);
    // getFile is null when the dialog is cancelled, so nothing is loaded.
    if(fileDialog.getFile()!=null)
    {
      Image image=null;
      String filename=fileDialog.getDirectory()+fileDialog.getFile();
      // Any case of the ".bmp" ending uses BMP.
      if(filename.toLowerCase().endsWith(".bmp"))
      {  
        BMP bmp=new BMP(new File(filename));
        image=bmp.getImage();
      }
      else
      {
        image=Toolkit.getDefaultToolkit().getImage(filename);
        try
        {
          // waitForID blocks until image 0 has finished loading or failed; removing it afterwards
          // leaves the tracker empty for the next load.
          tracker.addImage(image,0);
          tracker.waitForID(0);
          tracker.removeImage(image);
        }
        catch(InterruptedException e)
        {
          System.err.println("*ERROR* MediaTracker rudely interrupted.");
          image=null;
        }
      }
      // A negative height means the size is still unknown, as after a failed load, so the image is
      // reported instead of shown.
      if(image!=null&&image.getHeight(null)>=0)
        imagePanel.setImage(image);
      else
        System.err.println("*ERROR* Couldn't load image:"+filename);
      // Resizes the frame to the panel's new preferred size.
      pack();
    }
  }

  public void save()
  {
    fileDialog.setMode(FileDialog.SAVE);
    fileDialog.setVisible(true);
    if(fileDialog.getFile()!=null)
    {
      String filename=fileDialog.getDirectory()+fileDialog.getFile();
      Image image=imagePanel.getImage();
      // With no image shown, saving writes nothing.
      if(image!=null)
      {
        BMP bmp=new BMP(image);
        bmp.write(new File(filename));
      }
    }
  }
  
  /**
   * Dispatch is by menu label, so a renamed item needs a matching string here; Exit only disposes
   * the frame, while closing the window ends the JVM.
   */
  public void actionPerformed(ActionEvent e)
  {
    String label=e.getActionCommand();
    if(label.equals("Load"))
      load();
    else if(label.equals("Save"))
      save();
    else if(label.equals("Exit"))
      dispose();
  }

  public static void main(String[] args)
  {
    new BMPViewer();
  }
}
