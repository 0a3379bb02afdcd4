/*
 * Starts with -g and -l de and checks that menus and tab titles are German and that a translated
 * text falls back to its default under a locale it has no entry for. It also checks that a
 * parameter change lands as the last line of GalreFen.log, that the handbook page follows
 * parameter 998, and that the about box shows the version. All tests share the one frame.
 */
package galrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Start with -l de -g: German texts, the logger, the handbook (parameter 998) and the about box
 */
public class LanguageHelpLoggerTest
{
  static CMainFrame frame;

  @BeforeClass
  public static void start() throws Exception
  {
    frame = Gui.start("-s", "-g", "-l", "de", "-c", Gui.configCopy());
  }

  @Test
  public void menusAndTabsAreGerman()
  {
    assertEquals("Datei", frame.jMenuFile.getText());
    assertEquals("Heck", frame.TabbedPaneMain.getTitleAt(0));
  }

  @Test
  public void aTextWithoutTheLanguageFallsBackToItsDefault()
  {
    // s is set under the current locale, whose entry the check with the de locale later returns,
    // and adaptXML writes it into text.
    IXMLElement text = new XMLElement("TEXT");
    Ci18nString s = new Ci18nString();
    s.setString("Heck");
    s.adaptXML(text);
    Locale.setDefault(new Locale("it"));
    // text has no Italian entry, so the default passed to the constructor, "Tail", comes back.
    assertEquals("Tail", new Ci18nString(text, "Tail").getString());
    Locale.setDefault(new Locale("de"));
    assertEquals("Heck", new Ci18nString(text, "Tail").getString());
  }

  @Test
  public void theLoggerWritesEveryChange() throws Exception
  {
    CParameter.adjustParameter(new CAdjustment(0, 1, 123));
    // The log sits in the working directory, and its last line ends with the parameter id and
    // value, separated by semicolons.
    List<String> lines = Files.readAllLines(new File("GalreFen.log").toPath());
    assertTrue(lines.get(lines.size() - 1).endsWith(";1;123"));
  }

  @Test
  public void theHandbookOpensThePageOfParameter998() throws Exception
  {
    Gui.edt(() -> frame.MenuItemHandbuch_actionPerformed(null));
    assertTrue(CMainFrame.help_broker.isDisplayed());
    // Once opened, the handbook shows Panels.ID_0; setting 998 to 1 switches it to ID_1, and value
    // 7 to the no_help page.
    assertEquals("Panels.ID_0", CMainFrame.help_broker.getCurrentID().id);
    CParameter.adjustParameter(new CAdjustment(0, 998, 1));
    assertEquals("Panels.ID_1", CMainFrame.help_broker.getCurrentID().id);
    CParameter.adjustParameter(new CAdjustment(0, 998, 7));
    assertEquals("no_help", CMainFrame.help_broker.getCurrentID().id);
  }

  @Test
  public void aboutShowsTheVersion() throws Exception
  {
    String[] version = new String[1];
    // Started before the about action, which blocks while the modal box shows; the thread reads
    // the version label and closes the box.
    Gui.whenShown(CMainFrame_Infodialog.class, d -> {
      version[0] = d.LabelVersion.getText();
      d.ButtonOk.doClick();
    });
    Gui.edt(() -> frame.jMenuHelpAbout_actionPerformed(null));
    assertTrue(version[0].contains(CVersion.sVersion));
  }
}
