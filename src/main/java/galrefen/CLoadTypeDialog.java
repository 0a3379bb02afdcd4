/*
 * Modal dialog that lets the user pick which parameter types a parameter file load applies. It
 * builds one checkbox per entry of the shared CParameterType.types list, each preset from
 * isToLoad. On Ok it writes every checkbox back with setToLoad in the same order. isErgebnis tells
 * the caller whether Ok was pressed; Cancel leaves the types unchanged.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Which parameter types a parameter file loads: one checkbox per CParameterType
 */
public class CLoadTypeDialog extends JDialog
{
  JPanel PanelTypes = new JPanel(new GridLayout(0, 1));
  JPanel PanelButtons = new JPanel();
  JButton ButtonOk = new JButton();
  JButton ButtonCancel = new JButton();
  /**
   * Indexed like CParameterType.types: checks[i] belongs to types.get(i), and the Ok handler
   * relies on that pairing.
   */
  JCheckBox[] checks;
  private boolean ergebnis = false;

  public CLoadTypeDialog(Frame parent)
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
  }

  private void jbInit() throws Exception
  {
    this.setTitle(CMainClass.messages.getString("MenueParameterLoad"));
    // The array size is fixed here, so the types list must not change while the dialog is open,
    // since the Ok handler pairs checks and types by index.
    checks = new JCheckBox[CParameterType.types.size()];
    for (int i = 0; i < checks.length; i++)
    {
      CParameterType t = (CParameterType) CParameterType.types.get(i);
      checks[i] = new JCheckBox(t.name, t.isToLoad());
      PanelTypes.add(checks[i]);
    }
    ButtonOk.setText(CMainClass.messages.getString("ButtonOk"));
    ButtonOk.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonOk_actionPerformed(e);
      }
    });
    ButtonCancel.setText(CMainClass.messages.getString("ButtonCancel"));
    ButtonCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    PanelButtons.add(ButtonCancel);
    PanelButtons.add(ButtonOk);
    // A scroll pane wraps the single-column grid so a long type list stays reachable.
    this.getContentPane().add(new JScrollPane(PanelTypes), BorderLayout.CENTER);
    this.getContentPane().add(PanelButtons, BorderLayout.SOUTH);
  }

  void ButtonOk_actionPerformed(ActionEvent e)
  {
    for (int i = 0; i < checks.length; i++)
      ((CParameterType) CParameterType.types.get(i)).setToLoad(checks[i].isSelected());
    // Set only after all flags are written, so true means the types now hold the user's choices.
    ergebnis = true;
    dispose();
  }

  public boolean isErgebnis()
  {
    return ergebnis;
  }
}
