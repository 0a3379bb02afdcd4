package galrefen;

/**
 * MouseListener of a CUiObjectField, see CUiObjectMouseAdapter
 */
public class CUiObjectFieldMouseAdapter extends CUiObjectMouseAdapter
{
  public CUiObjectFieldMouseAdapter(CUiObjectField adaptee)
  {
  }
}
