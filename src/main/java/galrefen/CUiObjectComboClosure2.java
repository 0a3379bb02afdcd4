package galrefen;

/**
 * MouseMotionListener of a CUiObjectCombo, see CUiObjectClosure
 */
public class CUiObjectComboClosure2 extends CUiObjectClosure
{
  public CUiObjectComboClosure2(CUiObjectCombo adaptee)
  {
    // the combo's button covers it, so its events come from there
    for (int i = 0; i < adaptee.getComponentCount(); i++)
      adaptee.getComponent(i).addMouseMotionListener(this);
  }
}
