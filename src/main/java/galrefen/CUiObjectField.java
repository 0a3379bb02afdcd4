/*
 * A text-field UI element that shows and sets an integer through a CUiObjectParameter. In edit
 * mode it is disabled, and paint draws a frame plus a filled box at the lower right, blue when
 * selected and gray otherwise. getXML writes position, background colour, font, any child UiObject
 * elements and the parameter's element under a UI_OBJECT of Type "Field". setXML reads those
 * elements back and then lets the parameter push its initial value. Typing a number and pressing
 * Enter hands it to the parameter, while newValue writes values coming back from the parameter
 * into the text.
 */
package galrefen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JTextField;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class CUiObjectField extends JTextField implements UiObject, IUiObjectEinstellungenFont
{
  private boolean selected=false;
  private boolean edit_mode=false;
  private CUiObjectParameter parameter;
  /**
   * True only while newValue writes the text, so this_actionPerformed ignores action events raised
   * in that window.
   */
  private boolean disable_events=false;

  public CUiObjectField()
  {
    try
    {
      jbInit();

    }
    catch (Exception e)
    {e.printStackTrace();}
  }
  public void paint(Graphics g)
  {
    super.paint(g);
    if(edit_mode)
    {
      Dimension d=getSize();

      if(selected)g.setColor(Color.blue);else g.setColor(Color.gray);

      g.drawRect(0,0,d.width-1,d.height-1);
      // The 30 x 15 box sits in the bottom-right corner, inside the frame drawn above.
      g.fillRect(d.width-30,d.height-15,30,15);
    }
  }
  public boolean isSelected()
  {return selected;}
  public void setSelected(boolean selected)
  {
    this.selected=selected;
    repaint();
  }
  public void setEditMode(boolean edit_mode)
  {
    this.edit_mode=edit_mode;
    // Disabling the field in edit mode stops it taking text input; leaving edit mode enables it
    // again.
    setEnabled(!edit_mode);
    repaint();
  }
  public IXMLElement getXML()
  {
    IXMLElement XMLUi=new XMLElement("UI_OBJECT");
    XMLUi.setAttribute("Type", "Field");

    IXMLElement XMLPosition=new XMLElement("POSITION");
    XMLPosition.setAttribute("x", ""+getBounds().x);
    XMLPosition.setAttribute("y", ""+getBounds().y);
    XMLPosition.setAttribute("Width", ""+getBounds().width);
    XMLPosition.setAttribute("Height", ""+getBounds().height);
    XMLUi.addChild(XMLPosition);

    IXMLElement XMLColor=new XMLElement("COLOR");
    // getRGB packs alpha into the top byte, so the hex string loses its first two digits: opaque
    // white 0xFFFFFFFF gives "ffffffff", stored as "#ffffff".
    XMLColor.setAttribute("rgb", "#"+Integer.toHexString(getBackground().getRGB()).substring(2));
    XMLUi.addChild(XMLColor);

    IXMLElement XMLFont=new XMLElement("FONT");
    XMLFont.setAttribute("Name", ""+getFont().getName());
    XMLFont.setAttribute("Style", ""+getFont().getStyle());
    XMLFont.setAttribute("Size", ""+getFont().getSize());
    XMLUi.addChild(XMLFont);

    // Each child that is a UiObject adds its own element; the empty catch skips any child whose
    // cast fails.
    Component s[]=getComponents();

    for(int i=0;i<s.length;i++)
    {
      try
      {XMLUi.addChild(((UiObject)s[i]).getXML());}
      catch(Exception ex)
      {}
    }

    XMLUi.addChild(parameter.getXML()); // Parameter hinzufügen
    return XMLUi;
  }
  public void setImage(String path)
  {

  }
  public void setXML(IXMLElement xml)
  {
    IXMLElement XMLPosition;
    IXMLElement XMLColor;
    IXMLElement XMLFont;
    IXMLElement XMLParameter;

    try
    {
      XMLPosition=xml.getFirstChildNamed("POSITION");
      // Missing attributes fall back to x 0, y 0, width 100 and height 100; a missing POSITION
      // element throws inside the try and leaves the bounds unchanged.
      setBounds(XMLPosition.getAttribute("x", 0), XMLPosition.getAttribute("y", 0),XMLPosition.getAttribute("Width", 100),XMLPosition.getAttribute("Height", 100));
    }
    catch(Exception ex)
    {}
    try
    {
      XMLColor=xml.getFirstChildNamed("COLOR");
      // Only a malformed colour string is caught here; with no COLOR element the background stays
      // as it is.
      if(XMLColor!=null)setBackground(Color.decode(XMLColor.getAttribute("rgb","000000")));
    }
    catch(NumberFormatException ex)
    {}

    try
    {
      XMLFont=xml.getFirstChildNamed("FONT");
      // Missing font attributes give an empty name, style 0 and size 0.
      Font font=new Font(XMLFont.getAttribute("Name", ""), XMLFont.getAttribute("Style", 0), XMLFont.getAttribute("Size", 0));
      setFont(font);
    }
    catch(Exception ex)
    {}
    try
    {
      XMLParameter=xml.getFirstChildNamed("PARAMETER");
      // The old parameter unregisters its listeners before the new one replaces it; if PARAMETER
      // is absent, the exception lands in the empty catch and the old parameter stays.
      parameter.unregisterListeners();
      parameter=new CUiObjectParameter(this,XMLParameter);
    }
    catch(Exception ex)
    {}
    // Runs even when no PARAMETER element was read, so the current parameter still gets
    // setInitialValue.
    parameter.setInitialValue();
  }
  private void jbInit() throws Exception
  {
    this.addMouseListener(new CUiObjectFieldMouseAdapter(this));
    this.addMouseMotionListener(new CUiObjectFieldMouseMotionAdapter(this));
    this.setEnabled(true);
    this.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        this_actionPerformed(e);
      }
    });
    parameter=new CUiObjectParameter(this,99);
  }

  void this_actionPerformed(ActionEvent e)
  {
    if(!disable_events)
    {
      // Text that is not an integer makes parseInt throw, and the parameter keeps its value.
      int val=Integer.parseInt(getText());
      parameter.setValue(val);
    }
  }
  public void newValue(int value)
  {
    disable_events=true;
    setText(""+value);
    disable_events=false;
  }
  public void callParameterEditor()
  {
    // The root pane's parent must be a JFrame for this cast to succeed.
    CUiObjectParameterDialog dlg=new CUiObjectParameterDialog((JFrame)getRootPane().getParent(),parameter);
    Point p=getLocationOnScreen();
    // Places the dialog 100 px right of and 30 px above the field's screen position.
    dlg.setLocation(p.x+100,p.y-30);
    dlg.show();
  }
  public void willDeleteObject()
  {
    parameter.unregisterListeners();
  }
  public void callUiEditor(){
    CUiObjectEinstellungenDialog dlg=new CUiObjectEinstellungenDialog((JFrame)getRootPane().getParent(),this);
    Point p=getLocationOnScreen();
    dlg.setLocation(p.x+100,p.y-30);
    dlg.show();
  }

  public void setUiFont(Font value)
  {
    setFont(value);
  }

  public Font getUiFont()
  {
    return getFont();
  }
}
