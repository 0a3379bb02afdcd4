/*
 * A JCheckBox counterpart of the button. In run mode, toggling the box writes 1.0 or 0.0 to its
 * bound CUiObjectParameter, first asking for confirmation when the nachfrage flag is set, and
 * newValue copies parameter values back into the box. check_state holds the last accepted state.
 * disable_events keeps the change listener from reacting to changes made in code. XML handling
 * matches the button, and setXML ends by calling setInitialValue on the parameter.
 */
package galrefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class CUiObjectCheck extends JCheckBox implements UiObject,
      IUiObjectEinstellungenText,
      IUiObjectEinstellungenValue, IUiObjectEinstellungenFont
{
    /**
     * Editor selection; because isSelected and setSelected are overridden to use it, the box's
     * checked state is read and written through super.
     */
    private boolean selected = false;
    private boolean edit_mode = false;
    private CUiObjectParameter parameter;
    private boolean disable_events = false;
    /**
     * Last state accepted by the user or received from the parameter; change events are compared
     * against it to spot real toggles.
     */
    private boolean check_state = false;
    boolean nachfrage = false;
    Ci18nString i18nString = new Ci18nString() ;

    public CUiObjectCheck()
  {
    setOpaque(false);
    setBounds(30, 30, 30, 30);
    // The parameter exists before jbInit attaches listeners, so a change event can always reach
    // parameter.setValue.
    parameter = new CUiObjectParameter(this);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    if (edit_mode)
    {
      Dimension d = getSize();
      if (selected) g.setColor(Color.blue);
      else g.setColor(Color.gray);
      g.drawRect(0,0,d.width-1,d.height-1);
      g.fillRect(d.width-30,d.height-15,30,15);
    }
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
    repaint();
  }

  /**
   * Disabling in edit mode keeps clicks from toggling the box and writing the parameter while the
   * object is being edited.
   */
  public void setEditMode(boolean edit_mode)
  {
    this.edit_mode = edit_mode;
    setEnabled(!edit_mode);
    repaint();
  }

  public IXMLElement getXML()
  {
    IXMLElement XMLUi = new XMLElement("UI_OBJECT");
    XMLUi.setAttribute("Type","Check");
      // Position abspeichern
    IXMLElement XMLPosition = new XMLElement("POSITION");
    XMLPosition.setAttribute("x",""+getBounds().x);
    XMLPosition.setAttribute("y",""+getBounds().y);
    XMLPosition.setAttribute("Width",""+getBounds().width);
    XMLPosition.setAttribute("Height",""+getBounds().height);
    // Farbe speichern
    IXMLElement XMLColor = new XMLElement("COLOR");
    XMLColor.setAttribute("rgb",
        "#"+Integer.toHexString(getBackground().getRGB()).substring(2));
    XMLUi.addChild(XMLColor);
    // Parameter speichern
    XMLUi.addChild(parameter.getXML());
    // Font
    IXMLElement XMLFont = new XMLElement("FONT");
    XMLFont.setAttribute("Name",""+getFont().getName());
    XMLFont.setAttribute("Style",""+getFont().getStyle());
    XMLFont.setAttribute("Size",""+getFont().getSize());
    XMLUi.addChild(XMLFont);
    // Text
    IXMLElement XMLText = new XMLElement("TEXT");
    XMLText.setAttribute("Value",getText());
    i18nString.adaptXML(XMLText);
    XMLUi.addChild(XMLText);
    IXMLElement XMLSettings = new XMLElement("SETTINGS");
    XMLSettings.setAttribute("Nachfrage",""+nachfrage);
    XMLUi.addChild(XMLSettings);


    // Position als letztes speichern
    XMLUi.addChild(XMLPosition);
      return XMLUi;
    }

    public void setXML(IXMLElement xml)
    {
        try
        {
          IXMLElement XMLPosition = xml.getFirstChildNamed("POSITION");
          setBounds(XMLPosition.getAttribute("x", 0),
                    XMLPosition.getAttribute("y", 0),
                    XMLPosition.getAttribute("Width", 100),
                    XMLPosition.getAttribute("Height", 100));
        }
        catch (Exception ex)
        {
        }
        try
        {
          IXMLElement XMLColor = xml.getFirstChildNamed("COLOR");
          // A missing rgb attribute yields an empty string, which Color.decode rejects with an
          // exception, so the current background stays.
          setBackground(Color.decode(XMLColor.getAttribute("rgb","")));
        }
        catch (Exception ex1)
        {
        }
        try
        {
          IXMLElement XMLText = xml.getFirstChildNamed("TEXT");
          i18nString = new Ci18nString(XMLText,XMLText.getAttribute("Value","Label"));
          setText(i18nString.getString());
        }
        catch (Exception ex2)
        {
        }
        try
        {
          IXMLElement XMLSettings = xml.getFirstChildNamed("SETTINGS");
          if (XMLSettings.getAttribute("Nachfrage","false").equalsIgnoreCase("true")) nachfrage = true;
          else nachfrage = false;
        }
        catch (Exception ex2)
        {
        }
        try
        {
          IXMLElement XMLFont = xml.getFirstChildNamed("FONT");
          Font font = new Font(XMLFont.getAttribute("Name",""),
                                      XMLFont.getAttribute("Style",0),
                                      XMLFont.getAttribute("Size",0));
          setFont(font);
        }
        catch (Exception ex2)
        {
        }
        try
        {
          IXMLElement XMLParameter = xml.getFirstChildNamed("PARAMETER");
          parameter.unregisterListeners();
          parameter = new CUiObjectParameter(this,XMLParameter);
        }
        catch (Exception ex2)
        {
        }
        // This sits outside the try blocks, so it runs whichever sections loaded.
        parameter.setInitialValue();
    }

    public void setImage(String path)
    {
    }

    /**
     * Empfangen eines neuen Parameterwertes
     * @param value int neuer Wert
     */

    public void newValue(final int value)
    {
    // super.setSelected fires stateChanged, and the flag makes that handler ignore the change.
    // check_state is updated so a later user click is compared with the parameter's value; any
    // non-zero value, such as 5, shows the box checked.
    disable_events = true;
    if (value == 0)
    {
      super.setSelected(false);
      check_state = false;
    }
    else
    {
      super.setSelected(true);
      check_state = true;
    }
    disable_events = false;
    }

    public void callParameterEditor()
    {
      CUiObjectParameterDialog dlg = new CUiObjectParameterDialog(
            (JFrame)getRootPane().getParent(),parameter);
      Point p = getLocationOnScreen();
      dlg.setLocation(p.x+100,p.y-30);
      dlg.show();
    }

    public void willDeleteObject()
    {
      parameter.unregisterListeners();
    }

    public void callUiEditor()
    {
      CUiObjectEinstellungenDialog dlg = new CUiObjectEinstellungenDialog(
            (JFrame)getRootPane().getParent(),this);
      Point p = getLocationOnScreen();
      dlg.setLocation(p.x+100,p.y-30);
      dlg.show();
    }

    private void jbInit() throws Exception
  {
    addMouseListener(new CUiObjectCheckMouseAdapter(this));
    addMouseMotionListener(new CUiObjectCheckMouseMotionAdapter(this));
    this.addChangeListener(new javax.swing.event.ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        this_stateChanged(e);
      }
    });

  }

  /**
   * ChangeEvents also fire for armed, pressed and rollover changes, so only a difference between
   * super.isSelected() and check_state counts as a toggle. Example: check_state is false and the
   * user clicks, so the box reads true. If confirmed, check_state becomes true and 1.0 is written.
   * If cancelled, super.setSelected(false) restores the box.
   */
  void this_stateChanged(ChangeEvent e)
  {
      if (!disable_events)
      {
        // The flag is set before the dialog opens, so change events raised while it is open, and
        // the event raised by the revert, are ignored rather than handled again.
        disable_events = true;
        if (super.isSelected() != check_state)
        {
          boolean do_it = true;
          if (nachfrage)
             do_it = JOptionPane.showConfirmDialog(this,
                                               CMainClass.messages.getString("CheckChange")+"  :"+getText(),
                                               CMainClass.messages.getString("MsgWarning"),
                                               JOptionPane.OK_CANCEL_OPTION) ==
                     JOptionPane.YES_OPTION;
          if (do_it)
          {
            check_state = super.isSelected();
            if (super.isSelected()) parameter.setValue(1.0);
            else parameter.setValue(0.0);
          }
          else super.setSelected(check_state);
        }
        disable_events = false;
    }
  }

  public Ci18nString geti18nString()
  {
    return i18nString;
  }

  public void seti18nString(Ci18nString i18nString)
  {
    this.i18nString = i18nString;
    this.setText(i18nString.getString());
  }

  /**
   * The id is ignored because getUiValueCount reports a single value; any value other than zero
   * turns confirmation on.
   */
  public void setUiValue(int id,int value)
  {
    if (value == 0) nachfrage = false;
    else nachfrage = true;
  }

  public int getUiValue(int id)
  {
    if (nachfrage) return 1;
    else return 0;
  }

  public int getUiValueCount()
  {
    return 1;
  }

  public String getUiValueName(int id)
  {
    return ("Nachfrage?");
  }

  /**
   * Font changes are not cleared back to a default. getXML stores the name, style and size, and
   * setXML rebuilds the font from them.
   */
  public void setUiFont(Font value)
  {
    setFont(value);
  }

  public Font getUiFont()
  {
    return getFont();
  }
}
