package galrefen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Starts the program as a user does and answers its modal dialogs from another thread.
 * Each test class runs in a JVM of its own (surefire reuseForks=false).
 */
class Gui
{
  /** CMainClass.main with these options; returns the main frame */
  static CMainFrame start(String... args) throws Exception
  {
    // main returns with the frame built; a disposed frame is not visible, so a second start in the
    // same JVM finds the new one.
    CMainClass.main(args);
    for (Frame f : Frame.getFrames())
      if (f instanceof CMainFrame && f.isVisible()) return (CMainFrame) f;
    // There is no waiting: a frame that shows only after main returns fails here.
    throw new AssertionError("no main frame");
  }

  /** The shipped config.xml copied into a new folder; the -c argument for it */
  static String configCopy() throws Exception
  {
    File dir = Files.createTempDirectory("galrefen").toFile();
    // The target folder is new, so Files.copy never meets an existing file; config.xml is read
    // from the working directory.
    Files.copy(new File("config.xml").toPath(), new File(dir, "config.xml").toPath());
    // The name goes without .xml; SaveConfigTest appends .xml and .sec to it.
    return new File(dir, "config").getPath();
  }

  /** A socat pty pair: the program's end and the controller's end; it ends with the JVM */
  static void ptyPair(String host, String controller) throws Exception
  {
    // raw and echo=0 pass bytes unchanged and echo nothing back; link= puts the two ends at these
    // paths. socat must be on the PATH, or start throws.
    Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + host, "pty,raw,echo=0,link=" + controller).start();
    // Without this hook socat would outlive the test JVM.
    Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
    while (!new File(controller).exists()) Thread.sleep(50);
  }

  /** The controller stand-in on path, with stubs/standin/registers.xml; what its bootloader gets goes to target/received.trec */
  static void controller(String path)
  {
    Thread t = new Thread(() -> {
      try
      {
        standin.Controller.main(new String[] { path, "stubs/standin/registers.xml", "target/received.trec" });
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    });
    t.setDaemon(true);
    t.start();
  }

  /** Alt+E in the frame; a password dialog that shows is answered with password */
  static void altE(CMainFrame frame, String password)
  {
    // The watcher must run before the key action: edt waits, and a modal dialog would block it.
    // Null means no dialog is expected.
    if (password != null)
      whenShown(CEditModePasswordDialog.class, d -> {
        d.PasswordField.setText(password);
        d.ButtonOk.doClick();
      });
    // The menu bar's binding is called directly, not through a key event; with no binding for
    // Alt+E this is null.
    ActionListener altE = frame.jMenuBar1.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
    edt(() -> altE.actionPerformed(null));
  }

  /** Once a window that is, or holds, a component of this type shows, runs action with it on the event thread */
  static <T extends Component> Thread whenShown(final Class<T> type, final Consumer<T> action)
  {
    Thread t = new Thread(() -> {
      // 200 rounds of 50 ms: after 10 s the thread ends silently and action never runs.
      for (int i = 0; i < 200; i++)
      {
        for (Window w : Window.getWindows())
        {
          Component c = type.isInstance(w) ? w : find(w, type, 0);
          // isShowing skips a closed window of the same type left from an earlier step.
          if (c != null && w.isShowing())
          {
            // A modal dialog keeps dispatching events, so this runs while the code that opened it
            // is still blocked.
            edt(() -> action.accept(type.cast(c)));
            // One action per call: the thread ends after the first match.
            return;
          }
        }
        sleep(50);
      }
    });
    t.start();
    // A test can join it to wait until the action has run, or the 10 s are out.
    return t;
  }

  /** Closes the next message box; its text is in [0] afterwards */
  static String[] message()
  {
    // Null if no box showed.
    final String[] text = new String[1];
    whenShown(JOptionPane.class, pane -> {
      text[0] = "" + pane.getMessage();
      // Setting a value closes a dialog made by JOptionPane's show methods, as a click on OK does.
      pane.setValue(JOptionPane.OK_OPTION);
    });
    return text;
  }

  /** The panel of a tab */
  static CUiObjectPanel panel(CMainFrame frame, int tab)
  {
    // Each tab is a scroll pane with the panel as its view; anything else fails the cast.
    return (CUiObjectPanel) ((JScrollPane) frame.TabbedPaneMain.getComponentAt(tab)).getViewport().getComponent(0);
  }

  /** The n-th component of a type below c, depth first */
  static <T> T find(Container c, Class<T> type, int n)
  {
    for (Component child : c.getComponents())
    {
      // A match counts before its own children, in the order of count. Example: A holding B and C,
      // then D, all buttons: n = 2 gives C. Past the last match: null.
      if (type.isInstance(child) && n-- == 0) return type.cast(child);
      if (child instanceof Container)
      {
        int count = count((Container) child, type);
        if (n < count) return find((Container) child, type, n);
        n -= count;
      }
    }
    return null;
  }

  /**
   * Matches at any depth below c; c itself is not counted.
   */
  static int count(Container c, Class<?> type)
  {
    int n = 0;
    for (Component child : c.getComponents())
    {
      if (type.isInstance(child)) n++;
      if (child instanceof Container) n += count((Container) child, type);
    }
    return n;
  }

  /** Runs r on the event thread and waits for it, as a user's click does */
  static void edt(Runnable r)
  {
    try
    {
      // invokeAndWait throws on the event thread, so r runs directly there.
      if (SwingUtilities.isEventDispatchThread()) r.run();
      else SwingUtilities.invokeAndWait(r);
    }
    catch (Exception ex)
    {
      // A failure inside r, assertions too, arrives wrapped and is rethrown on the caller's
      // thread.
      throw new RuntimeException(ex);
    }
  }

  /** Clicks the button with this text below c */
  static void click(Container c, String text)
  {
    // Every button with the text is clicked, not only the first; count and index are taken anew
    // after each click.
    for (int i = 0; i < count(c, AbstractButton.class); i++)
    {
      AbstractButton b = find(c, AbstractButton.class, i);
      if (text.equals(b.getText())) edt(() -> b.doClick());
    }
  }

  /** A telegram of the controller: the text up to ; then its checksum, as CSerialSubsystem checks it */
  static String telegram(String t)
  {
    int csum = 0;
    for (int k = 0; k < t.length(); k++) csum += t.charAt(k);
    // Sum of the char codes, last 8 bits, in decimal: "A;" gives 65 + 59 = 124, so "A;124\n".
    return t + (csum & 0xff) + "\n";
  }

  /** Waits at most 5 s until what the program shows meets the condition; true if it does */
  static boolean waitFor(BooleanSupplier condition)
  {
    // 100 rounds of 50 ms; the condition is checked once more after the last sleep, so a late
    // change still counts.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) sleep(50);
    return condition.getAsBoolean();
  }

  static void sleep(long ms)
  {
    try
    {
      // An interrupt only ends this wait early.
      Thread.sleep(ms);
    }
    catch (InterruptedException ex)
    {
    }
  }
}
