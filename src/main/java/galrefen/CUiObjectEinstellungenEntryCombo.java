package galrefen;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A choice from a list. Type 3 is the border mode (IUiObjectEinstellungenBorderMode);
 * types 1 and 2 belong to slider and line objects, which this program does not create.
 */
public class CUiObjectEinstellungenEntryCombo extends CUiObjectEinstellungenEntry
{
  JComboBox ComboMode = new JComboBox(new String[] {"None", "Line", "Lowered"});

  public CUiObjectEinstellungenEntryCombo(Component c, int type)
  {
    ComboMode.setSelectedIndex(((IUiObjectEinstellungenBorderMode) c).getBorderMode());
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void setPropertyToComponent(Component c)
  {
    ((IUiObjectEinstellungenBorderMode) c).setBorderMode(ComboMode.getSelectedIndex());
  }

  public String getPropertyTitle()
  {
    return "Border";
  }

  public Component getActiveComponent()
  {
    return ComboMode;
  }

  public Component getSelectorComponent()
  {
    return new JLabel();
  }
}
