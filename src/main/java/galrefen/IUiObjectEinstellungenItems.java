package galrefen;

import java.util.Vector;

/**
 * An object with numbered lists of ITEM elements (Name, Value) set in its settings dialog
 */
public interface IUiObjectEinstellungenItems
{
  public void setUiItems(int id, Vector items);

  public Vector getUiItems(int id);

  public int getUiItemsCount();

  public String getUiItemsName(int id);
}
