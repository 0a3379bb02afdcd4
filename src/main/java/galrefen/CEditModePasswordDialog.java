/*
 * Modal dialog that asks for a password and compares it with the Value attribute of the PASSWORD
 * element passed in. The caller shows it and reads isResult after it closes. Ok, or Enter in the
 * field, sets the result. Cancel or closing the window leaves it false.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.n3.nanoxml.IXMLElement;

/**
 * Asks for the password of the edit mode; isResult is true when it equals the Value of the PASSWORD element
 */
public class CEditModePasswordDialog extends JDialog
{
  JPanel jPanel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JPasswordField PasswordField = new JPasswordField(15);
  JButton ButtonOk = new JButton();
  JButton ButtonCancel = new JButton();
  /**
   * The element whose Value attribute holds the expected password; this dialog only reads it.
   */
  private IXMLElement password;
  private boolean result = false;

  public CEditModePasswordDialog(IXMLElement password)
  {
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
    // Modal, so the caller's show call blocks until dispose runs, and isResult can be read right
    // after.
    this.setModal(true);
    this.setTitle("Password");
    jLabel1.setText("Password:");
    ButtonOk.setText(CMainClass.messages.getString("ButtonOk"));
    // One listener serves both the button and the field, so pressing Enter in the password field
    // checks just as Ok does.
    java.awt.event.ActionListener ok = new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonOk_actionPerformed(e);
      }
    };
    ButtonOk.addActionListener(ok);
    PasswordField.addActionListener(ok);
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
    this.getContentPane().add(jLabel1, BorderLayout.WEST);
    this.getContentPane().add(PasswordField, BorderLayout.CENTER);
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    this.pack();
  }

  void ButtonOk_actionPerformed(ActionEvent e)
  {
    // An element without a Value attribute is compared against the empty string, so an empty input
    // then matches.
    result = new String(PasswordField.getPassword()).equals(password.getAttribute("Value", ""));
    dispose();
  }

  public boolean isResult()
  {
    return result;
  }
}
