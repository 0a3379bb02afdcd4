/*
 * A JButton placed on an editable user interface. In edit mode it is disabled and drawn with a
 * selection frame. In run mode a click writes 1.0 to its bound CUiObjectParameter, first asking
 * for confirmation when the nachfrage flag is set. getXML and setXML turn position, colour, text
 * with its i18n data, font, the confirmation flag, an optional image path and the parameter into a
 * UI_OBJECT element and back. The settings dialog reaches text, image, font and the single
 * editable value (the confirmation flag) through the IUiObjectEinstellungen interfaces.
 */
package galrefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class CUiObjectButton extends JButton implements UiObject, IUiObjectEinstellungenImage,
      IUiObjectEinstellungenText, IUiObjectEinstellungenValue, IUiObjectEinstellungenFont
{

    /**
     * Editor selection only, which is separate from any pressed or selected state in the button's
     * model.
     */
    private boolean selected = false;
    private boolean edit_mode = false;
    private CUiObjectParameter parameter;
    /**
     * Image file path; an empty path means getXML writes no IMAGE child.
     */
    private String path= "";
    Ci18nString i18nString = new Ci18nString();
    /**
     * When true, a click must be confirmed in a dialog before the parameter is written; setUiValue
     * and getUiValue expose it as value 0.
     */
    boolean nachfrage = false;

    public CUiObjectButton()
    {
      try
      {
        jbInit();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    /**
     * After normal painting, edit mode adds a one-pixel outline and a filled 30x15 block in the
     * lower right corner, blue when selected and gray otherwise; on a 100x100 button the block
     * covers x 70..99 and y 85..99.
     */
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
     * A disabled JButton fires no action events, so clicks made while editing never reach
     * this_actionPerformed or write the parameter.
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
      XMLUi.setAttribute("Type","Button");
      // Position abspeichern
      IXMLElement XMLPosition = new XMLElement("POSITION");
      XMLPosition.setAttribute("x",""+getBounds().x);
      XMLPosition.setAttribute("y",""+getBounds().y);
      XMLPosition.setAttribute("Width",""+getBounds().width);
      XMLPosition.setAttribute("Height",""+getBounds().height);
      XMLUi.addChild(XMLPosition);
      IXMLElement XMLColor = new XMLElement("COLOR");
      // getRGB returns ARGB, and substring(2) drops the alpha byte from the eight hex digits of an
      // opaque colour; white gives "ffffffff", which is stored as "#ffffff".
      XMLColor.setAttribute("rgb",
                            "#"+Integer.toHexString(getBackground().getRGB()).substring(2));
      XMLUi.addChild(XMLColor);
      IXMLElement XMLText = new XMLElement("TEXT");
      XMLText.setAttribute("Value",getText());
      i18nString.adaptXML(XMLText);
      XMLUi.addChild(XMLText);
      IXMLElement XMLFont = new XMLElement("FONT");
      XMLFont.setAttribute("Name",""+getFont().getName());
      XMLFont.setAttribute("Style",""+getFont().getStyle());
      XMLFont.setAttribute("Size",""+getFont().getSize());
      XMLUi.addChild(XMLFont);
      IXMLElement XMLSettings = new XMLElement("SETTINGS");
      XMLSettings.setAttribute("Nachfrage",""+nachfrage);
      XMLUi.addChild(XMLSettings);
      if (path.length()>0)
      {
        IXMLElement XMLImage = new XMLElement("IMAGE");
        XMLImage.setAttribute("Path",path);
        XMLUi.addChild(XMLImage);
      }
      XMLUi.addChild(parameter.getXML());
      return XMLUi;
    }

    public void setImage(String path)
    {
      this.path = path;
      setIcon(new ImageIcon(path));
      repaint();
    }

    public String getUiImage()
    {
      return path;
    }

    public void setUiImage(String path)
    {
      this.path = path;
      setIcon(new ImageIcon(path));
      repaint();
    }

    /**
     * Each section has its own try block, so a missing child or a value that can't be parsed skips
     * only that section and the current setting stays.
     */
    public void setXML(IXMLElement xml)
    {
      try
      {
        IXMLElement XMLPosition = xml.getFirstChildNamed("POSITION");
        setBounds(XMLPosition.getAttribute("x",0),
                  XMLPosition.getAttribute("y",0),
                  XMLPosition.getAttribute("Width",100),
                  XMLPosition.getAttribute("Height",100));
      }
      catch (Exception ex)
      {
      }
      try
      {
        IXMLElement XMLText = xml.getFirstChildNamed("TEXT");
        // A TEXT element without a Value attribute falls back to the text "Label".
        i18nString = new Ci18nString(XMLText,XMLText.getAttribute("Value","Label"));
        setText(i18nString.getString());
      }
      catch (Exception ex2)
      {
      }
      try
      {
        IXMLElement XMLColor = xml.getFirstChildNamed("COLOR");
        setBackground(Color.decode(XMLColor.getAttribute("rgb")));
      }
      catch (Exception ex1)
      {
      }
      try
      {
        IXMLElement XMLImage = xml.getFirstChildNamed("IMAGE");
        setUiImage(XMLImage.getAttribute("Path",""));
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
        // The old parameter's listeners are unregistered before the replacement is built, so the
        // old parameter stops reporting to this object.
        parameter.unregisterListeners();
        parameter = new CUiObjectParameter(this,XMLParameter);
      }
      catch (Exception ex2)
      {
      }
    }

    /**
     * Default bounds are 50,50,100,100. The parameter is created here so that getXML, the editors
     * and clicks have one before any setXML runs.
     */
    private void jbInit() throws Exception
    {
      addMouseListener(new CUiObjectButtonMouseAdapter(this));
      addMouseMotionListener(new CUiObjectButtonMouseMotionAdapter(this));

      setBounds(50, 50, 100, 100);
      this.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
             {
                 this_actionPerformed(e);
             }
      });
      parameter = new CUiObjectParameter(this);
    }

    public void this_actionPerformed(ActionEvent e)
    {
      // do_it stays true when no confirmation is needed. With OK_CANCEL_OPTION the OK button
      // returns OK_OPTION, which has the same value 0 as YES_OPTION, so OK confirms and Cancel or
      // closing the dialog aborts. A click only ever writes 1.0 and never 0.
      boolean do_it = true;
      if (nachfrage)
         do_it = JOptionPane.showConfirmDialog(this,
                                               CMainClass.messages.getString("ButtonChange")+"  :"+getText(),
                                               CMainClass.messages.getString("MsgWarning"),
                                               JOptionPane.OK_CANCEL_OPTION) ==
                 JOptionPane.YES_OPTION;
        if (do_it) parameter.setValue(1.0);
    }

    /**
     * Empfangen eines neuen Parameterwertes
     * @param value int neuer Wert
     */

    public void newValue(final int value)
    {
    }

    /**
     * The dialog's owner is the root pane's parent cast to JFrame, so the button must sit directly
     * in a JFrame. The dialog opens 100 pixels to the right of and 30 pixels above the button.
     */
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

    public void setUiFont(Font value)
    {
      setFont(value);
    }

    public Font getUiFont()
    {
      return getFont();
    }


  }
