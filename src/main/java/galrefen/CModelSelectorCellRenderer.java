package galrefen;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a text cell of the model selector, long text wrapped over the lines of the row
 */
public class CModelSelectorCellRenderer extends JTextArea implements TableCellRenderer
{
  public CModelSelectorCellRenderer()
  {
    setLineWrap(true);
    setWrapStyleWord(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    setText(value == null ? "" : value.toString());
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
    return this;
  }
}
