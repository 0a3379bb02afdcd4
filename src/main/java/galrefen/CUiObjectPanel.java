/*
 * Lays out UI objects at absolute positions and, in edit mode, lets the mouse select, move,
 * resize, add and delete them. A press picks the topmost child under the cursor into
 * selected_object, then either opens the popup menu or records drag_start and drag_bounds, which
 * mouseDragged turns into a move or a resize. setXML and getXML read and write the panel's name,
 * icon, plugin flag, colour, border and each child as UI_OBJECT elements. Every child is cast to
 * UiObject, so only components that implement it may be added.
 */
package galrefen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Content of a tab: holds the UiObjects. In edit mode a click selects an object, dragging moves it,
 * dragging its handle (lower right) resizes it, a right click offers new objects, settings and delete.
 */
public class CUiObjectPanel extends JPanel implements IUiObjectEinstellungenBorderMode
{
  /**
   * Order of the "New ..." entries in the popup; each name must be one that createObject maps to a
   * class.
   */
  static final String[] TYPES = {"Label", "Button", "Check", "Combo", "Field"};

  private boolean edit_mode = false;
  private Ci18nString i18nName = new Ci18nString();
  private String iconImagePath = "";
  /**
   * Kept as a string and written back by getXML exactly as setXML read it.
   */
  private String isPlugin = "False";
  /**
   * 0 no border, 1 dark grey line, 2 lowered bevel, as applied by setBorderMode.
   */
  private int border_mode = 0;
  private Component selected_object = null;
  /**
   * Press point of the current left-button drag; null when no drag is active, which makes
   * mouseDragged do nothing.
   */
  private Point drag_start = null;
  /**
   * Bounds of the selected object at the press; each drag event adds the offset from the press
   * point to these, not to the current bounds.
   */
  private Rectangle drag_bounds;
  /**
   * True when the press landed in the lower right handle, so the drag resizes instead of moving.
   */
  private boolean drag_resize;

  public CUiObjectPanel()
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

  private void jbInit() throws Exception
  {
    // Null layout: children keep the bounds set by setXML, addObject and dragging.
    this.setLayout(null);
    MouseAdapter mouse = new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        this_mousePressed(e);
      }

