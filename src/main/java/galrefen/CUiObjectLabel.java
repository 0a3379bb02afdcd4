/*
 * A label UI element that can show text, an image and one of three border styles, and that shows
 * integer values pushed by its CUiObjectParameter. Unlike the field, it stays enabled in edit
 * mode, where paint adds the same frame and corner box, blue when selected. getXML writes a
 * UI_OBJECT of Type "Label" with colours, an optional image, the parameter, the border setting,
 * font, text and position. setXML reads each of these back in its own try block, so a missing or
 * broken element only leaves that one property unchanged. Label text is held in a Ci18nString and
 * mirrored into the JLabel's text.
 */
package galrefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class CUiObjectLabel extends JLabel implements UiObject,IUiObjectEinstellungenBorderMode,IUiObjectEinstellungenImage,IUiObjectEinstellungenText,IUiObjectEinstellungenFont
{
  private boolean selected=false;
  private boolean edit_mode=false;
  /**
   * Empty means no image; getXML then writes no IMAGE element.
   */
  private String path="";
  private CUiObjectParameter parameter;
  /**
   * 0 means no border, 1 a dark-gray line and 2 a lowered bevel, as applied in setBorderMode.
   */
  private int border_mode=0;
  Ci18nString i18nString=new Ci18nString();
  public CUiObjectLabel()
  {
    // Transparent by default, so the white background set below is only painted once the label is
    // made opaque.
    setOpaque(false);
    setBounds(10,10,100,100);
    setBackground(Color.white);
    parameter=new CUiObjectParameter(this);
  }
  public void paint(Graphics g)
  {
    super.paint(g);
    if(edit_mode)
    {
      Dimension d=getSize();

      if(selected)g.setColor(Color.blue);else g.setColor(Color.gray);

      g.drawRect(0,0,d.width-1,d.height-1);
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
    repaint();
  }
  public IXMLElement getXML()
  {
    IXMLElement XMLUi=new XMLElement("UI_OBJECT");
    XMLUi.setAttribute("Type", "Label");
    IXMLElement XMLPosition=new XMLElement("POSITION");
    XMLPosition.setAttribute("x", ""+getBounds().x);
    XMLPosition.setAttribute("y", ""+getBounds().y);
    XMLPosition.setAttribute("Width", ""+getBounds().width);
    XMLPosition.setAttribute("Height", ""+getBounds().height);
    // rgb holds the background and f_rgb the foreground, each as #rrggbb with the alpha byte cut
    // off by substring(2).
    IXMLElement XMLColor=new XMLElement("COLOR");
    XMLColor.setAttribute("rgb", "#"+Integer.toHexString(getBackground().getRGB()).substring(2));
    XMLColor.setAttribute("f_rgb", "#"+Integer.toHexString(getForeground().getRGB()).substring(2));
    XMLUi.addChild(XMLColor);

    if(path.length()>0)
    {
      IXMLElement XMLImage=new XMLElement("IMAGE");
      XMLImage.setAttribute("Path", path);
      XMLUi.addChild(XMLImage);
    }

    XMLUi.addChild(parameter.getXML()); // Parameter hinzufügen
    IXMLElement XMLSettings=new XMLElement("SETTINGS");
    XMLSettings.setAttribute("Border", ""+border_mode);
    XMLUi.addChild(XMLSettings);

    IXMLElement XMLFont=new XMLElement("FONT");
    XMLFont.setAttribute("Name", ""+getFont().getName());
    XMLFont.setAttribute("Style", ""+getFont().getStyle());
    XMLFont.setAttribute("Size", ""+getFont().getSize());
    XMLUi.addChild(XMLFont);

    IXMLElement XMLText=new XMLElement("TEXT"); //Die beschriftung ausgeben
    // getText gives the label text as currently shown, which after newValue is the last number
    // rather than the i18n string.
    XMLText.setAttribute("Value",getText());
    // The i18nString is given the TEXT element to adapt before the element is added.
    i18nString.adaptXML(XMLText);
    XMLUi.addChild(XMLText);


    // POSITION is built first but added last; setXML looks children up by name, so the order does
    // not matter when reading.
    XMLUi.addChild(XMLPosition);
    return XMLUi;
  }
  public void setXML(IXMLElement xml)
  {
    IXMLElement XMLPosition;
    IXMLElement XMLColor;
    IXMLElement XMLFont;
    IXMLElement XMLImage;
    IXMLElement XMLText;
    IXMLElement XMLParameter;
    IXMLElement XMLSettings;

    try
    {
      XMLPosition=xml.getFirstChildNamed("POSITION");
      setBounds(XMLPosition.getAttribute("x", 0), XMLPosition.getAttribute("y", 0),XMLPosition.getAttribute("Width", 100),XMLPosition.getAttribute("Height", 100));
    }
    catch(Exception ex)
    {}
    try
    {
      XMLColor=xml.getFirstChildNamed("COLOR");
      // Each colour is set only if its attribute exists; a missing COLOR element throws, and the
      // catch swallows it.
      if(XMLColor.hasAttribute("rgb"))setBackground(Color.decode(XMLColor.getAttribute("rgb","")));
      if(XMLColor.hasAttribute("f_rgb"))setForeground(Color.decode(XMLColor.getAttribute("f_rgb","")));
    }
    catch(Exception ex)
    {}
    try
    {
      XMLImage=xml.getFirstChildNamed("IMAGE");
      // Without an IMAGE element the exception is swallowed and the current image path stays.
      setUiImage(XMLImage.getAttribute("Path",""));
    }
    catch(Exception ex)
    {}
    try
    {
      XMLText=xml.getFirstChildNamed("TEXT");
      // The shown text comes from the Ci18nString, which is built from the TEXT element with the
      // Value attribute, or "Label" if absent, passed along.
      i18nString=new Ci18nString(XMLText,XMLText.getAttribute("Value","Label"));
      setText(i18nString.getString());
    }
    catch(Exception ex)
    {}
    try
    {
      XMLSettings=xml.getFirstChildNamed("SETTINGS");
      // setBorderMode both applies the border and stores the mode for getXML.
      setBorderMode(XMLSettings.getAttribute("Border",0));
    }
    catch(Exception ex)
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
      parameter.unregisterListeners();
      // The old parameter unregisters its listeners first; without a PARAMETER element the old one
      // stays and still gets setInitialValue below.
      parameter=new CUiObjectParameter(this,XMLParameter);
    }
    catch(Exception ex)
    {}
    parameter.setInitialValue();
  }
  public void setBorderMode(int border)
  {
    border_mode=border;
    switch(border)
    {
    // Values other than 0, 1 or 2 are stored in border_mode but leave the current border in place.
    case 0:setBorder(null);break;
    case 1:setBorder(BorderFactory.createLineBorder(Color.darkGray));break;
    case 2:setBorder(BorderFactory.createLoweredBevelBorder());break;

    }
  }
  public int getBorderMode()
  {
    return border_mode;
  }
  public void newValue(int value)
  {
    // Only the JLabel text changes; i18nString keeps its old content until seti18nString or setXML
    // replaces the text.
    this.setText(""+value);
  }
  public void callParameterEditor()
  {
    CUiObjectParameterDialog dlg=new CUiObjectParameterDialog((JFrame)getRootPane().getParent(),parameter);
    Point p=getLocationOnScreen();
    dlg.setLocation(p.x+100,p.y-30);
    dlg.show();
  }
  public void willDeleteObject()
  {
    parameter.unregisterListeners();
  }
  public void callUiEditor()
  {
    // The root pane's parent must be a JFrame; the dialog appears 100 px right of and 30 px above
    // the label.
    CUiObjectEinstellungenDialog dlg=new CUiObjectEinstellungenDialog((JFrame)getRootPane().getParent(),this);
    Point p=getLocationOnScreen();
    dlg.setLocation(p.x+100,p.y-30);
    dlg.show();
  }
  public String getUiImage()
  {
    return path;
  }

  public void setUiImage(String path)
  {
    this.path=path;
    // An ImageIcon is built straight from the file path on each call, and the path is kept for
    // getXML.
    ImageIcon i=new ImageIcon(path);
    setIcon(i);
    repaint();
  }

  public Ci18nString geti18nString()
  {
    return i18nString;
  }

  public void seti18nString(Ci18nString i18nString)
  {
    this.i18nString=i18nString;
    setText(i18nString.getString());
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
