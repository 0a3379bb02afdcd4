/*
 * A dialog that lists model presets in a table. Select loads the chosen preset's XML file, applies
 * each register/value pair to the matching parameter, and then closes. Cancel just closes. The
 * rows and file paths come from CModelSelectorModel, and every adjustment carries this dialog's
 * own source id.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.n3.nanoxml.IXMLElement;

/**
 * Selektor für die Auswahl von vorgefertigen Parametersätzen für eine bestimmte Modellkonfiguration
 */
public class CModelSelector extends JDialog 
{	
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JPanel jPanel1 = new JPanel();
	private JButton ButtonSelect = new JButton();
	private JButton ButtonCancel = new JButton();
	private JTable TableList = new JTable();
	/**
	 * Each new dialog takes the next number from the counter shared with CUiObjectParameter, so
	 * the adjustments it sends carry a source id of their own.
	 */
	private int mySourceId=++CUiObjectParameter.id_count;

	CModelSelectorModel model=new CModelSelectorModel();
	 
	public CModelSelector(JFrame frame) throws HeadlessException 
	{
		super(frame);
		try {
			jbInit();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception 
	{
		ButtonSelect.setText("Select");
		ButtonSelect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CModelSelector.this.ButtonSelect_actionPerformed(e);
			}
		});
		ButtonCancel.setText("Cancel");
		ButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CModelSelector.this.ButtonCancel_actionPerformed(e);
			}
		});
		
		TableList.setGridColor(Color.lightGray);
		TableList.setModel(model);
		TableList.setRowHeight(85);

		this.setTitle("Model Preset Selector");
		getContentPane().add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(TableList, null);
		getContentPane().add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(ButtonCancel, null);
		jPanel1.add(ButtonSelect, null);
		
		// Cells whose column class is String are drawn by CModelSelectorCellRenderer.
		TableList.setDefaultRenderer(String.class,new CModelSelectorCellRenderer());
		// The model is expected to have at least three columns.
		TableList.getColumnModel().getColumn(0).setPreferredWidth(220);
		TableList.getColumnModel().getColumn(1).setPreferredWidth(50);
		TableList.getColumnModel().getColumn(2).setPreferredWidth(150);
		
	}

	void ButtonSelect_actionPerformed(ActionEvent e) 
	{
		IXMLElement XMLData;
		int sel=TableList.getSelectedRow();
		XMLData=null;
		try 
		{
			// The selected row index is passed to the model to get the preset's file path; a load
			// or parse failure goes to the catch below.
			XMLData=CXMLHelper.loadXML(new File(model.getFileAt(sel)));
			Enumeration ERegs=XMLData.getChildrenNamed("VALUE").elements();
			while (ERegs.hasMoreElements())
			{
				IXMLElement XMLValue=(IXMLElement)ERegs.nextElement();
				// Geladene Daten parsen
				int id=XMLValue.getAttribute("Register",-10000);
				int val=XMLValue.getAttribute("Value",-10000);
				if ((id>-10000) && (val>-10000))
				{
					// Unknown register ids give null and are skipped, and only parameters flagged
					// setOnLoad are changed.
					CParameter p=CParameter.getParameterFromId(id);
					if (p!=null)
					{
						if (p.setOnLoad)
						{
						  CParameter.adjustParameter(new CAdjustment(mySourceId,id,val));
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			// On failure the dialog stays open so that another row can be chosen; adjustments
			// applied before the failure remain.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "The model preset " + CMainClass.messages.getString("MsgNoLoadPossible"), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		dispose();
	}

	void ButtonCancel_actionPerformed(ActionEvent e) 
	{
		dispose();
	}

}
