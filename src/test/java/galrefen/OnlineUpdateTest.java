package galrefen;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import standin.UpdateServer;

/**
 * File > Online Update: the update server stand-in behind the dialog's proxy, the controller stand-in on a
 * socat pty pair. The server's folder is under target/, and so are the configuration files it sends.
 */
public class OnlineUpdateTest
{
  @Test
  public void theFirmwareReachesTheControllerAndTheConfigurationIsUnpacked() throws Exception
  {
    Path served = Paths.get("stubs/standin/update");
    Path folder = Paths.get("target/update");
    Path conf = folder.resolve("conf/target/online/Update_Preset.xml");
    // The path under conf/ is expected to be unpacked to that same path from the working
    // directory.
    Files.createDirectories(conf.getParent());
    Files.copy(served.resolve("update.properties"), folder.resolve("update.properties"), REPLACE_EXISTING);
    Files.copy(served.resolve("firmware.trec"), folder.resolve("firmware.trec"), REPLACE_EXISTING);
    Files.copy(served.resolve("conf/presets/Update_Preset.xml"), conf, REPLACE_EXISTING);
    File unpacked = new File("target/online/Update_Preset.xml");
    File received = new File("target/received.trec");
    // Deleted first so files from an earlier run cannot pass the checks.
    unpacked.delete();
    received.delete();
    // the update server stand-in as the dialog's proxy; the headers of each request are kept
    List<Headers> requests = new Vector<>();
    UpdateServer server = new UpdateServer(folder.toFile());
    // Port 0 takes a free port; it is read back below.
    HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    proxy.createContext("/cgi-bin/vs", exchange -> {
      // The handler runs on the server's thread, hence the Vector.
      requests.add(exchange.getRequestHeaders());
      server.handle(exchange);
    });
    proxy.start();
    String port = "" + proxy.getAddress().getPort();

    Gui.ptyPair("target/ptyUpdate", "target/ptyUpdateController");
    Gui.controller("target/ptyUpdateController");
    CMainFrame frame = Gui.start("-p", "target/ptyUpdate", "-c", Gui.configCopy());
    // the controller has told its serial number
    assertTrue(Gui.waitFor(() -> CParameter.getParameterFromId(514).value == 154));

    COnlineUpdate[] dialog = new COnlineUpdate[1];
    Gui.whenShown(COnlineUpdate.class, d -> {
      dialog[0] = d;
      d.CheckProxyUse.setSelected(true);
      d.FieldProxyHost.setText("localhost");
      d.FieldProxyPort.setText(port);
      d.CheckProxyAuth.setSelected(true);
      d.FieldProxyUsername.setText("pilot");
      d.FieldProxyPassword.setText("secret");
      d.ButtonOk.doClick();
    });
    // invokeLater, not Gui.edt: the menu action blocks in modal dialogs, and the success box is
    // never closed.
    SwingUtilities.invokeLater(() -> frame.MenuItemOnlineUpdate.doClick());
    // OK on the success message ends the program, so it is only read
    String[] message = new String[1];
    // If no box shows within 10 s, message[0] stays null and the next line fails.
    Gui.whenShown(JOptionPane.class, pane -> message[0] = "" + pane.getMessage()).join();

    assertTrue(message[0], message[0].startsWith("The Update was performed successfully"));
    assertTrue(dialog[0].TextLog.getText().contains("Serial Number:123456789A\nVersion:3.6\nPatchlevel:16\n"));
    // The firmware is expected to be kept under firmware/, named with the serial number the
    // version reply gives.
    assertArrayEquals(Files.readAllBytes(folder.resolve("firmware.trec")), Files.readAllBytes(Paths.get("firmware/vstabi_123456789A.trec")));
    // the bootloader got every line but the # line and the first
    List<String> firmware = Files.readAllLines(folder.resolve("firmware.trec"));
    assertTrue(Gui.waitFor(() -> received.length() > 0));
    assertEquals(firmware.subList(2, firmware.size()), Files.readAllLines(received.toPath()));
    assertEquals(Files.readAllLines(conf), Files.readAllLines(unpacked.toPath()));
    // version, firmware, configuration: the proxy's credentials go to the proxy alone
    assertEquals(3, requests.size());
    for (Headers h : requests)
    {
      assertEquals("Basic cGlsb3Q6c2VjcmV0", h.getFirst("Proxy-Authorization"));
      assertNull(h.getFirst("Authorization"));
    }
  }
}
