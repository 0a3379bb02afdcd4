package galrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JScrollPane;

import org.junit.Test;

/**
 * Settings > Panels: a tab added with New, and Alt+E over all tabs afterwards
 */
public class PanelListTest
{
  static CUiObjectPanel panel(CMainFrame frame, int tab)
  {
    return (CUiObjectPanel) ((JScrollPane) frame.TabbedPaneMain.getComponentAt(tab)).getViewport().getComponent(0);
  }

  @Test
  public void aNewTabIsAddedAndEditModeTogglesOverIt() throws Exception
  {
    CMainFrame frame = Gui.start("-s", "-c", Gui.configCopy());
    Gui.altE(frame, "ups...");
    Gui.edt(() -> frame.jMenuItem1_actionPerformed(null));
    Gui.whenShown(CMainFramePanelList.class, d -> {
      Gui.click(d, CMainClass.messages.getString("ButtonNew"));
      Gui.click(d, CMainClass.messages.getString("ButtonClose"));
    }).join();
    assertEquals(3, frame.TabbedPaneMain.getTabCount());
    assertEquals("Neu", frame.TabbedPaneMain.getTitleAt(2));
    assertTrue(panel(frame, 2).isEditMode());

    Gui.altE(frame, null);
    assertFalse(panel(frame, 2).isEditMode());
    assertFalse(frame.ButtonSaveConfig.isVisible());
    Gui.altE(frame, null);
    assertTrue(panel(frame, 2).isEditMode());
    assertTrue(panel(frame, 0).isEditMode());
  }
}
