/*
 * A combo box that offers the entries of an XML item list and passes the chosen item's Value
 * attribute to a CUiObjectParameter. It can also be saved to and restored from a UI_OBJECT XML
 * element. The items vector holds the item elements themselves in the same order as the box
 * entries, so a selection index maps straight to its element. The disable_events flag is raised
 * whenever the code itself rebuilds or reselects the list, so that only user choices reach the
 * parameter. newValue selects the entry matching a given value without echoing it back.
 */
package galrefen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class CUiObjectCombo extends JComboBox implements UiObject,
				IUiObjectEinstellungenItems, IUiObjectEinstellungenFont
{
	private boolean selected = false;
	private boolean edit_mode = false;
	private CUiObjectParameter parameter;
	private boolean disable_events = false;
	/**
	 * XML item elements in the same order as the box entries, so position i of this vector
	 * describes entry i of the box.
	 */
	private Vector items = new Vector();

	public CUiObjectCombo()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	public void paint(Graphics g)
	{
		super.paint(g);
		// In edit mode this draws an outline, blue when selected and gray otherwise, and a filled
		// 30x15 block in the bottom-right corner; for a 120x25 box the block starts at (90,10).
		if(edit_mode)
		{
			Dimension d = getSize();

			if(selected)
			{
				g.setColor(Color.blue);
			}
			else
			{
				g.setColor(Color.gray);
			}
			g.drawRect(0, 0, d.width-1, d.height-1);
			g.fillRect(d.width-30, d.height-15, 30, 15);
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


	public void setEditMode(boolean edit_mode)
	{
		this.edit_mode = edit_mode;
		repaint();
	}


	public IXMLElement getXML()
	{
		IXMLElement XMLUi = new XMLElement("UI_OBJECT");

		XMLUi.setAttribute("Type", "Combo");

		IXMLElement XMLPosition = new XMLElement("POSITION");
		XMLPosition.setAttribute("x", ""+getBounds().x);
		XMLPosition.setAttribute("y", ""+getBounds().y);
		XMLPosition.setAttribute("Width", ""+getBounds().width);
		XMLPosition.setAttribute("Height", ""+getBounds().height);
		XMLUi.addChild(XMLPosition);

		IXMLElement XMLColor = new XMLElement("COLOR");
		// getRGB packs alpha into the top byte: opaque white gives 0xFFFFFFFF, which is "ffffffff"
		// as hex, and dropping the first two characters leaves "#ffffff".
		XMLColor.setAttribute("rgb", "#"+Integer.toHexString(getBackground().getRGB()).substring(2));
		XMLUi.addChild(XMLColor);

		IXMLElement XMLFont = new XMLElement("FONT");
		XMLFont.setAttribute("Name", ""+getFont().getName());
		XMLFont.setAttribute("Style", ""+getFont().getStyle());
		XMLFont.setAttribute("Size", ""+getFont().getSize());
		XMLUi.addChild(XMLFont);

		IXMLElement XMLItems = new XMLElement("ITEMS");
		for(int i=0; i<items.size(); i++)
		{
			XMLItems.addChild((IXMLElement)items.get(i));
		}
		XMLUi.addChild(XMLItems);

		// Any child component that is not a UiObject fails the cast and is skipped by the empty
		// catch.
		Component[] s = getComponents();
		for(int i=0; i<s.length; i++)
		{
			try
			{
				XMLUi.addChild(((UiObject)s[i]).getXML());
			}
			catch(Exception ex)
			{
			}
		}

		XMLUi.addChild(parameter.getXML());

		return XMLUi;
	}


	public void setImage(String path) {
	}

	public void setXML(IXMLElement xml)
	{
		try
		{
			// Missing position attributes fall back to 0,0 and a 100x100 size; a missing POSITION
			// element throws inside the try and keeps the current bounds.
			IXMLElement XMLPosition = xml.getFirstChildNamed("POSITION");
			setBounds(XMLPosition.getAttribute("x", 0),
						XMLPosition.getAttribute("y", 0),
						XMLPosition.getAttribute("Width", 100),
						XMLPosition.getAttribute("Height", 100));
		}
		catch(Exception ex)
		{
		}
		try
		{
			IXMLElement XMLColor = xml.getFirstChildNamed("COLOR");
			setBackground(Color.decode(XMLColor.getAttribute("rgb")));
		}
		catch(NumberFormatException ex1)
		{
		}
		// Events stay off while the list is rebuilt, because removeAllItems and addItem can fire
		// action events that would otherwise push item values to the parameter.
		disable_events = true;
		try
		{
			removeAllItems();
			items = new Vector();
			IXMLElement XMLItems = xml.getFirstChildNamed("ITEMS");
			if(XMLItems != null)
			{
				for(int i=0; i<XMLItems.getChildrenCount(); i++)
				{
					IXMLElement XMLChild = XMLItems.getChildAtIndex(i);
					items.add(XMLItems.getChildAtIndex(i));
					addItem(new Ci18nString(XMLChild, XMLChild.getAttribute("Name", "")).getString());
				}
			}
		}
		catch(NumberFormatException ex1)
		{
		}
		disable_events = false;
		try
		{
			IXMLElement XMLFont = xml.getFirstChildNamed("FONT");
			Font font = new Font(XMLFont.getAttribute("Name", ""), 
							XMLFont.getAttribute("Style", 0), 
							XMLFont.getAttribute("Size", 0));
			setFont(font);
		}
		catch(Exception ex)
		{
		}
		try
		{
			IXMLElement XMLParameter = xml.getFirstChildNamed("PARAMETER");
			// The old parameter is unregistered before a new one is built from the PARAMETER
			// element.
			parameter.unregisterListeners();
			parameter = new CUiObjectParameter(this, XMLParameter);
		}
		catch(Exception ex2)
		{
		}
		// Runs on whichever parameter is current after the block above, including the default one
		// from jbInit when no replacement was built.
		parameter.setInitialValue();
	}

	private void jbInit() throws Exception
	{
		addMouseListener(new CUiObjectComboMouseAdapter(this));
		addMouseMotionListener(new CUiObjectComboMouseMotionAdapter(this));
		setEnabled(true);
		addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				this_actionPerformed(e);
			}
		}
		);
		// Default parameter, so getXML, setXML and the editors have one before any XML is loaded;
		// setXML replaces it.
		parameter = new CUiObjectParameter(this, 99);
	}

	void this_actionPerformed(ActionEvent e)
	{
		if(disable_events == false)
		{
			int val = getSelectedIndex();
			// Maps the chosen index to its item's Value attribute, which is 0 if absent: with
			// items valued 5 and 7, picking index 1 sends 7. An index of -1 from an empty box is
			// ignored.
			if((val >= 0) && (val < items.size()))
			{
				int value = ((IXMLElement)items.get(val)).getAttribute("Value", 0);
				parameter.setValue(value);
			}
		}
	}

	public void newValue(int value)
	{
		disable_events = true;
		// Every matching item is selected in turn, so with duplicate values the last match wins;
		// with no match the selection is left as it was.
		for(int i=0; i<items.size(); i++)
		{
			if(value == ((IXMLElement)items.get(i)).getAttribute("Value", 0))
			{
				setSelectedIndex(i);
			}
		}
		disable_events = false;
	}

	public void callParameterEditor()
	{
		// The dialog is placed 100 pixels right of and 30 above the combo's screen position; the
		// root pane's parent must be a JFrame or the cast throws.
		CUiObjectParameterDialog dlg = new CUiObjectParameterDialog((JFrame)getRootPane().getParent(), parameter);
		Point p = getLocationOnScreen();
		dlg.setLocation(p.x + 100, p.y - 30);
		dlg.show();
	}

	public void willDeleteObject()
	{
		parameter.unregisterListeners();
	}


	public void callUiEditor()
	{
		CUiObjectEinstellungenDialog dlg = new CUiObjectEinstellungenDialog((JFrame)getRootPane().getParent(), this);
		Point p = getLocationOnScreen();
		dlg.setLocation(p.x + 100, p.y - 30);
		dlg.show();
	}

	public void setUiItems(int id, Vector items)
	{
		int sel = getSelectedIndex();
		// a new list changes the selection, which is no choice of the user's
		disable_events = true;
		this.items = items;
		removeAllItems();
		for(int i=0; i<items.size(); i++)
		{
			IXMLElement XMLItem = (IXMLElement)items.get(i);
			addItem(new Ci18nString(XMLItem, XMLItem.getAttribute("Name", "")));
		}
		// The old index is kept only if it still fits: with index 2 selected and a new list of 2
		// entries, the box keeps whatever selection adding the items produced.
		if((sel >= 0) && (sel < getItemCount()))
		{
			setSelectedIndex(sel);
		}
		disable_events = false;
	}

	public Vector getUiItems(int id)
	{
		return items;
	}

	public int getUiItemsCount()
	{
		// Only one item list exists, so the id passed to getUiItems, setUiItems and getUiItemsName
		// is ignored.
		return 1;
	}

	public String getUiItemsName(int id)
	{
		return CMainClass.messages.getString("MsgValuelist");
	}


	/* (non-Javadoc)
	 * @see galrefen.IUiObjectEinstellungenFont#setUiFont(java.awt.Font)
	 */
	public void setUiFont(Font value)
	{
		setFont(value);
	}


	/* (non-Javadoc)
	 * @see galrefen.IUiObjectEinstellungenFont#getUiFont()
	 */
	public Font getUiFont()
	{
		return getFont();
	}

}
