package galrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nativeserial.Port;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program started with -p on one end of a socat pty pair; the test is the controller on the other end
 */
public class CSerialSubsystemTest
{
  static Port controller;
  static LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
  static CMainFrame frame;

  @BeforeClass
  public static void start() throws Exception
  {
    // The pty pair must exist before the port is opened and the program started.
    Gui.ptyPair("target/ptyHost", "target/ptyController");
    controller = new Port("target/ptyController");
    assertTrue(controller.Open());
    // Every line the host sends is queued for next().
    controller.StartReadThread(line -> received.add(line));
    // the controller keeps telling a value, so the host sees it connected
    Thread alive = new Thread(() -> {
      while (true)
      {
        send("I4:11;");
        // Every 300 ms, for as long as the tests run.
        Gui.sleep(300);
      }
    });
    // As a daemon, the thread does not keep the JVM alive after the tests.
    alive.setDaemon(true);
    alive.start();
    frame = Gui.start("-p", "target/ptyHost", "-c", Gui.configCopy());
    // once connected, the host asks for all values
    assertEquals("A", next("A"));
  }

  static void send(String telegram)
  {
    controller.Write(Gui.telegram(telegram));
  }

  /** The next telegram of the host that starts with prefix (C pings are skipped) */
  static String next(String prefix) throws Exception
  {
    // Waits up to 5 s for each telegram. Ones that do not match are taken off the queue and lost;
    // null means nothing matched in time.
    for (String s; (s = received.poll(5, TimeUnit.SECONDS)) != null; )
      if (s.startsWith(prefix)) return s;
    return null;
  }

  static boolean showsActive(String key)
  {
    // True when the label's text contains the message for key.
    return frame.LabelAktiv.getText().contains(CMainClass.messages.getString(key));
  }

  static CUiObjectField field()
  {
    return Gui.find(Gui.panel(frame, 0), CUiObjectField.class, 0);
  }

  static void type(String value) throws Exception
  {
    CUiObjectField f = field();
    Gui.edt(() -> {
      f.setText(value);
      f.postActionEvent();
    });
  }

  @Test
  public void connectsAndShowsTheControllersValues() throws Exception
  {
    assertEquals("target/ptyHost", frame.LabelPort.getText());
    assertEquals(CMainClass.messages.getString("MsgConnected"), frame.LabelVerbindung.getText());
    send("I1:44;");
    // The field updates asynchronously, so the test waits for it.
    assertTrue(Gui.waitFor(() -> "44".equals(field().getText())));
    assertEquals(44, CParameter.getParameterFromId(1).value);
    // a wrong checksum is refused; the combo shows the good telegram that follows it
    controller.Write("I1:45;0\n");
    send("I3:2;");
    CUiObjectCombo combo = Gui.find(Gui.panel(frame, 1), CUiObjectCombo.class, 0);
    assertTrue(Gui.waitFor(() -> combo.getSelectedIndex() == 2));
    assertEquals(44, CParameter.getParameterFromId(1).value);
  }

  @Test
  public void aChangeIsSentAndTheAckShows() throws Exception
  {
    // Telegrams from earlier tests are dropped so next() sees only this test's.
    received.clear();
    type("60");
    assertEquals(CSerialSubsystem.genOutInfo(1, 60), next("S"));
    // The exact text fixes the telegram format genOutInfo produces.
    assertEquals("S1:60;95", CSerialSubsystem.genOutInfo(1, 60));
    // the host shows it is sending before the controller acks
    assertTrue(Gui.waitFor(() -> showsActive("MsgSendActive")));
    // An ack for parameter 1 is B followed by the id, a colon and 1.
    send("B1:1;");
    assertTrue(Gui.waitFor(() -> showsActive("MsgSendNotActive")));
  }

  @Test
  public void whileAnAckIsAwaitedOnlyTheLastValueOfAnOptimizedParameterIsSent() throws Exception
  {
    received.clear();
    // Parameter 2 is sent first, so the host is waiting for its ack while 5, 6 and 7 are typed.
    CParameter.adjustParameter(new CAdjustment(0, 2, 1));
    assertEquals(CSerialSubsystem.genOutInfo(2, 1), next("S"));
    type("5");
    type("6");
    type("7");
    assertTrue(Gui.waitFor(() -> showsActive("MsgSendActive")));
    send("B2:1;");
    // After the ack for parameter 2 only 7 goes out; 5 and 6 are never sent.
    assertEquals(CSerialSubsystem.genOutInfo(1, 7), next("S"));
    send("B1:1;");
    // Once parameter 1 is acked, nothing more may be sent within 500 ms. C pings may still arrive.
    Thread.sleep(500);
    for (String s : received) assertTrue(s, !s.startsWith("S"));
  }
}
