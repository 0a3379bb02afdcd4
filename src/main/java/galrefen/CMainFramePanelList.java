/*
 * A dialog that lists the tabs of a shared JTabbedPane as table rows and edits them. Each row's
 * name, width, height and icon path are read from and written to the CUiObjectPanel inside that
 * tab's JScrollPane. Row index equals tab index, so the add, delete and move buttons change the
 * pane directly and then call reload so the table rereads it. Selecting a single row also selects
 * that tab and enables only the move buttons whose move stays in range.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Distributer fuer Fensterauswahl fuer Panels
 */
public class CMainFramePanelList extends JDialog 
{
	/**
	 * Holds no rows of its own; every call reads the owning dialog's live tab pane, so reload must
	 * follow any change to the tabs.
	 */
	public static class CMainFramePanelListModel 
	extends AbstractTableModel 
	{
		private final CMainFramePanelList panelList;

		public CMainFramePanelListModel(CMainFramePanelList list) {
			panelList=list;
		}
	 
		public int getRowCount() 
		{
			// Three of the pane's child components are not counted as rows.
			return panelList.panelpane.getComponentCount()-3;
		}

		public int getColumnCount() 
		{
			return 5;
		}

		/**
		 * Column 4 and any other index get an empty header.
		 */
		public String getColumnName(int col) 
		{
			switch(col) 
					{
				case 0:
					return CMainClass.messages.getString("TableName");
				case 1:
					return CMainClass.messages.getString("TableWidth");
			case 2:
				return CMainClass.messages.getString("TableHeight");
			case 3:
				return CMainClass.messages.getString("TableIcon");
					}
			return "";

		}

		public Object getValueAt(int row, int col) 
		{
				// Each tab must be a JScrollPane whose viewport holds a CUiObjectPanel; any other
				// component here throws ClassCastException.
				JScrollPane p= (JScrollPane)panelList.panelpane.getComponentAt(row);
				CUiObjectPanel e=(CUiObjectPanel) p.getViewport().getComponent(0);
				switch(col) {
				case 0:
					return e.getI18nName();
				case 1:
					// The size columns are strings built from the preferred size, which is also
					// the size setValueAt edits.
					return e.getPreferredSize().width+"";
			case 2:
				return e.getPreferredSize().height+"";
				case 3:
					return e.getIconImagePath();

				}
					return "";
		}

		public boolean isCellEditable (int row, int column)
		{
			// Every cell accepts edits; column 0 uses the Ci18nString editor installed in jbInit,
			// and the other columns hand text to setValueAt, which decodes it.
			return true;
		}

		public void setValueAt (Object value, int row, int col) 
		{
				JScrollPane p= (JScrollPane)panelList.panelpane.getComponentAt(row);
				CUiObjectPanel e=(CUiObjectPanel) p.getViewport().getComponent(0);
				int w;
				int h;
				// a width or height that is no number is shown, and the panel keeps its size
				try {
				switch(col) {
				case 0:
					// The cast matches the editor installed for column 0, and the tab title
					// follows the new name.
					e.setI18nName((Ci18nString) value);
					panelList.panelpane.setTitleAt(row,e.getI18nName().toString());
					break;
				case 1:
					// Integer.decode also accepts hex and octal forms, so "0x190" gives 400 and
					// "010" gives 8; the height is kept.
					w=Integer.decode((String)value).intValue();
					h=e.getPreferredSize().height;
					e.setPreferredSize(new Dimension(w, h));
					// Both the preferred and the current size are set, so the panel is resized now
					// as well as on later layouts.
					e.setSize(new Dimension(w, h));	
					break;
			case 2:
				w=e.getPreferredSize().width;
				h=Integer.decode((String) value).intValue();
				e.setPreferredSize( new Dimension(w,h ) );
				e.setSize( new Dimension(w,h ) );	
				break;
				case 3:
					e.setIconImagePath((String) value);
					// The tab icon is rebuilt from the new path.
					panelList.panelpane.setIconAt(row, new ImageIcon((String) value));
					break;
	
				}
				} catch (NumberFormatException ex) {
					JOptionPane.showMessageDialog(panelList, "Width and height must be whole numbers.", CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
				}
		}

		public void reload() 
		{
			// A JTable clears its selection on this event, which is why the move handlers select
			// the row again afterwards.
			fireTableDataChanged();
		}

	}
	
	private JScrollPane ScrollPaneList = new JScrollPane();
	private JPanel jPanel1 = new JPanel();
	private JButton ButtonClose = new JButton();
	private JPanel jPanel2 = new JPanel();
	private JButton ButtonNeu = new JButton();
	private JButton ButtonDel = new JButton();
	private JTable TablePanels = new JTable();
	private GridLayout gridLayout1 = new GridLayout();
	private JFrame parent;
	/**
	 * The shared tab pane this dialog edits; its tab order is the table's row order.
	 */
	private JTabbedPane panelpane;
	private CMainFramePanelListModel model;
	JButton ButtonUp = new JButton();
	JButton ButtonDown = new JButton();
	JLabel jLabel1 = new JLabel();

	public CMainFramePanelList(JFrame parent, JTabbedPane panelpane) throws HeadlessException 
	{
		super(parent);
		this.parent = parent;
		this.panelpane = panelpane;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception 
	{
		ButtonClose.setText(CMainClass.messages.getString("ButtonClose"));
		ButtonClose
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						CMainFramePanelList.this
								.ButtonClose_actionPerformed(e);
					}
				});
		ButtonNeu.setText(CMainClass.messages.getString("ButtonNew"));
		ButtonNeu.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CMainFramePanelList.this.ButtonNeu_actionPerformed(e);
			}
		});
		ButtonDel.setText(CMainClass.messages.getString("ButtonDelete"));
		ButtonDel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CMainFramePanelList.this.ButtonDel_actionPerformed(e);
			}
		});
		jPanel2.setLayout(gridLayout1);
		gridLayout1.setColumns(1);
		gridLayout1.setHgap(2);
		gridLayout1.setRows(10);
		gridLayout1.setVgap(2);
		this.setTitle(CMainClass.messages.getString("TitlePanellist"));
		
		ButtonUp.setEnabled(false);
		ButtonUp.setText("^^");
		ButtonUp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CMainFramePanelList.this.ButtonUp_actionPerformed(e);
			}		
		});
		ButtonDown.setEnabled(false);
		ButtonDown.setText("vv");
		ButtonDown.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CMainFramePanelList.this.ButtonDown_actionPerformed(e);
			}		
		});
		jLabel1.setText("");
		
		getContentPane().add(ScrollPaneList, BorderLayout.CENTER);
		ScrollPaneList.getViewport().add(TablePanels, null);
		getContentPane().add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(ButtonClose, null);
		getContentPane().add(jPanel2, BorderLayout.WEST);
		jPanel2.add(ButtonNeu, null);
		jPanel2.add(ButtonDel, null);
		jPanel2.add(jLabel1,null);
		jPanel2.add(ButtonUp, null);
		jPanel2.add(ButtonDown, null);
		setSize(new Dimension(904, 300));
		// Placed 100 pixels right of and below the parent's top-left corner.
		setLocation(parent.getX()+100, parent.getY()+100);
		model = new CMainFramePanelListModel(this);
		TablePanels.setModel(model);
		TablePanels.getColumnModel().getColumn(0).setCellEditor(new Ci18nStringTableCellEditor(this));
		TablePanels.getSelectionModel().addListSelectionListener(new ListSelectionListener()
						{
							public void valueChanged(ListSelectionEvent listSelectionEvent)
										{
										// With exactly one row selected, the matching tab is
										// shown. Up is enabled only above row 0 and Down only
										// before the last row, which keeps both moves in range.
										if (TablePanels.getSelectedRowCount()==1)
														{
																		panelpane.setSelectedIndex(TablePanels.getSelectedRow());
																		ButtonUp.setEnabled(TablePanels.getSelectedRow()>0);
																		ButtonDown.setEnabled(TablePanels.getSelectedRow()<TablePanels.getRowCount()-1);
														}
														else
														{
																		ButtonUp.setEnabled(false);
																		ButtonDown.setEnabled(false);
														}
										}
						});
		
		

	}

	void ButtonClose_actionPerformed(ActionEvent e) 
	{
		dispose();

	}

	void ButtonNeu_actionPerformed(ActionEvent e) 
	{
		// The new tab is titled "Neu" and holds a 1000x1000 panel with no layout manager in edit
		// mode; reload makes it appear as the new row.
		CUiObjectPanel PanelEditTmp = new CUiObjectPanel();
		JScrollPane ScrollPaneTmp = new JScrollPane();

		panelpane.add(ScrollPaneTmp, "Neu");
		ScrollPaneTmp.getViewport().add(PanelEditTmp, null);
		PanelEditTmp.setPreferredSize(new Dimension(1000, 1000));

		// Layout
		PanelEditTmp.setLayout(null);
		PanelEditTmp.setEditMode(true);
		model.reload();
	}

	void ButtonDel_actionPerformed(ActionEvent e) 
	{
		// getSelectedRows gives ascending indices, and each removal shifts the later tabs down by
		// one, so k is subtracted; e.g. selecting rows 2 and 5 removes tab 2, then tab 4, which
		// was tab 5.
		int[] to_delete = TablePanels.getSelectedRows();
		int k = 0;
		for (int i = 0; i < to_delete.length; i++) {
			panelpane.remove(to_delete[i] - k);
			k++;
		}
		model.reload();
	}

	void ButtonUp_actionPerformed(ActionEvent e) 
	{
		// Up is enabled only for a single selected row above 0, so row-1 is a valid index.
		int row=TablePanels.getSelectedRow();
		JScrollPane t = (JScrollPane)panelpane.getComponentAt(row);
		Icon i=panelpane.getIconAt(row);
		String title=panelpane.getTitleAt(row);
		String tip=panelpane.getToolTipTextAt(row);
		// The tab is removed and reinserted one place earlier with its title, icon and tooltip
		// kept.
		panelpane.removeTabAt(row);
		panelpane.insertTab(title, i, t, tip, row-1);
		panelpane.revalidate();
		model.reload();
		// reload cleared the selection, so the moved row is selected again; the listener then
		// shows that tab and updates both buttons.
		TablePanels.setRowSelectionInterval(row-1, row-1);
		this.repaint();
	}

	void ButtonDown_actionPerformed(ActionEvent e) 
	{
		// Down is enabled only when the single selected row is not the last, so row+1 stays in
		// range.
		int row=TablePanels.getSelectedRow();
		JScrollPane t = (JScrollPane)panelpane.getComponentAt(row);
		Icon i=panelpane.getIconAt(row);
		String title=panelpane.getTitleAt(row);
		String tip=panelpane.getToolTipTextAt(row);
		panelpane.removeTabAt(row);
		panelpane.insertTab(title, i, t, tip, row+1);
		panelpane.revalidate();
		model.reload();
		TablePanels.setRowSelectionInterval(row+1, row+1);
		this.repaint();
	}
}
