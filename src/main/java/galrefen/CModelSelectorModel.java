/*
 * Table model listing the preset parameter files in the presets folder of the working directory,
 * sorted by file name. The constructor loads each file once, reads the firmware version from
 * register 109 and counts the VALUE elements. Files that fail to load are skipped with a console
 * message. Each row also keeps the file path in a fourth, hidden column, read through getFileAt.
 */
package galrefen;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import net.n3.nanoxml.IXMLElement;

/**
 * The model presets: parameter files (REGISTER) in the folder presets.
 * Columns: model (the file name), firmware version (register 109), number of values.
 */
public class CModelSelectorModel extends AbstractTableModel
{
  /**
   * Each entry is a String[4]: display name, version, value count text and path.
   */
  private Vector rows = new Vector();

  public CModelSelectorModel()
  {
    String[] names = new File("presets").list();
    // A missing or unreadable presets folder yields null here and leaves the table empty.
    if (names == null) return;
    Arrays.sort(names);
    for (int i = 0; i < names.length; i++)
    {
      File f = new File("presets", names[i]);
      try
      {
        IXMLElement XMLData = CXMLHelper.loadXML(f);
        Vector values = XMLData.getChildrenNamed("VALUE");
        String version = "";
        for (int k = 0; k < values.size(); k++)
        {
          IXMLElement XMLValue = (IXMLElement) values.get(k);
          if (XMLValue.getAttribute("Register", 0) == 109)
          {
            // The version is split from the hex digits: value 0x36 gives "36", then "3.6". If
            // there is no register 109 the version stays "", and with several such values the last
            // one wins.
            String hex = Integer.toHexString(XMLValue.getAttribute("Value", 0));
            version = hex.substring(0, 1) + "." + hex.substring(1);
          }
        }
        // The extension is cut only when a dot sits after the first character, so "Model_A.xml"
        // becomes "Model A" while ".hidden" stays whole.
        String name = names[i].substring(0, names[i].lastIndexOf('.') > 0 ? names[i].lastIndexOf('.') : names[i].length());
        rows.add(new String[] {name.replace('_', ' '), version, values.size() + " Parameters", f.getPath()});
      }
      catch (Exception ex)
      {
        System.out.println("No preset: " + f);
      }
    }
  }

  public int getRowCount()
  {
    return rows.size();
  }

  public int getColumnCount()
  {
    // Three visible columns; the path at index 3 is never shown.
    return 3;
  }

  public String getColumnName(int col)
  {
    switch (col)
    {
      case 0: return "Model";
      case 1: return "Version";
    }
    return "Parameters";
  }

  public Class getColumnClass(int col)
  {
    return String.class;
  }

  public Object getValueAt(int row, int col)
  {
    return ((String[]) rows.get(row))[col];
  }

  public String getFileAt(int row)
  {
    return ((String[]) rows.get(row))[3];
  }
}
