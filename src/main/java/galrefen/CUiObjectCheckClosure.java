package galrefen;

/**
 * MouseListener of a CUiObjectCheck, see CUiObjectClosure
 */
public class CUiObjectCheckClosure extends CUiObjectClosure
{
  public CUiObjectCheckClosure(CUiObjectCheck adaptee)
  {
  }
}
