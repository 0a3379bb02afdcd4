/*
 * One settings row for a numbered item list of an object: it shows how many ITEM elements the list
 * holds, and Edit lets the user change them in a Name/Value table. The list is read from the
 * object once, in the constructor, and goes back to the object only when setPropertyToComponent is
 * called. Edit works on the rows of its table and replaces items with a new Vector only on OK,
 * once every value is a whole number.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * A list of ITEM elements (Name, Value); Edit opens a table of them
 */
public class CUiObjectEinstellungenEntryItems extends CUiObjectEinstellungenEntry
{
  JDialog dialog;
  JLabel ItemsLabel = new JLabel();
  JButton EditButton = new JButton("Edit");
  String title;
  int id;
  Vector items;

  public CUiObjectEinstellungenEntryItems(JDialog dialog, Component c, int id)
  {
    this.dialog = dialog;
    this.id = id;
    // Title and items are set before jbInit, because jbInit asks getPropertyTitle and
    // getActiveComponent for them.
    title = ((IUiObjectEinstellungenItems) c).getUiItemsName(id);
    setItems(((IUiObjectEinstellungenItems) c).getUiItems(id));
    EditButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        EditButton_actionPerformed(e);
      }
    });
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  void setItems(Vector items)
  {
    this.items = items;
    // The label follows every replacement; for example, three elements show "3 Items".
    ItemsLabel.setText(items.size() + " Items");
  }

  public void setPropertyToComponent(Component c)
  {
    ((IUiObjectEinstellungenItems) c).setUiItems(id, items);
  }

  public String getPropertyTitle()
  {
    return title;
  }

  public Component getActiveComponent()
  {
    return ItemsLabel;
  }

  public Component getSelectorComponent()
  {
    return EditButton;
  }

  public void EditButton_actionPerformed(ActionEvent e)
  {
    final DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Value"}, 0);
    for (int i = 0; i < items.size(); i++)
    {
      IXMLElement XMLItem = (IXMLElement) items.get(i);
      // A missing Name shows as empty and a missing Value as "0", the same defaults the comparison
      // below uses.
      model.addRow(new Object[] {XMLItem.getAttribute("Name", ""), XMLItem.getAttribute("Value", "0")});
    }
    final JTable table = new JTable(model);
    JButton ButtonNew = new JButton(CMainClass.messages.getString("ButtonNew"));
    ButtonNew.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The new row's value is the row count before adding, e.g. 3 for a table of three rows;
        // its name starts empty.
        model.addRow(new Object[] {"", "" + model.getRowCount()});
      }
    });
    JButton ButtonDelete = new JButton(CMainClass.messages.getString("ButtonDelete"));
    ButtonDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (table.getSelectedRow() >= 0) model.removeRow(table.getSelectedRow());
      }
    });
    JPanel PanelEdit = new JPanel(new BorderLayout());
    JPanel PanelButtons = new JPanel();
    PanelButtons.add(ButtonNew);
    PanelButtons.add(ButtonDelete);
    PanelEdit.add(new JScrollPane(table), BorderLayout.CENTER);
    PanelEdit.add(PanelButtons, BorderLayout.SOUTH);
    Vector edited = null;
    // a value that is no number is shown, and the table comes back as the user left it
    while (edited == null)
    {
      // Cancel or closing the dialog returns at once, so items and the label keep their state even
      // after a failed try.
      if (JOptionPane.showConfirmDialog(dialog, PanelEdit, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
        return;
      // Commits a cell still being typed into; otherwise its last text would be missing from the
      // model.
      if (table.getCellEditor() != null) table.getCellEditor().stopCellEditing();
      edited = new Vector();
      try
      {
        for (int i = 0; i < model.getRowCount(); i++)
        {
          String name = "" + model.getValueAt(i, 0);
          String value = ("" + model.getValueAt(i, 1)).trim();
          // Rows are matched to the old elements by position: after the first of A, B, C is
          // deleted, row 0 holds B and is compared with A, so it becomes a new element.
          IXMLElement XMLItem = i < items.size() ? (IXMLElement) items.get(i) : null;
          // an unchanged item keeps its element and so its translations
          if (XMLItem == null || !XMLItem.getAttribute("Name", "").equals(name) || !XMLItem.getAttribute("Value", "0").equals(value))
          {
            XMLItem = new XMLElement("ITEM");
            XMLItem.setAttribute("Name", name);
            // A value that is no whole number throws here and ends the whole pass; one that parses
            // is stored in normal form, e.g. "+7" as "7".
            XMLItem.setAttribute("Value", "" + Integer.parseInt(value));
          }
          edited.add(XMLItem);
        }
      }
      catch (NumberFormatException ex)
      {
        JOptionPane.showMessageDialog(dialog, "Each value must be a whole number.", title, JOptionPane.ERROR_MESSAGE);
        // Resetting to null drops the rows built so far and keeps the loop running.
        edited = null;
      }
    }
    setItems(edited);
  }
}
