package galrefen;

/**
 * MouseListener of a CUiObjectButton, see CUiObjectMouseAdapter
 */
public class CUiObjectButtonMouseAdapter extends CUiObjectMouseAdapter
{
  /**
   * Adds itself to nothing and keeps no reference to adaptee.
   */
  public CUiObjectButtonMouseAdapter(CUiObjectButton adaptee)
  {
  }
}
