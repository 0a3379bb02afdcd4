/*
 * Saves and loads parameter values through a file chooser and the load-type dialog, converts a 3.5
 * file to 3.6, and opens the model presets from parameter 997. One frame and one temporary folder
 * serve all tests. choose starts the thread that answers the chooser, so it has to be called
 * before the menu action that opens the chooser.
 */
package galrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JTable;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Parameter > Save and Load with the type dialog, and the model presets
 */
public class ParameterFileTest
{
  static CMainFrame frame;
  static File dir;

  @BeforeClass
  public static void start() throws Exception
  {
    frame = Gui.start("-s", "-c", Gui.configCopy());
    dir = Files.createTempDirectory("parameters").toFile();
  }

  static void choose(File f)
  {
    // setSelectedFile with approveSelection acts as typing the name and pressing the approve
    // button.
    Gui.whenShown(JFileChooser.class, chooser -> {
      chooser.setSelectedFile(f);
      chooser.approveSelection();
    });
  }

  static int value(int id)
  {
    return CParameter.getParameterFromId(id).value;
  }

  static void set(int id, int value)
  {
    CParameter.adjustParameter(new CAdjustment(0, id, value));
  }

  @Test
  public void loadBringsBackOnlyTickedTypesAndSetOnLoadParameters() throws Exception
  {
    File file = new File(dir, "values.xml");
    set(1, 40);
    set(3, 1);
    // The answer is queued before the save action, which blocks on the event thread while the
    // modal chooser shows.
    choose(file);
    Gui.edt(() -> frame.MenuItemParSpeich_actionPerformed(null));
    // every parameter with readOnSave: 1, 2, 3, 4 and 109
    assertEquals(5, CXMLHelper.loadXML(file).getChildrenNamed("VALUE").size());

    set(1, 99);
    set(3, 0);
    set(109, 7);
    choose(file);
    // Cancel in the type dialog loads nothing, so parameter 3 keeps the 0 set after saving.
    Gui.whenShown(CLoadTypeDialog.class, d -> d.ButtonCancel.doClick());
    Gui.edt(() -> frame.MenuItemParLaden_actionPerformed(null));
    assertEquals(0, value(3));

    choose(file);
    // untick type 1 (Tail): parameter 1 stays, parameter 3 (Swashplate) comes back
    Gui.whenShown(CLoadTypeDialog.class, d -> {
      // Parameter 109 keeps the 7 set after saving too, although its value was written to the
      // file.
      d.checks[1].setSelected(false);
      d.ButtonOk.doClick();
    });
    Gui.edt(() -> frame.MenuItemParLaden_actionPerformed(null));
    assertEquals(99, value(1));
    assertEquals(1, value(3));
    assertEquals(7, value(109));
    // The unticked state stays on type 1 after the load.
    assertEquals(false, CParameterType.getType(1).isToLoad());
  }

  @Test
  public void aFileThatIsNoXmlIsNotLoaded() throws Exception
  {
    File file = new File(dir, "broken.xml");
    // Plain text with no XML makes the load fail with a message ending in the no-load text.
    FileWriter w = new FileWriter(file);
    w.write("no parameters");
    w.close();
    choose(file);
    String[] message = Gui.message();
    Gui.edt(() -> frame.MenuItemParLaden_actionPerformed(null));
    assertTrue(message[0], message[0].endsWith(CMainClass.messages.getString("MsgNoLoadPossible")));
  }

  @Test
  public void aFileOf35GetsVersion36AndOthersStayAsTheyAre()
  {
    IXMLElement file = new XMLElement("REGISTER");
    IXMLElement version = new XMLElement("VALUE");
    version.setAttribute("Register", "109");
    // 0x35 in register 109 marks a 3.5 file; convert raises it to 0x36, and a second call leaves
    // 0x36 as it is.
    version.setAttribute("Value", "" + 0x35);
    file.addChild(version);
    CConvertfrom35to36.convert(file);
    assertEquals(0x36, version.getAttribute("Value", 0));
    CConvertfrom35to36.convert(file);
    assertEquals(0x36, version.getAttribute("Value", 0));
  }

  @Test
  public void parameter997Is10101OpensThePresetsAndSelectAppliesOne() throws Exception
  {
    CModelSelectorModel model = new CModelSelectorModel();
    assertEquals(2, model.getRowCount());
    assertEquals("Logo 600", model.getValueAt(0, 0));
    assertEquals("3.6", model.getValueAt(0, 1));
    assertEquals("presets" + File.separator + "Logo_600.xml", model.getFileAt(0));

    Thread user = Gui.whenShown(CModelSelector.class, d -> {
      Gui.find(d, JTable.class, 0).setRowSelectionInterval(0, 0);
      Gui.click(d, "Select");
    });
    set(997, 10101);
    user.join();
    assertEquals(62, value(1));
    assertEquals(14, value(4));
  }
}
