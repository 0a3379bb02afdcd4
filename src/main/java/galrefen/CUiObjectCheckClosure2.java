package galrefen;

/**
 * MouseMotionListener of a CUiObjectCheck, see CUiObjectClosure
 */
public class CUiObjectCheckClosure2 extends CUiObjectClosure
{
  public CUiObjectCheckClosure2(CUiObjectCheck adaptee)
  {
  }
}
