package galrefen;

/**
 * An object with numbered int settings (getUiValueCount of them) set in its settings dialog
 */
public interface IUiObjectEinstellungenValue
{
  public void setUiValue(int id, int value);

  public int getUiValue(int id);

  /**
   * Tells how many numbered values there are to read and name.
   */
  public int getUiValueCount();

  public String getUiValueName(int id);
}
