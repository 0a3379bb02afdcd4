/*
 * A settings row that previews a font on a sample label, lets the user pick another font through
 * CFontChooser, and writes the label's font to the component when applied.
 */
package galrefen;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;

public class CUiObjectEinstellungenEntryFont extends CUiObjectEinstellungenEntry
{
	JLabel FontLabel;
	JButton SelectButton;

	public CUiObjectEinstellungenEntryFont(Component c)
	{
		try
		{
			super.jbInit();
		}
		catch (Exception ex)
		{
		}
		// FontLabel is created only by getActiveComponent, so this line relies on jbInit having
		// called it; c must implement IUiObjectEinstellungenFont or the cast throws.
		FontLabel.setFont(((IUiObjectEinstellungenFont)c).getUiFont());
	}

	public void setPropertyToComponent(Component c)
	{
		((IUiObjectEinstellungenFont)c).setUiFont(FontLabel.getFont());
	}

	public String getPropertyTitle()
	{
		return "Font";
	}

	public Component getActiveComponent()
	{
		FontLabel = new JLabel("ABC def Ghij");
		return FontLabel;
	}

	public Component getSelectorComponent()
	{
		SelectButton = new JButton("Select");
		SelectButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				SelectButton_actionPerformed(e);
			}
		}
		);
		return SelectButton;
	}

	public void SelectButton_actionPerformed(ActionEvent e)
	{
		Font font = FontLabel.getFont();

		font = CFontChooser.showDialog(null, null, font);
		// A null result leaves the previous preview font in place.
		if(font != null)
			FontLabel.setFont(font);
	}

}
