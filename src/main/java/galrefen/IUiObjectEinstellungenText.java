package galrefen;

/**
 * An object whose text (with its translations) is set in its settings dialog
 */
public interface IUiObjectEinstellungenText
{
  /**
   * The Ci18nString carries the text together with all its translations.
   */
  public Ci18nString geti18nString();

  public void seti18nString(Ci18nString i18nString);
}
