package galrefen;

/**
 * MouseMotionListener of a CUiObjectCheck, see CUiObjectMouseAdapter
 */
public class CUiObjectCheckMouseMotionAdapter extends CUiObjectMouseAdapter
{
  /**
   * Adds itself to nothing and keeps no reference to adaptee.
   */
  public CUiObjectCheckMouseMotionAdapter(CUiObjectCheck adaptee)
  {
  }
}
