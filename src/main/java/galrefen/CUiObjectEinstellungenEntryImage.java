/*
 * Settings row for the image path of a component implementing IUiObjectEinstellungenImage. A text
 * field holds the path, and a Select button fills it from a file chooser. The path reaches the
 * component only when setPropertyToComponent is called.
 */
package galrefen;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class CUiObjectEinstellungenEntryImage extends CUiObjectEinstellungenEntry
{
  JTextField PathField = new JTextField();
  JButton SelectButton = new JButton("Select");

  public CUiObjectEinstellungenEntryImage(Component c)
  {
    // The cast requires the component to implement IUiObjectEinstellungenImage; otherwise a
    // ClassCastException leaves the constructor.
    PathField.setText(((IUiObjectEinstellungenImage) c).getUiImage());
    SelectButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        SelectButton_actionPerformed(e);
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

  public void setPropertyToComponent(Component c)
  {
    ((IUiObjectEinstellungenImage) c).setUiImage(PathField.getText());
  }

  public String getPropertyTitle()
  {
    return "Image";
  }

  public Component getActiveComponent()
  {
    return PathField;
  }

  public Component getSelectorComponent()
  {
    return SelectButton;
  }

  public void SelectButton_actionPerformed(ActionEvent e)
  {
    // The chooser opens in the working directory, and the path is stored as the chosen File
    // reports it.
    JFileChooser chooser = new JFileChooser(".");
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      PathField.setText(chooser.getSelectedFile().getPath());
  }
}
