package galrefen;

/**
 * MouseListener of a CUiObjectCombo, see CUiObjectMouseAdapter
 */
public class CUiObjectComboMouseAdapter extends CUiObjectMouseAdapter
{
  /**
   * Only the children present now get the listener; later ones do not.
   */
  public CUiObjectComboMouseAdapter(CUiObjectCombo adaptee)
  {
    // the combo's button covers it, so its events come from there
    for (int i = 0; i < adaptee.getComponentCount(); i++)
      adaptee.getComponent(i).addMouseListener(this);
  }
}
