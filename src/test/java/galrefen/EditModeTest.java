/*
 * Drives edit mode on one frame that is started once with -s and shared by all tests. It covers
 * Alt+E with a wrong password, the right one and none, and selecting, dragging and resizing
 * objects on a panel. It also binds a new field to a parameter and deletes it, edits a combo's
 * item list through its settings dialog, and changes the password. Each modal dialog is answered
 * by a thread from Gui.whenShown. That thread has to be started before the call that opens the
 * dialog, because that call blocks on the event thread until the dialog closes.
 */
package galrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.n3.nanoxml.IXMLElement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Alt+E with its password, editing the objects of a panel, binding them, the password change
 */
public class EditModeTest
{
  /**
   * Shared by all tests of the class and created once in start().
   */
  static CMainFrame frame;
  static String config;

  @BeforeClass
  public static void start() throws Exception
  {
    // A fresh copy of config.xml, so a changed password or layout stays in a temporary folder.
    config = Gui.configCopy();
    frame = Gui.start("-s", "-c", config);
  }

  static CUiObjectPanel panel(int tab)
  {
    return Gui.panel(frame, tab);
  }

  static void altE(String password)
  {
    Gui.altE(frame, password);
  }

  static void mouse(Component c, int id, int x, int y)
  {
    // Builds a left-button event with click count 1 at (x, y) in c's coordinates and dispatches it
    // on the event thread, without a real mouse.
    Gui.edt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
  }

  @Test
  public void onlyTheRightPasswordOpensEditModeAndAltEClosesIt() throws Exception
  {
    // A wrong password leaves edit mode off: the save button stays hidden and the panels stay out
    // of edit mode.
    altE("wrong");
    assertFalse(frame.ButtonSaveConfig.isVisible());
    assertFalse(panel(0).isEditMode());
    // The right password turns edit mode on for every tab, which is why panel 1 is checked here
    // while panel 0 was checked before.
    altE("ups...");
    assertTrue(frame.ButtonSaveConfig.isVisible());
    assertTrue(panel(1).isEditMode());
    // With null no dialog is answered, and Alt+E in edit mode leaves it without asking for the
    // password.
    altE(null);
    assertFalse(frame.ButtonSaveConfig.isVisible());
    assertFalse(panel(0).isEditMode());
  }

  @Test
  public void aClickSelectsDraggingMovesAndTheHandleResizes() throws Exception
  {
    // A panel of its own, outside the frame, with the objects placed at known positions.
    CUiObjectPanel p = new CUiObjectPanel();
    p.setSize(600, 400);
    p.setEditMode(true);
    Component label = p.addObject("Label", 20, 20);
    Component button = p.addObject("Button", 200, 20);
    // (30, 25) lies inside the label placed at (20, 20), so the press selects the label and not
    // the button.
    mouse(p, MouseEvent.MOUSE_PRESSED, 30, 25);
    assertTrue(((UiObject) label).isSelected());
    assertFalse(((UiObject) button).isSelected());
    // Dragging from (30, 25) to (50, 65) moves by (20, 40), so the label goes from (20, 20) to
    // (40, 60).
    mouse(p, MouseEvent.MOUSE_DRAGGED, 50, 65);
    assertEquals(40, label.getX());
    assertEquals(60, label.getY());
    // the handle at the lower right; the button swallows the events, its closures pass them on
    mouse(button, MouseEvent.MOUSE_PRESSED, 95, 25);
    assertTrue(((UiObject) button).isSelected());
    // A drag of (20, 10) from (95, 25) to (115, 35) gives 120 by 40 while x stays at 200, so the
    // handle adds the delta to a size of 100 by 30.
    mouse(button, MouseEvent.MOUSE_DRAGGED, 115, 35);
    assertEquals(120, button.getWidth());
    assertEquals(40, button.getHeight());
    assertEquals(200, button.getX());
    // outside edit mode nothing moves
    p.setEditMode(false);
    // The press at (45, 65) lies on the label, now at (40, 60), yet the drag leaves it in place.
    mouse(p, MouseEvent.MOUSE_PRESSED, 45, 65);
    mouse(p, MouseEvent.MOUSE_DRAGGED, 145, 65);
    assertEquals(40, label.getX());
  }

