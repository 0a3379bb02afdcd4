/*
 * Runs CUpdateHandler against a Port whose writes go into a queue, while the test plays the
 * bootloader by passing its answers to StringRecive. It checks the line-by-line upload, the abort
 * on ERROR and the unpacking of update.uu. upload_active is static, so each bootloader test first
 * waits for it to fall and clears the queue before starting a new handler.
 */
package galrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nativeserial.Port;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bootloader protocol of CUpdateHandler, with the test as the controller, and the unpacking of update.uu
 */
public class UpdateTest
{
  /**
   * Each text the handler writes, in order; sent() takes the next one within 5 seconds, or null.
   */
  static LinkedBlockingQueue<String> written = new LinkedBlockingQueue<String>();
  /**
   * Write is overridden so that nothing reaches a device, and getRead_thread hands the handler a
   * ReadThread of this port's own.
   */
  static Port port = new Port("controller")
  {
    ReadThread reader = new ReadThread();

    public void Write(String text)
    {
      written.add(text);
    }

    public ReadThread getRead_thread()
    {
      return reader;
    }
  };
  static File firmware;

  @BeforeClass
  public static void setUp() throws Exception
  {
    // The messages bundle is set here because the main program is never started in this class.
    CMainClass.messages = ResourceBundle.getBundle("galrefen.VStabiMessages");
    firmware = File.createTempFile("firmware", ".trec");
    // Five lines: the # line, the S0 line and three records.
    write(firmware, "# image\nS0 header\nS1 first\nS1 second\nS9 end\n");
  }

  static void write(File f, String text) throws Exception
  {
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
  }

  static String sent() throws Exception
  {
    return written.poll(5, TimeUnit.SECONDS);
  }

  static void waitForEnd()
  {
    // Gui.waitFor waits at most 5 seconds for the handler's thread to clear upload_active.
    Gui.waitFor(() -> !CUpdateHandler.upload_active);
  }

  @Test
  public void afterTheHandshakeEveryLineGoesOutOnOk() throws Exception
  {
    waitForEnd();
    written.clear();
    CUpdateHandler h = new CUpdateHandler(port, firmware, null);
    // Before anything is received, the handler sends an info telegram built by genOutInfo(107,
    // 51), followed by a newline.
    assertEquals(CSerialSubsystem.genOutInfo(107, 51) + "\n", sent());
    // Handshake: "R:" is answered with "XB", and "BOOT:" with the first record.
    h.StringRecive("R:");
    assertEquals("XB\n", sent());
    h.StringRecive("BOOT:");
    // the first line and the # line are not sent
    assertEquals("S1 first\n\r", sent());
    h.StringRecive("OK");
    assertEquals("S1 second\n", sent());
    h.StringRecive("OK");
    assertEquals("S9 end\n", sent());
    h.StringRecive("OK");
    // After the last OK come "\r\ng" and then "g"; the handler then ends without error and writes
    // "Fertig!" to upload.log.
    assertEquals("\r\ng", sent());
    assertEquals("g", sent());
    waitForEnd();
    assertFalse(h.error);
    assertTrue(new String(Files.readAllBytes(new File("upload.log").toPath())).contains("Fertig!"));
  }

  @Test
  public void errorFromTheBootloaderAbortsWithAMessage() throws Exception
  {
    waitForEnd();
    written.clear();
    // The message thread runs before the handler starts, so the error box is answered and its text
    // kept.
    String[] message = Gui.message();
    CUpdateHandler h = new CUpdateHandler(port, firmware, null);
    h.StringRecive("R:");
    h.StringRecive("BOOT:");
    // ERROR in place of OK aborts the upload, sets error and shows the handler's error message.
    h.StringRecive("ERROR");
    waitForEnd();
    assertTrue(h.error);
    Gui.waitFor(() -> message[0] != null);
    assertEquals(CMainClass.messages.getString("MsgUpdateHandlerError"), message[0]);
  }

  @Test
  public void updateUuIsUnpackedIntoItsFiles() throws Exception
  {
    File uu = new File("update.uu");
    // The uuencoded file names target/uu/presets/New.xml; constructing CUncompressFile unpacks
    // update.uu from the working directory into it and logs that name in the dialog.
    write(uu, "begin 644 target/uu/presets/New.xml\n"
        + "M/%)%1TE35$52/@H@(#Q604Q512!296=I<W1E<CTB,2(@5F%L=64](C4P(B\\^\n"
        + "-\"CPO4D5'25-415(^\"@  \n`\nend\n");
    COnlineUpdate dialog = new COnlineUpdate(null);
    new CUncompressFile(dialog);
    uu.delete();
    assertEquals("<REGISTER>\n  <VALUE Register=\"1\" Value=\"50\"/>\n</REGISTER>\n",
        new String(Files.readAllBytes(new File("target/uu/presets/New.xml").toPath())));
    assertTrue(dialog.TextLog.getText().contains("target/uu/presets/New.xml"));
  }
}
