package galrefen;

/**
 * The first tab of the main frame ("Hauptfenster"), shown while no config is loaded
 */
public class CEditPanel extends CUiObjectPanel
{
}
