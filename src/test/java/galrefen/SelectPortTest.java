/*
 * Starts on a pty whose far end nothing answers, and checks the no-connection state. A second pty,
 * with the controller program started by Gui.controller on its far end, is then picked in the port
 * dialog. The new port has to be shown, stored in the port list and connected.
 */
package galrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;

import nativeserial.PortSelectDialog;
import nativeserial.Portlist;

import org.junit.Test;

/**
 * File > Select Port: the port typed in the dialog is stored and opened, and the controller on it connects
 */
public class SelectPortTest
{
  static boolean shows(CMainFrame frame, String key)
  {
    return frame.LabelVerbindung.getText().equals(CMainClass.messages.getString(key));
  }

  @Test
  public void theSelectedPortIsStoredAndOpened() throws Exception
  {
    // Two pty pairs: nothing reads the idle pair's far end, while the controller program runs on
    // the selected pair's far end.
    Gui.ptyPair("target/ptyIdle", "target/ptyIdleEnd");
    Gui.ptyPair("target/ptySelected", "target/ptySelectedController");
    Gui.controller("target/ptySelectedController");
    CMainFrame frame = Gui.start("-p", "target/ptyIdle", "-c", Gui.configCopy());
    // nothing answers on the first port
    assertTrue(Gui.waitFor(() -> shows(frame, "MsgNoConnection")));

    Gui.whenShown(PortSelectDialog.class, d -> {
      // The combo is editable, and setting its editor item acts as typing the port name.
      Gui.find(d, JComboBox.class, 0).getEditor().setItem("target/ptySelected");
      Gui.click(d, "OK");
    });
    // The click returns only after OK has closed the modal dialog, so the label already shows the
    // new port.
    Gui.edt(() -> frame.ButtonSelectPort.doClick());
    assertEquals("target/ptySelected", frame.LabelPort.getText());
    assertEquals("target/ptySelected", Portlist.getInstance().getSelectedPort());
    assertTrue(Gui.waitFor(() -> shows(frame, "MsgConnected")));
  }
}
