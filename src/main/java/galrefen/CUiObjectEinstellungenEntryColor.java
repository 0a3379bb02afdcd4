/*
 * Settings row for one colour of a component, either its foreground or its background. The label
 * shows the current colour as its own background. The Select button changes only that label, and
 * setPropertyToComponent copies the label's colour to the component when the settings are applied.
 */
package galrefen;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;

public class CUiObjectEinstellungenEntryColor extends CUiObjectEinstellungenEntry
{
  JLabel ColorLabel = new JLabel();
  JButton SelectButton = new JButton("Select");
  /**
   * Set once in the constructor; it decides which colour is read, shown, titled and written back.
   */
  boolean foreground;

  public CUiObjectEinstellungenEntryColor(Component c, boolean foreground)
  {
    this.foreground = foreground;
    // Opaque is needed so the label paints its background, which is how the colour is shown.
    ColorLabel.setOpaque(true);
    ColorLabel.setBackground(foreground ? c.getForeground() : c.getBackground());
    SelectButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        SelectButton_actionPerformed(e);
      }
    });
    try
    {
      // Called last, because jbInit asks for the title and components, which depend on foreground
      // and the label already being set.
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void setPropertyToComponent(Component c)
  {
    if (foreground) c.setForeground(ColorLabel.getBackground());
    else c.setBackground(ColorLabel.getBackground());
  }

  public String getPropertyTitle()
  {
    return foreground ? "Foreground" : "Background";
  }

  public Component getActiveComponent()
  {
    return ColorLabel;
  }

  public Component getSelectorComponent()
  {
    return SelectButton;
  }

  public void SelectButton_actionPerformed(ActionEvent e)
  {
    Color color = JColorChooser.showDialog(this, getPropertyTitle(), ColorLabel.getBackground());
    // Null means the chooser was cancelled, so the old colour stays.
    if (color != null) ColorLabel.setBackground(color);
  }
}
