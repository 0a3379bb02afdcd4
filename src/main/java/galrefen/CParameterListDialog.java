/*
 * Modal dialog with an editable table over CParameter.allParameter, letting the user change every
 * field of each parameter, add one and delete selected rows. The nested model reads the shared
 * list directly on each call rather than copying it, so its row count follows the list. After
 * adding or removing, the dialog calls reload to repaint. Value edits go through
 * CParameter.adjustParameter so the listeners see them, while edits of the other columns write the
 * fields directly and notify nobody.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Table of all parameters: id, name, type, value and the four flags can be edited
 */
public class CParameterListDialog extends JDialog
{
  /**
   * The column order here must match the switch cases in getValueAt and setValueAt and the index
   * ranges in getColumnClass.
   */
  static final String[] COLUMNS = {"Id", "Name", "Type", "Value", "SendSerial", "SendSerialOptimize", "SetOnLoad", "ReadOnSave"};

  public static class CParameterListModel extends AbstractTableModel
  {
    /**
     * Takes the next number from the shared CUiObjectParameter counter when the model is created,
     * giving this model's adjustments a source id of their own.
     */
    private int mySourceId = ++CUiObjectParameter.id_count;

    public int getRowCount()
    {
      return CParameter.allParameter.size();
    }

    public int getColumnCount()
    {
      return COLUMNS.length;
    }

    public String getColumnName(int col)
    {
      return COLUMNS[col];
    }

    public Class getColumnClass(int col)
    {
      // Column 1 is text, columns 0, 2 and 3 are integers, and 4 to 7 are booleans. JTable picks
      // editors and checkboxes from these classes, which is why the casts in setValueAt hold.
      return col == 1 ? String.class : col < 4 ? Integer.class : Boolean.class;
    }

    public boolean isCellEditable(int row, int col)
    {
      return true;
    }

    public Object getValueAt(int row, int col)
    {
      CParameter p = (CParameter) CParameter.allParameter.get(row);
      switch (col)
      {
        case 0: return new Integer(p.id);
        case 1: return p.name;
        case 2: return new Integer(p.type);
        case 3: return new Integer(p.value);
        case 4: return Boolean.valueOf(p.sendSerial);
        case 5: return Boolean.valueOf(p.sendSerialOptimize);
        case 6: return Boolean.valueOf(p.setOnLoad);
        default: return Boolean.valueOf(p.readOnSave);
      }
    }

    public void setValueAt(Object value, int row, int col)
    {
      CParameter p = (CParameter) CParameter.allParameter.get(row);
      switch (col)
      {
        // The new id is not checked against the other rows, so two parameters can end up sharing
        // one id.
        case 0: p.id = ((Integer) value).intValue(); break;
        case 1: p.name = (String) value; break;
        case 2: p.type = ((Integer) value).intValue(); break;
        // Routed through adjustParameter so the listeners and the log see the change. The
        // parameter is found again by id, so the value lands on the first parameter carrying this
        // row's id.
        case 3: CParameter.adjustParameter(new CAdjustment(mySourceId, p.id, ((Integer) value).intValue())); break;
        case 4: p.sendSerial = ((Boolean) value).booleanValue(); break;
        case 5: p.sendSerialOptimize = ((Boolean) value).booleanValue(); break;
        case 6: p.setOnLoad = ((Boolean) value).booleanValue(); break;
        case 7: p.readOnSave = ((Boolean) value).booleanValue(); break;
      }
    }

    public void reload()
    {
      fireTableDataChanged();
    }
  }

  JScrollPane ScrollPaneList = new JScrollPane();
  JTable TableParameter = new JTable();
  JPanel jPanel1 = new JPanel();
  JButton ButtonNeu = new JButton();
  JButton ButtonDel = new JButton();
  JButton ButtonClose = new JButton();
  CParameterListModel model = new CParameterListModel();

  public CParameterListDialog(Frame parent)
  {
    super(parent, true);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Offsets the dialog 100 pixels right and down from the parent's corner.
    setLocation(parent.getX() + 100, parent.getY() + 100);
  }

  private void jbInit() throws Exception
  {
    this.setTitle(CMainClass.messages.getString("MenueParameterSettings"));
    TableParameter.setModel(model);
    ButtonNeu.setText(CMainClass.messages.getString("ButtonNew"));
    ButtonNeu.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonNeu_actionPerformed(e);
      }
    });
    ButtonDel.setText(CMainClass.messages.getString("ButtonDelete"));
    ButtonDel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonDel_actionPerformed(e);
      }
    });
    ButtonClose.setText(CMainClass.messages.getString("ButtonClose"));
    ButtonClose.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    this.getContentPane().add(ScrollPaneList, BorderLayout.CENTER);
    ScrollPaneList.getViewport().add(TableParameter, null);
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(ButtonNeu);
    jPanel1.add(ButtonDel);
    jPanel1.add(ButtonClose);
    // A fixed size wide enough for eight columns is used instead of pack.
    setSize(new Dimension(904, 400));
  }

  void ButtonNeu_actionPerformed(ActionEvent e)
  {
    // The new id is one above the highest existing id, or 0 for an empty list: ids 3, 7 and 5 give
    // 8. Since id starts at 0, negative ids never push it below 0.
    int id = 0;
    for (int i = 0; i < CParameter.allParameter.size(); i++)
      id = Math.max(id, ((CParameter) CParameter.allParameter.get(i)).id + 1);
    CParameter.allParameter.add(new CParameter(id));
    // Refreshes the whole table, because the list changed without the model firing row events.
    model.reload();
  }

  void ButtonDel_actionPerformed(ActionEvent e)
  {
    int[] to_delete = TableParameter.getSelectedRows();
    // Removed from the highest index down, so each removal leaves the lower indexes still valid.
    // No sorter is set, so view rows equal list indexes.
    for (int i = to_delete.length - 1; i >= 0; i--)
      CParameter.allParameter.remove(to_delete[i]);
    model.reload();
  }
}
