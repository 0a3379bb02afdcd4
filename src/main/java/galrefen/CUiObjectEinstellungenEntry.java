package galrefen;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One row of the object settings dialog: title, the component showing the value, a selector.
 * Subclasses call jbInit once their own fields are set.
 */
public abstract class CUiObjectEinstellungenEntry extends JPanel
{
  GridLayout gridLayout1 = new GridLayout();

  public abstract void setPropertyToComponent(Component c);

  public abstract String getPropertyTitle();

  public abstract Component getActiveComponent();

  public abstract Component getSelectorComponent();

  protected void jbInit() throws Exception
  {
    gridLayout1.setColumns(3);
    gridLayout1.setHgap(5);
    this.setLayout(gridLayout1);
    this.add(new JLabel(getPropertyTitle()));
    this.add(getActiveComponent());
    this.add(getSelectorComponent());
  }
}