      public void mouseDragged(MouseEvent e)
      {
        this_mouseDragged(e);
      }
    };
    // One adapter serves both listeners because presses and drags share the drag fields.
    this.addMouseListener(mouse);
    this.addMouseMotionListener(mouse);
  }

  public Ci18nString getI18nName()
  {
    return i18nName;
  }

  public void setI18nName(Ci18nString i18nName)
  {
    this.i18nName = i18nName;
  }

  public String getIconImagePath()
  {
    return iconImagePath;
  }

  public void setIconImagePath(String iconImagePath)
  {
    this.iconImagePath = iconImagePath;
  }

  public void setBorderMode(int border)
  {
    border_mode = border;
    // Any other value is stored but leaves the current border in place.
    switch (border)
    {
      case 0: setBorder(null); break;
      case 1: setBorder(BorderFactory.createLineBorder(Color.darkGray)); break;
      case 2: setBorder(BorderFactory.createLoweredBevelBorder()); break;
    }
  }

  public int getBorderMode()
  {
    return border_mode;
  }

  public boolean isEditMode()
  {
    return edit_mode;
  }

  public void setEditMode(boolean edit_mode)
  {
    this.edit_mode = edit_mode;
    // Leaving edit mode drops the selection, so reselect_active below unmarks every object.
    if (!edit_mode) selected_object = null;
    for (int i = 0; i < getComponentCount(); i++)
      ((UiObject) getComponent(i)).setEditMode(edit_mode);
    reselect_active();
  }

  /**
   * Shows the selection again: only the active object is marked
   */
  public void reselect_active()
  {
    for (int i = 0; i < getComponentCount(); i++)
      ((UiObject) getComponent(i)).setSelected(getComponent(i) == selected_object);
    repaint();
  }

  static Component createObject(String type)
  {
    if (type.equals("Label")) return new CUiObjectLabel();
    if (type.equals("Button")) return new CUiObjectButton();
    if (type.equals("Check")) return new CUiObjectCheck();
    if (type.equals("Combo")) return new CUiObjectCombo();
    if (type.equals("Field")) return new CUiObjectField();
    // Unknown types give null; setXML skips such elements.
    return null;
  }

  public void setXML(IXMLElement xml)
  {
    i18nName = new Ci18nString(xml, xml.getAttribute("Name", ""));
    iconImagePath = xml.getAttribute("Icon", "");
    isPlugin = xml.getAttribute("isPlugin", "False");
    IXMLElement XMLColor = xml.getFirstChildNamed("COLOR");
    // A missing rgb attribute falls back to #eeeeee; a missing COLOR element keeps the current
    // background.
    if (XMLColor != null) setBackground(Color.decode(XMLColor.getAttribute("rgb", "#eeeeee")));
    IXMLElement XMLSettings = xml.getFirstChildNamed("SETTINGS");
    if (XMLSettings != null) setBorderMode(XMLSettings.getAttribute("Border", 0));
    Vector v = xml.getChildrenNamed("UI_OBJECT");
    for (int i = 0; i < v.size(); i++)
    {
      IXMLElement XMLObject = (IXMLElement) v.get(i);
      Component c = createObject(XMLObject.getAttribute("Type", ""));
      if (c != null)
      {
        // The child is added before its own setXML runs, so it already has this panel as parent
        // while it reads its settings.
        add(c);
        ((UiObject) c).setXML(XMLObject);
      }
    }
  }

  public IXMLElement getXML()
  {
    IXMLElement XMLPanel = new XMLElement("UI_OBJECT");
    XMLPanel.setAttribute("Type", "Panel");
    i18nName.adaptXML(XMLPanel);
    if (iconImagePath.length() > 0) XMLPanel.setAttribute("Icon", iconImagePath);
    XMLPanel.setAttribute("isPlugin", isPlugin);
    IXMLElement XMLColor = new XMLElement("COLOR");
    // getRGB gives ARGB; for an opaque colour 0xffeeeeee becomes "ffeeeeee", and dropping the two
    // alpha digits leaves "#eeeeee", the form setXML decodes.
    XMLColor.setAttribute("rgb", "#" + Integer.toHexString(getBackground().getRGB()).substring(2));
    XMLPanel.addChild(XMLColor);
    IXMLElement XMLSettings = new XMLElement("SETTINGS");
    XMLSettings.setAttribute("Border", "" + border_mode);
    XMLPanel.addChild(XMLSettings);
    for (int i = 0; i < getComponentCount(); i++)
      XMLPanel.addChild(((UiObject) getComponent(i)).getXML());
    return XMLPanel;
  }

  /**
   * The object under p, the topmost first
   */
  Component objectAt(Point p)
  {
    // Swing paints index 0 on top, so scanning upward returns the topmost match; addObject inserts
    // at 0 to keep new objects on top.
    for (int i = 0; i < getComponentCount(); i++)
      if (getComponent(i).getBounds().contains(p)) return getComponent(i);
    return null;
  }

  void this_mousePressed(MouseEvent e)
  {
    if (!edit_mode) return;
    // A right click also selects, so the popup acts on the object under the cursor, or offers
    // panel settings over empty space.
    selected_object = objectAt(e.getPoint());
    reselect_active();
    // Cleared first so right clicks and presses on empty space start no drag.
    drag_start = null;
    if (SwingUtilities.isRightMouseButton(e))
    {
      showPopup(e.getX(), e.getY());
    }
    else if (selected_object != null)
    {
      drag_start = e.getPoint();
      drag_bounds = selected_object.getBounds();
      // The handle is the last 30 pixels of width and 15 of height: with bounds x=10, w=100, y=20,
      // h=30, a press at (85, 40) resizes and one at (70, 40) moves.
      drag_resize = e.getX() >= drag_bounds.x + drag_bounds.width - 30 && e.getY() >= drag_bounds.y + drag_bounds.height - 15;
    }
  }

  void this_mouseDragged(MouseEvent e)
  {
    if (!edit_mode || drag_start == null) return;
    int dx = e.getX() - drag_start.x;
    int dy = e.getY() - drag_start.y;
    // Size never goes below 30 by 15, the size of the handle area, so the handle stays reachable.
    if (drag_resize)
      selected_object.setSize(Math.max(30, drag_bounds.width + dx), Math.max(15, drag_bounds.height + dy));
    else
      selected_object.setLocation(drag_bounds.x + dx, drag_bounds.y + dy);
    repaint();
  }

  /**
   * Adds a new object of type (Label, Button, Check, Combo, Field) at x,y, on top of the others
   */
  public Component addObject(String type, int x, int y)
  {
    Component c = createObject(type);
    // New objects start at 100 by 30 with their top left corner at the given point.
    c.setBounds(x, y, 100, 30);
    add(c, 0);
    ((UiObject) c).setEditMode(edit_mode);
    selected_object = c;
    reselect_active();
    return c;
  }

  /**
   * willDeleteObject runs while the object is still a child; the selection is then cleared because
   * it pointed at the removed object.
   */
  public void deleteObject(Component c)
  {
    ((UiObject) c).willDeleteObject();
    remove(c);
    selected_object = null;
    repaint();
  }

  void showPopup(final int x, final int y)
  {
    JPopupMenu popup = new JPopupMenu();
    for (int i = 0; i < TYPES.length; i++)
    {
      final String type = TYPES[i];
      popup.add(new JMenuItem("New " + type)).addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          addObject(type, x, y);
        }
      });
    }
    popup.addSeparator();
    // Captured now so the menu actions act on the object selected when the menu opened, even if
    // the selection changes before an item is chosen.
    final Component c = selected_object;
    if (c == null)
    {
      popup.add(new JMenuItem("Panel Settings ...")).addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Requires the panel to sit inside a JFrame, as the cast of getTopLevelAncestor shows.
          CUiObjectEinstellungenDialog dlg = new CUiObjectEinstellungenDialog((JFrame) getTopLevelAncestor(), CUiObjectPanel.this);
          dlg.setLocationRelativeTo(CUiObjectPanel.this);
          dlg.show();
        }
      });
    }
    else
    {
      popup.add(new JMenuItem("Parameter ...")).addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ((UiObject) c).callParameterEditor();
        }
      });
      popup.add(new JMenuItem("Settings ...")).addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ((UiObject) c).callUiEditor();
        }
      });
      popup.add(new JMenuItem(CMainClass.messages.getString("ButtonDelete"))).addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          deleteObject(c);
        }
      });
    }
    // x and y are panel coordinates, so the menu opens at the click and new objects are placed
    // there.
    popup.show(this, x, y);
  }
}
