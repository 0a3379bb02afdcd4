package galrefen;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Choice of font family, style and size
 */
public class CFontChooser
{
  /**
   * @return the chosen Font, or null when cancelled
   */
  public static Font showDialog(Component parent, String title, Font font)
  {
    JComboBox ComboFamily = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    ComboFamily.setSelectedItem(font.getFamily());
    // index = Font.PLAIN, BOLD, ITALIC, BOLD|ITALIC
    JComboBox ComboStyle = new JComboBox(new String[] {"Plain", "Bold", "Italic", "Bold Italic"});
    // getStyle is 0 to 3, the same numbers as the list's indices, and the chosen index goes back
    // as the style below.
    ComboStyle.setSelectedIndex(font.getStyle());
    JTextField FieldSize = new JTextField("" + font.getSize());
    JPanel PanelFont = new JPanel(new GridLayout(1, 3, 5, 5));
    PanelFont.add(ComboFamily);
    PanelFont.add(ComboStyle);
    PanelFont.add(FieldSize);
    // A null title shows "Font". Cancel or closing the window returns null and leaves the size
    // field unread.
    if (JOptionPane.showConfirmDialog(parent, PanelFont, title == null ? "Font" : title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return null;
    // a size that is no number keeps the font's size
    int size = font.getSize();
    try
    {
      size = Integer.parseInt(FieldSize.getText().trim());
    }
    catch (NumberFormatException ex)
    {
    }
    // A family the system lacks is not in the list, so setSelectedItem did nothing and the combo's
    // current entry is used.
    return new Font((String) ComboFamily.getSelectedItem(), ComboStyle.getSelectedIndex(), size);
  }
}
