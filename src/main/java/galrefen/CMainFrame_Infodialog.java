/*
 * About dialog showing the application icon, the localized title and the version string from
 * CVersion, closed by a single Ok button. The constructor passes only the parent, so unlike the
 * other dialogs here it is not modal.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * About box: title and version
 */
public class CMainFrame_Infodialog extends JDialog
{
  JPanel PanelText = new JPanel(new GridLayout(2, 1));
  JPanel PanelButton = new JPanel();
  JLabel LabelIcon = new JLabel();
  JLabel LabelTitle = new JLabel();
  JLabel LabelVersion = new JLabel();
  JButton ButtonOk = new JButton();

  public CMainFrame_Infodialog(Frame parent)
  {
    super(parent);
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
    this.setTitle(CMainClass.messages.getString("MenueInfo"));
    // The icon resource is resolved relative to this class's package on the classpath.
    LabelIcon.setIcon(new ImageIcon(galrefen.CMainFrame_Infodialog.class.getResource("logo32x32.png")));
    LabelTitle.setText(CMainClass.messages.getString("AppTitle"));
    LabelVersion.setText("Version " + CVersion.sVersion);
    // The empty border gives the title and version lines a 10 pixel margin on every side.
    PanelText.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    ButtonOk.setText(CMainClass.messages.getString("ButtonOk"));
    ButtonOk.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    PanelText.add(LabelTitle);
    PanelText.add(LabelVersion);
    PanelButton.add(ButtonOk);
    // Icon on the left, title and version stacked in the centre, button below. The dialog is not
    // packed in this method.
    this.getContentPane().add(LabelIcon, BorderLayout.WEST);
    this.getContentPane().add(PanelText, BorderLayout.CENTER);
    this.getContentPane().add(PanelButton, BorderLayout.SOUTH);
  }
}
