package galrefen;

/**
 * MouseListener of a CUiObjectCheck, see CUiObjectMouseAdapter
 */
public class CUiObjectCheckMouseAdapter extends CUiObjectMouseAdapter
{
  /**
   * Adds itself to nothing and keeps no reference to adaptee.
   */
  public CUiObjectCheckMouseAdapter(CUiObjectCheck adaptee)
  {
  }
}
