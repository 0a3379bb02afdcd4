/*
 * Modal dialog listing every CParameter by id and name; OK rebinds the given CUiObjectParameter to
 * the chosen one and shows its current value, while Cancel closes without changes.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Choice of the parameter an object is bound to
 */
public class CUiObjectParameterDialog extends JDialog
{
  JComboBox ComboParameter = new JComboBox();
  JPanel jPanel1 = new JPanel();
  JButton ButtonOk = new JButton();
  JButton ButtonCancel = new JButton();
  private CUiObjectParameter parameter;

  public CUiObjectParameterDialog(JFrame parent, CUiObjectParameter parameter)
  {
    super(parent, true);
    this.parameter = parameter;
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
    this.setTitle("Parameter");
    for (int i = 0; i < CParameter.allParameter.size(); i++)
    {
      CParameter p = (CParameter) CParameter.allParameter.get(i);
      ComboParameter.addItem(p.id + " " + p.name);
      // Combo indices follow allParameter's order, which ButtonOk_actionPerformed relies on to map
      // the index back; if no id matches, the combo keeps its default choice.
      if (p.id == parameter.getParameterId()) ComboParameter.setSelectedIndex(i);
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
    jPanel1.add(ButtonCancel);
    jPanel1.add(ButtonOk);
    this.getContentPane().add(new JLabel("Parameter:"), BorderLayout.WEST);
    this.getContentPane().add(ComboParameter, BorderLayout.CENTER);
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    this.pack();
  }

  void ButtonOk_actionPerformed(ActionEvent e)
  {
    int i = ComboParameter.getSelectedIndex();
    // The index is -1 when the list is empty; the binding then stays as it was.
    if (i >= 0)
    {
      parameter.setParameterId(((CParameter) CParameter.allParameter.get(i)).id);
      // Pushes the new parameter's present value to the object at once instead of waiting for its
      // next change.
      parameter.setInitialValue();
    }
    dispose();
  }
}
