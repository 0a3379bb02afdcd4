package galrefen;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Passes the mouse events that an object swallows on to its CUiObjectPanel, which does the editing;
 * only in edit mode, where the object itself does not react
 */
public class CUiObjectMouseAdapter extends MouseAdapter
{
  public void mousePressed(MouseEvent e)
  {
    forward(e);
  }

  public void mouseDragged(MouseEvent e)
  {
    forward(e);
  }

  void forward(MouseEvent e)
  {
    // The nearest CUiObjectPanel above the component. Without one, the event is dropped.
    CUiObjectPanel panel = (CUiObjectPanel) SwingUtilities.getAncestorOfClass(CUiObjectPanel.class, e.getComponent());
    // The coordinates are converted to the panel's, so the panel sees the same spot as if it had
    // been pressed directly.
    if (panel != null && panel.isEditMode())
      panel.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, panel));
  }
}
