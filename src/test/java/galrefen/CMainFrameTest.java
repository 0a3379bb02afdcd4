/*
 * Starts the program once for all tests on a copy of the test configuration and drives its widgets
 * directly. Every test shares the one frame and the static parameter values, so a value set by one
 * test is still set in the next.
 */
package galrefen;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Start with -s -c: config.xml's tabs, and the panels' objects set and show their parameters
 */
public class CMainFrameTest
{
  static CMainFrame frame;

  @BeforeClass
  public static void start() throws Exception
  {
    frame = Gui.start("-s", "-c", Gui.configCopy());
  }

  static CUiObjectPanel panel(int tab)
  {
    return Gui.panel(frame, tab);
  }

  @Test
  public void showsTheTabsOfTheConfig()
  {
    assertEquals(2, frame.TabbedPaneMain.getTabCount());
    assertEquals("Tail", frame.TabbedPaneMain.getTitleAt(0));
    assertEquals("Swashplate", frame.TabbedPaneMain.getTitleAt(1));
  }

  @Test
  public void fieldSetsItsParameterAndTheLabelShowsIt() throws Exception
  {
    CUiObjectField field = Gui.find(panel(0), CUiObjectField.class, 0);
    Gui.edt(() -> {
      // The posted action event stands in for pressing Enter, after which parameter 1 must read
      // 77.
      field.setText("77");
      field.postActionEvent();
    });
    assertEquals(77, CParameter.getParameterFromId(1).value);
    // The label follows parameter 1, so it reads the new value without being touched.
    assertEquals("77", Gui.find(panel(0), CUiObjectLabel.class, 1).getText());
  }

  @Test
  public void checkAndComboSetTheirParameters() throws Exception
  {
    CUiObjectCheck check = Gui.find(panel(0), CUiObjectCheck.class, 0);
    Gui.edt(() -> check.doClick());
    assertEquals(1, CParameter.getParameterFromId(2).value);
    Gui.edt(() -> check.doClick());
    assertEquals(0, CParameter.getParameterFromId(2).value);
    CUiObjectCombo combo = Gui.find(panel(1), CUiObjectCombo.class, 0);
    Gui.edt(() -> combo.setSelectedIndex(2));
    assertEquals(2, CParameter.getParameterFromId(3).value);
    // The reverse direction: a change with source id 0 moves the combo back to index 0.
    CParameter.adjustParameter(new CAdjustment(0, 3, 0));
    assertEquals(0, combo.getSelectedIndex());
  }

  @Test
  public void parameter997SwitchesTheTab() throws Exception
  {
    Gui.click(panel(0), "Swashplate >>");
    assertEquals(1, frame.TabbedPaneMain.getSelectedIndex());
    // After the button has selected tab 1, value 101 of parameter 997 must select tab 0, and 100
    // selects tab 1 again.
    CParameter.adjustParameter(new CAdjustment(0, 997, 101));
    assertEquals(0, frame.TabbedPaneMain.getSelectedIndex());
    CParameter.adjustParameter(new CAdjustment(0, 997, 100));
    assertEquals(1, frame.TabbedPaneMain.getSelectedIndex());
  }
}
