package galrefen;

/**
 * MouseMotionListener of a CUiObjectField, see CUiObjectMouseAdapter
 */
public class CUiObjectFieldMouseMotionAdapter extends CUiObjectMouseAdapter
{
  public CUiObjectFieldMouseMotionAdapter(CUiObjectField adaptee)
  {
  }
}
