/*
 * Starts the program with -u and no device configured, then feeds controller telegrams straight
 * into data_read of the USB subsystem. It checks that a line split over two reads is applied only
 * once its newline arrives, that a line with a wrong checksum is dropped, and that an
 * acknowledgement telegram changes the send-state label.
 */
package galrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * -u without a configured device: the program waits for one; the lines it would read go through data_read
 */
public class CUsbSubsystemTest
{
  static byte[] telegram(String t)
  {
    return Gui.telegram(t).getBytes();
  }

  @Test
  public void linesAreAssembledAndValuesAndAcksHandled() throws Exception
  {
    CMainFrame frame = Gui.start("-u", "-c", Gui.configCopy());
    assertEquals("USB", frame.LabelPort.getText());
    // Gives the program time to show its connection state before the label is checked.
    Thread.sleep(1500);
    assertEquals(CMainClass.messages.getString("MsgNoConnection"), frame.LabelVerbindung.getText());

    CUsbSubsystem usb = CUsbSubsystem.getInstance();
    // Gui.telegram appends the byte sum of "I1:33;" masked to 8 bits and a newline, so these bytes
    // form one complete, checked line.
    byte[] value = telegram("I1:33;");
    // a line comes in two reads
    usb.data_read(Arrays.copyOf(value, 4), 4);
    // The first four bytes contain no newline, so nothing is applied yet and parameter 1 still
    // holds its earlier value of 50.
    assertEquals(50, CParameter.getParameterFromId(1).value);
    usb.data_read(Arrays.copyOfRange(value, 4, value.length), value.length - 4);
    assertEquals(33, CParameter.getParameterFromId(1).value);
    CUiObjectField field = Gui.find(Gui.panel(frame, 0), CUiObjectField.class, 0);
    assertEquals("33", field.getText());
    Thread.sleep(500);
    assertEquals(CMainClass.messages.getString("MsgConnected"), frame.LabelVerbindung.getText());

    // The sum of "I1:34;" is 342, and 342 & 0xff is 86, so the trailing "0" fails the check and
    // parameter 1 keeps 33.
    byte[] bad = "I1:34;0\n".getBytes();
    usb.data_read(bad, bad.length);
    assertEquals(33, CParameter.getParameterFromId(1).value);

    byte[] ack = telegram("B1:1;");
    usb.data_read(ack, ack.length);
    assertTrue(frame.LabelAktiv.getText().contains(CMainClass.messages.getString("MsgSendNotActive")));
  }
}