  @Test
  public void aNewObjectIsBoundAndADeletedOneIsGone() throws Exception
  {
    Gui.edt(() -> frame.TabbedPaneMain.setSelectedIndex(1));
    CUiObjectPanel p = panel(1);
    CUiObjectField field = (CUiObjectField) p.addObject("Field", 300, 300);
    // Waits for the parameter dialog that callParameterEditor opens modally, picks entry 3 and
    // confirms.
    Gui.whenShown(CUiObjectParameterDialog.class, d -> {
      d.ComboParameter.setSelectedIndex(3);
      d.ButtonOk.doClick();
    });
    Gui.edt(() -> field.callParameterEditor());
    // Entry 3 bound the field to parameter Id 4, as its XML shows, so an adjustment of parameter 4
    // reaches the field's text.
    CParameter.adjustParameter(new CAdjustment(0, 4, 21));
    assertEquals("21", field.getText());
    assertEquals(4, field.getXML().getFirstChildNamed("PARAMETER").getAttribute("Id", 0));
    // A deleted field gets no more updates: it keeps showing 21 after 22 is set, and it is no
    // longer a child of the panel (z order -1).
    p.deleteObject(field);
    CParameter.adjustParameter(new CAdjustment(0, 4, 22));
    assertEquals("21", field.getText());
    assertEquals(-1, p.getComponentZOrder(field));
  }

  /** OK in the table with its value typed into row 0 */
  static Thread itemsTable(String value)
  {
    // The returned thread ends once the table's dialog has been answered, so callers can join it
    // before their next step.
    return Gui.whenShown(JTable.class, table -> {
      // Column 1 of row 0 is the value cell, and setting the option pane's value closes the pane
      // as pressing OK does.
      table.setValueAt(value, 0, 1);
      ((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, table)).setValue(JOptionPane.OK_OPTION);
    });
  }

  @Test
  public void aValueThatIsNoNumberIsShownAndTheComboKeepsItsParameter() throws Exception
  {
    Gui.edt(() -> frame.TabbedPaneMain.setSelectedIndex(1));
    CUiObjectCombo combo = Gui.find(panel(1), CUiObjectCombo.class, 0);
    // Parameter 3 is set to 2 first, so the combo's selection can be checked after its item list
    // is replaced.
    CParameter.adjustParameter(new CAdjustment(0, 3, 2));
    Gui.edt(() -> combo.callUiEditor());
    CUiObjectEinstellungenDialog[] settings = new CUiObjectEinstellungenDialog[1];
    // join returns once the settings dialog is shown and captured; the one-element array lets the
    // lambda hand the dialog out.
    Gui.whenShown(CUiObjectEinstellungenDialog.class, d -> settings[0] = d).join();
    CUiObjectEinstellungenEntryItems items = Gui.find(settings[0], CUiObjectEinstellungenEntryItems.class, 0);
    // The answering thread for "x" must be running before the edit button opens the modal table,
    // and invokeLater keeps this thread free to join it.
    Thread wrong = itemsTable("x");
    SwingUtilities.invokeLater(() -> items.EditButton.doClick());
    wrong.join();
    // The non-numeric value raises a message box, which message() closes while keeping its text;
    // the table then shows again and gets "7".
    String[] message = Gui.message();
    itemsTable("7").join();
    assertTrue(Gui.waitFor(() -> "7".equals(((IXMLElement) items.items.get(0)).getAttribute("Value", ""))));
    assertEquals("Each value must be a whole number.", message[0]);
    Gui.click(settings[0], CMainClass.messages.getString("ButtonOk"));
    // Three items after the edit, and index 2 stays selected to match parameter 3's value of 2.
    assertEquals(3, combo.getItemCount());
    // the new list is no choice of the user's: nothing is sent
    assertEquals(2, CParameter.getParameterFromId(3).value);
    assertEquals(2, combo.getSelectedIndex());
  }

  @Test
  public void theNewPasswordIsTakenOnlyWhenTypedTwiceAlike() throws Exception
  {
    String[] message = Gui.message();
    // The first OK with differing fields shows a message and leaves the dialog open; the second
    // OK, with equal fields, is taken.
    Gui.whenShown(CNewPasswordDialog.class, d -> {
      d.PasswordField1.setText("heli");
      d.PasswordField2.setText("hell");
      d.ButtonOk.doClick();
      d.PasswordField2.setText("heli");
      d.ButtonOk.doClick();
    });
    // The handler returns only after the modal dialog has closed, so the stored password is read
    // after both clicks.
    Gui.edt(() -> frame.MenuItemChangePassword_actionPerformed(null));
    assertTrue(message[0].startsWith("The passwords differ"));
    assertEquals("heli", frame.getXML().getFirstChildNamed("PASSWORD").getAttribute("Value", ""));
  }
}
