/*
 * Enters edit mode, adds a tab with New in the panel list dialog, and checks that the new tab is
 * in edit mode. It then checks that Alt+E turns edit mode off and on for all tabs, the new one
 * included.
 */
package galrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Settings > Panels: a tab added with New, and Alt+E over all tabs afterwards
 */
public class PanelListTest
{
  @Test
  public void aNewTabIsAddedAndEditModeTogglesOverIt() throws Exception
  {
    CMainFrame frame = Gui.start("-s", "-c", Gui.configCopy());
    // Edit mode is on before the tab exists, so the new panel has to take the mode on when it is
    // added.
    Gui.altE(frame, "ups...");
    Gui.edt(() -> frame.MenuItemPanels_actionPerformed(null));
    Gui.whenShown(CMainFramePanelList.class, d -> {
      Gui.click(d, CMainClass.messages.getString("ButtonNew"));
      Gui.click(d, CMainClass.messages.getString("ButtonClose"));
    }).join();
    assertEquals(3, frame.TabbedPaneMain.getTabCount());
    assertEquals("Neu", frame.TabbedPaneMain.getTitleAt(2));
    assertTrue(Gui.panel(frame, 2).isEditMode());

    // With null no password is given; the second Alt+E shows that re-entering edit mode is done
    // without a dialog.
    Gui.altE(frame, null);
    assertFalse(Gui.panel(frame, 2).isEditMode());
    assertFalse(frame.ButtonSaveConfig.isVisible());
    Gui.altE(frame, null);
    assertTrue(Gui.panel(frame, 2).isEditMode());
    assertTrue(Gui.panel(frame, 0).isEditMode());
  }
}
