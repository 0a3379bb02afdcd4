/*
 * Modal dialog that sets a new password by writing it into the Value attribute of the given
 * PASSWORD element. The two fields must match. On a mismatch an error message appears and the
 * dialog stays open with the element untouched. On a match the element is changed in place and the
 * dialog closes, while Cancel closes without writing. There is no result flag, so the caller sees
 * the change only through the element itself.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.n3.nanoxml.IXMLElement;

/**
 * The new password, typed twice; it becomes the Value of the PASSWORD element when both agree
 */
public class CNewPasswordDialog extends JDialog
{
  /**
   * Two rows of label and field, with 5 pixel gaps.
   */
  JPanel PanelFields = new JPanel(new GridLayout(2, 2, 5, 5));
  JPanel PanelButtons = new JPanel();
  JPasswordField PasswordField1 = new JPasswordField(15);
  JPasswordField PasswordField2 = new JPasswordField(15);
  JButton ButtonOk = new JButton();
  JButton ButtonCancel = new JButton();
  /**
   * Shared with the caller and changed in place; this dialog does not save it anywhere.
   */
  private IXMLElement password;

  public CNewPasswordDialog(Frame parent, IXMLElement password)
  {
    super(parent, true);
    this.password = password;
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
    this.setTitle(CMainClass.messages.getString("MenueChangePassword"));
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
    PanelFields.add(new JLabel("New password:"));
    PanelFields.add(PasswordField1);
    PanelFields.add(new JLabel("Repeat:"));
    PanelFields.add(PasswordField2);
    PanelButtons.add(ButtonCancel);
    PanelButtons.add(ButtonOk);
    this.getContentPane().add(PanelFields, BorderLayout.CENTER);
    this.getContentPane().add(PanelButtons, BorderLayout.SOUTH);
  }

  void ButtonOk_actionPerformed(ActionEvent e)
  {
    String s = new String(PasswordField1.getPassword());
    // Compared as strings built from the char arrays. Two empty fields count as equal, so an empty
    // password can be set.
    if (!s.equals(new String(PasswordField2.getPassword())))
    {
      JOptionPane.showMessageDialog(this, "The passwords differ, the password stays as it was.", CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    password.setAttribute("Value", s);
    dispose();
  }
}
