/*
 * Settings row for the text of a component implementing IUiObjectEinstellungenText, edited through
 * its Ci18nString in the current language.
 */
package galrefen;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The text of the object in the current language
 */
public class CUiObjectEinstellungenEntryText extends CUiObjectEinstellungenEntry
{
  JTextField TextField = new JTextField();

  public CUiObjectEinstellungenEntryText(JDialog dialog, Component c)
  {
    TextField.setText(((IUiObjectEinstellungenText) c).geti18nString().getString());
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
    // Takes the component's Ci18nString, changes its text and hands the same object back through
    // seti18nString.
    Ci18nString text = ((IUiObjectEinstellungenText) c).geti18nString();
    text.setString(TextField.getText());
    ((IUiObjectEinstellungenText) c).seti18nString(text);
  }

  public String getPropertyTitle()
  {
    return "Text";
  }

  public Component getActiveComponent()
  {
    return TextField;
  }

  public Component getSelectorComponent()
  {
    // The label only names the default locale's language code, such as "en"; nothing can be
    // selected here.
    return new JLabel(Locale.getDefault().getLanguage());
  }
}
