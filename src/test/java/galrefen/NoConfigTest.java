/*
 * Starts with a configuration path that does not exist; the message thread runs first, because the
 * no-config box shows during the start, and only the main tab "Hauptfenster" remains.
 */
package galrefen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoConfigTest
{
  @Test
  public void withoutConfigItSaysSoAndOpensTheEmptyMainTab() throws Exception
  {
    String[] message = Gui.message();
    CMainFrame frame = Gui.start("-s", "-c", "target/no-such-config");
    assertEquals(CMainClass.messages.getString("MsgNoConfig"), message[0]);
    assertEquals(1, frame.TabbedPaneMain.getTabCount());
    assertEquals("Hauptfenster", frame.TabbedPaneMain.getTitleAt(0));
  }
}
