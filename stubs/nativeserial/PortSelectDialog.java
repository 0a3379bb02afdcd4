/*
 * Stand-in for the maker's serial library "nativeserial" (not served by any registry), written from its
 * callers in GalreFen; the port work is done by jSerialComm.
 */
package nativeserial;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Choice of the serial port from the ports of this machine, or a typed path. OK stores it in Portlist
 * and tells the listeners with an ActionEvent whose command is the port name.
 */
public class PortSelectDialog extends JDialog
{
  JComboBox ComboPort = new JComboBox(Portlist.getInstance().getPorts());
  JPanel jPanel1 = new JPanel();
  JButton ButtonOk = new JButton("OK");
  JButton ButtonCancel = new JButton("Cancel");
  private Vector listeners = new Vector();

  public PortSelectDialog()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setModal(true);
    this.setTitle("Select Port");
    ComboPort.setEditable(true);
    ComboPort.setSelectedItem(Portlist.getInstance().getSelectedPort());
    ButtonOk.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonOk_actionPerformed(e);
      }
    });
    ButtonCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    jPanel1.add(ButtonCancel);
    jPanel1.add(ButtonOk);
    this.getContentPane().add(new JLabel("Port: "), BorderLayout.WEST);
    this.getContentPane().add(ComboPort, BorderLayout.CENTER);
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
  }

  public void addActionListener(ActionListener listener)
  {
    listeners.add(listener);
  }

  void ButtonOk_actionPerformed(ActionEvent e)
  {
    String name = ComboPort.getEditor().getItem().toString().trim();
    Portlist.getInstance().setSelectedPort(name);
    dispose();
    for (int i = 0; i < listeners.size(); i++)
      ((ActionListener) listeners.get(i)).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
  }
}
