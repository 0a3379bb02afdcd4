package galrefen;

import java.awt.Font;

/**
 * An object whose font is set in its settings dialog
 */
public interface IUiObjectEinstellungenFont
{
  public void setUiFont(Font value);

  /**
   * A font handed to CFontChooser.showDialog must not be null; it reads its family.
   */
  public Font getUiFont();
}
