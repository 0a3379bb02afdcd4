/*
 * Settings row for one numbered value of a component implementing IUiObjectEinstellungenValue. The
 * id picks which value is titled, shown and written back.
 */
package galrefen;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class CUiObjectEinstellungenEntryValue extends CUiObjectEinstellungenEntry
{
  JTextField ValueField = new JTextField();
  String title;
  int id;

  public CUiObjectEinstellungenEntryValue(Component c, int id)
  {
    this.id = id;
    title = ((IUiObjectEinstellungenValue) c).getUiValueName(id);
    ValueField.setText("" + ((IUiObjectEinstellungenValue) c).getUiValue(id));
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Surrounding spaces are trimmed, but other non-integer text such as "12a" makes
   * Integer.parseInt throw NumberFormatException to the caller.
   */
  public void setPropertyToComponent(Component c)
  {
    ((IUiObjectEinstellungenValue) c).setUiValue(id, Integer.parseInt(ValueField.getText().trim()));
  }

  public String getPropertyTitle()
  {
    return title;
  }

  public Component getActiveComponent()
  {
    return ValueField;
  }

  public Component getSelectorComponent()
  {
    return new JLabel();
  }
}
