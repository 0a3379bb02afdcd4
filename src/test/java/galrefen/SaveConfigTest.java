/*
 * Saves a changed configuration, deletes its XML so the next start has only the .sec file, and
 * puts the same .sec into plugins. The second start shows four tabs, with the plugin's tabs after
 * the own ones, and keeps the saved parameter value and object position. A new save still writes
 * two top-level UI_OBJECT elements.
 */
package galrefen;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Save Config, then a new start from config.sec alone with the same file as a plugin
 */
public class SaveConfigTest
{
  static Component label(CMainFrame frame)
  {
    // After the move to (15, 18) the object still covers (25, 25), so the same lookup finds it
    // after the restart.
    return Gui.panel(frame, 0).getComponentAt(25, 25);
  }

  @Test
  public void savedConfigStartsAgainFromSecAndPluginTabsAreNotSaved() throws Exception
  {
    String config = Gui.configCopy();
    CMainFrame frame = Gui.start("-s", "-c", config);
    CParameter.adjustParameter(new CAdjustment(0, 1, 31));
    Gui.edt(() -> label(frame).setLocation(15, 18));
    Gui.edt(() -> frame.ButtonSaveConfig_actionPerformed(null));
    // Disposing the first frame lets Gui.start find the new visible frame, not the old one.
    frame.dispose();

    File xml = new File(config + ".xml");
    xml.delete();
    File plugin = new File("plugins", "test.sec");
    plugin.getParentFile().mkdir();
    Files.copy(new File(config + ".sec").toPath(), plugin.toPath());
    try
    {
      CMainFrame again = Gui.start("-s", "-c", config);
      assertEquals(4, again.TabbedPaneMain.getTabCount());
      assertEquals("Tail", again.TabbedPaneMain.getTitleAt(2));
      assertEquals(31, CParameter.getParameterFromId(1).value);
      assertEquals(15, label(again).getX());
      Gui.edt(() -> again.ButtonSaveConfig_actionPerformed(null));
      assertEquals(2, CXMLHelper.loadXML(xml).getChildrenNamed("UI_OBJECT").size());
    }
    finally
    {
      plugin.delete();
      plugin.getParentFile().delete();
    }
  }
}
