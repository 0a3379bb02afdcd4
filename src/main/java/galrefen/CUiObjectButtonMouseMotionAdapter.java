package galrefen;

/**
 * MouseMotionListener of a CUiObjectButton, see CUiObjectMouseAdapter
 */
public class CUiObjectButtonMouseMotionAdapter extends CUiObjectMouseAdapter
{
  /**
   * Adds itself to nothing and keeps no reference to adaptee.
   */
  public CUiObjectButtonMouseMotionAdapter(CUiObjectButton adaptee)
  {
  }
}
