package galrefen;

/**
 * An object whose border (0 none, 1 line, 2 lowered) is set in its settings dialog
 */
public interface IUiObjectEinstellungenBorderMode
{
  /**
   * Takes the modes 0 to 2; getBorderMode returns the one in effect.
   */
  public void setBorderMode(int border);

  public int getBorderMode();
}
