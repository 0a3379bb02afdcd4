/*
 * Holds the program's version text as one public constant string.
 */
package galrefen;

public class CVersion
{
   public static final String sVersion = "3.6.16 31.07.2008";
}
