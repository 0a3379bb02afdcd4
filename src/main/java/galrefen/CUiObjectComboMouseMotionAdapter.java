package galrefen;

/**
 * MouseMotionListener of a CUiObjectCombo, see CUiObjectMouseAdapter
 */
public class CUiObjectComboMouseMotionAdapter extends CUiObjectMouseAdapter
{
  /**
   * Only the children present now get the listener; children added later get none.
   */
  public CUiObjectComboMouseMotionAdapter(CUiObjectCombo adaptee)
  {
    // the combo's button covers it, so its events come from there
    for (int i = 0; i < adaptee.getComponentCount(); i++)
      adaptee.getComponent(i).addMouseMotionListener(this);
  }
}
