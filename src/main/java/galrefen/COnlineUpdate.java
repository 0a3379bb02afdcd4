/*
 * Modal dialog that runs the online update: it shows five step labels, a proxy box, a read-only
 * log and Close/Start buttons. Start copies the proxy inputs into fields and only then builds a
 * COnlineUpdateThread with this dialog, so the values are in place when the thread is created.
 * Progress text reaches the log through addLog and addLogNoNewline. Close cancels that thread once
 * one exists, and disposes the dialog only while none has been started.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Online update: the steps of COnlineUpdateThread, its protocol and the proxy settings
 */
public class COnlineUpdate extends JDialog
{
  Frame parent;
  /**
   * Null until Start is pressed; from then on Close no longer disposes the dialog but cancels this
   * thread.
   */
  COnlineUpdateThread update_thread = null;
  /**
   * Proxy settings as read from the inputs at the last Start; empty and false until then.
   */
  boolean proxyUse = false;
  String proxyHost = "";
  String proxyPort = "";
  boolean proxyUseAuth = false;
  String proxyUsername = "";
  String proxyPassword = "";

  JPanel PanelSteps = new JPanel(new GridLayout(5, 1));
  JLabel LabelReadVersion = new JLabel("Read Version");
  JLabel LabelCheckUpdate = new JLabel("Check for Update");
  JLabel LabelDownloadUpdate = new JLabel("Download Update");
  JLabel LabelUploadDevice = new JLabel("Upload to Controller");
  JLabel LabelInstallConfig = new JLabel("Install Configuration");
  /**
   * Three rows of four cells, filled in add order: the two checkboxes with blanks, then Host and
   * User, then Port and Password, so the server inputs sit on the left and the login on the right.
   */
  JPanel PanelProxy = new JPanel(new GridLayout(3, 4, 5, 2));
  JCheckBox CheckProxyUse = new JCheckBox("Use Proxy");
  JTextField FieldProxyHost = new JTextField();
  JTextField FieldProxyPort = new JTextField();
  JCheckBox CheckProxyAuth = new JCheckBox("Proxy Authentication");
  JTextField FieldProxyUsername = new JTextField();
  JPasswordField FieldProxyPassword = new JPasswordField();
  JTextArea TextLog = new JTextArea();
  JPanel PanelButtons = new JPanel();
  JButton ButtonOk = new JButton();
  JButton ButtonCancel = new JButton();

  public COnlineUpdate(Frame parent)
  {
    // Modal, so showing it blocks its caller until the dialog is disposed.
    super(parent, true);
    this.parent = parent;
    try
    {
      // An exception here is only printed, which leaves the dialog with whatever was built so far.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setTitle("Online Update");
    PanelSteps.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    PanelSteps.add(LabelReadVersion);
    PanelSteps.add(LabelCheckUpdate);
    PanelSteps.add(LabelDownloadUpdate);
    PanelSteps.add(LabelUploadDevice);
    PanelSteps.add(LabelInstallConfig);
    PanelProxy.setBorder(BorderFactory.createTitledBorder("Proxy"));
    PanelProxy.add(CheckProxyUse);
    PanelProxy.add(new JLabel());
    PanelProxy.add(CheckProxyAuth);
    PanelProxy.add(new JLabel());
    PanelProxy.add(new JLabel("Host"));
    PanelProxy.add(FieldProxyHost);
    PanelProxy.add(new JLabel("User"));
    PanelProxy.add(FieldProxyUsername);
    PanelProxy.add(new JLabel("Port"));
    PanelProxy.add(FieldProxyPort);
    PanelProxy.add(new JLabel("Password"));
    PanelProxy.add(FieldProxyPassword);
    TextLog.setEditable(false);
    ButtonOk.setText("Start");
    ButtonOk.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonOk_actionPerformed(e);
      }
    });
    ButtonCancel.setText("Close");
    ButtonCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonCancel_actionPerformed(e);
      }
    });
    PanelButtons.add(ButtonCancel);
    PanelButtons.add(ButtonOk);
    JPanel PanelTop = new JPanel(new BorderLayout());
    PanelTop.add(PanelSteps, BorderLayout.NORTH);
    PanelTop.add(PanelProxy, BorderLayout.SOUTH);
    this.getContentPane().add(PanelTop, BorderLayout.NORTH);
    this.getContentPane().add(new JScrollPane(TextLog), BorderLayout.CENTER);
    this.getContentPane().add(PanelButtons, BorderLayout.SOUTH);
    this.setSize(new Dimension(600, 500));
  }

  void ButtonOk_actionPerformed(ActionEvent e)
  {
    // Host and port are trimmed, while user name and password are taken as typed.
    proxyUse = CheckProxyUse.isSelected();
    proxyHost = FieldProxyHost.getText().trim();
    proxyPort = FieldProxyPort.getText().trim();
    proxyUseAuth = CheckProxyAuth.isSelected();
    proxyUsername = FieldProxyUsername.getText();
    proxyPassword = new String(FieldProxyPassword.getPassword());
    // Every press builds a new thread and replaces the reference, so Close then reaches only the
    // latest one.
    update_thread = new COnlineUpdateThread(this);
  }

  void ButtonCancel_actionPerformed(ActionEvent e)
  {
    if (update_thread != null) update_thread.cancel();
    else dispose();
  }

  public void addLog(String text)
  {
    addLogNoNewline(text + "\n");
  }

  public void addLogNoNewline(String text)
  {
    TextLog.append(text);
    // Moving the caret to the end of the document keeps the newest line scrolled into view.
    TextLog.setCaretPosition(TextLog.getDocument().getLength());
  }
}
