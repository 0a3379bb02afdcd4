package galrefen;

/**
 * An object whose image path is set in its settings dialog
 */
public interface IUiObjectEinstellungenImage
{
  /**
   * Pairs with setUiImage; both carry the image path as text.
   */
  public String getUiImage();

  public void setUiImage(String path);
}
