/*
 * Table cell editor that shows a Ci18nString's text in the current language in a text field and
 * writes the edit back into the same object.
 */
package galrefen;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a Ci18nString in a table: the text of the current language
 */
public class Ci18nStringTableCellEditor extends DefaultCellEditor
{
  private Ci18nString value;

  public Ci18nStringTableCellEditor(JDialog dialog)
  {
    super(new JTextField());
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    this.value = (Ci18nString) value;
    return super.getTableCellEditorComponent(table, this.value.getString(), isSelected, row, column);
  }

  public Object getCellEditorValue()
  {
    // Only the current language's entry changes and the other translations stay; value must have
    // been set by getTableCellEditorComponent first.
    value.setString((String) super.getCellEditorValue());
    return value;
  }
}
