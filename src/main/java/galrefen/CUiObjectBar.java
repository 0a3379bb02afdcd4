package galrefen;

/**
 * Only named in CUiObjectEinstellungenDialog; this program creates no such object
 */
public class CUiObjectBar
{
}
