/*
 * Non-modal window with a progress bar that paints its percentage text, a read-only message area
 * that starts with a bootloader wait notice, and a status line.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Progress of a firmware upload (CUpdateHandler); not modal, the upload runs while it shows
 */
public class CUpdateHandlerDialog extends JDialog
{
  JProgressBar ProgressBarGo = new JProgressBar();
  JEditorPane jEditorPane1 = new JEditorPane();
  JLabel LabelStatus = new JLabel();

  public CUpdateHandlerDialog(Frame parent)
  {
    super(parent, false);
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
    this.setTitle(CMainClass.messages.getString("MenueUpload"));
    jEditorPane1.setEditable(false);
    jEditorPane1.setText("Waiting for the bootloader of the controller ...");
    ProgressBarGo.setStringPainted(true);
    // A single space keeps the label's line height before any status is set.
    LabelStatus.setText(" ");
    this.getContentPane().add(ProgressBarGo, BorderLayout.NORTH);
    this.getContentPane().add(jEditorPane1, BorderLayout.CENTER);
    this.getContentPane().add(LabelStatus, BorderLayout.SOUTH);
    this.setSize(450, 200);
    // Called after setSize so the centring uses the final size.
    this.setLocationRelativeTo(getOwner());
  }
}
