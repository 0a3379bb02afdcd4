/*
 * Builds and runs the main application window: jbInit creates the menus, toolbar, status labels
 * and a tabbed pane of scrollable panels, then fills the tabs from an XML configuration (plain
 * file first, encrypted file as fallback) and appends extra tabs from encrypted plugin files. The
 * frame then listens to the serial or USB subsystem, whichever CMainClass.UseUsb selects, to keep
 * the connection and send-state labels current. It also listens to parameters 996, 997 and 998, so
 * other parts of the program can open the model selector, switch tabs or show a help topic by
 * adjusting those parameters. Alt+E toggles a password-guarded edit mode on every tab, and
 * getXML/setXML turn the layout, parameters, password and menu options into XML and back.
 */
package galrefen;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nativeserial.PortSelectDialog;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Implements two listener interfaces: the serial or USB subsystem calls stateChanged and
 * stateActive to report connection and send state, and the parameter system calls newValue for the
 * parameters this frame registers with mySourceId at the end of jbInit.
 */
public class CMainFrame extends JFrame implements ISerialStateListener, ValueChangeListener {
  JPanel contentPane;
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  JToolBar ToolBarMain = new JToolBar();
  JButton ButtonSaveConfig = new JButton();
  JButton ButtonSelectModel = new JButton();
  ImageIcon image1;
  ImageIcon image2;
  ImageIcon image3;
  JLabel statusBar = new JLabel();
  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane TabbedPaneMain = new JTabbedPane();
  JScrollPane ScrollPaneEdit = new JScrollPane();
  CEditPanel PanelEdit = new CEditPanel();
  private JMenu MenuEinstellungen = new JMenu();
  private JMenuItem MenuItemPanels = new JMenuItem();
  private JMenuItem MenuItemParameterList = new JMenuItem();
  private JMenu MenuParameter = new JMenu();
  private JMenuItem MenuItemParLaden = new JMenuItem();
  private JMenuItem MenuItemParSpeich = new JMenuItem();
  private JCheckBox MenuAllowUpdate = new JCheckBox(CMainClass.messages.getString("MenuAllowUpdate"));
  /**
   * Id for this frame, taken from the shared counter CUiObjectParameter.id_count in the
   * constructor; it goes with every adjustment this frame sends and every change listener it
   * registers, so the parameter system can tell which changes came from here.
   */
  private int mySourceId;
  /**
   * True while all tabs are in edit mode; the Alt+E action toggles it and keeps the settings menu
   * and the save-config button visible only while it is true.
   */
  private boolean global_edit_mode = false;
  /**
   * Once the password dialog succeeds this stays true, so later Alt+E presses enter edit mode
   * without asking again; nothing shown here sets it back to false.
   */
  private boolean authenticate = false;
  /**
   * Mirrors the MenuAllowUpdate check box and the Upload attribute of the MENUE element, and
   * decides whether the firmware upload menu item is visible.
   */
  private boolean allow_update = false;
  /**
   * Set by stateChanged (false for state 1, true for state 2); the online update handler refuses
   * to open its dialog while it is false.
   */
  private boolean port_active = false;
  /**
   * PASSWORD element of the main configuration; the same instance goes to the password dialogs and
   * is written back by getXML.
   */
  private IXMLElement XMLPassword;
  /**
   * Static help objects set up in jbInit; if neither help set loads they stay unset, and the 998
   * branch of newValue then ends in its caught exceptions.
   */
  public static HelpSet help_set;
  public static HelpBroker help_broker;
  /**
   * Last file chosen for loading or saving parameters; both handlers share it, so each file
   * chooser opens where the previous one ended, starting from an empty path.
   */
  String path = "";
  JMenuItem MenuItemSelectPort = new JMenuItem();
  JButton ButtonSelectPort = new JButton();
  JButton ButtonLoadParam = new JButton();
  JButton ButtonSaveParam = new JButton();
  JLabel LabelVerbindung = new JLabel();
  JLabel LabelAktiv = new JLabel();

  JLabel Label22 = new JLabel();
  private JMenuItem MenuItemChangePassword = new JMenuItem();
  JMenuItem MenuItemUpload = new JMenuItem();
  JMenuItem MenuItemOnlineUpdate = new JMenuItem();
  JMenuItem MenuItemHandbuch = new JMenuItem();
  JLabel LabelPort = new JLabel();
  JLabel jLabel1 = new JLabel();
  /**
   * Last firmware file chosen for upload, starting as "firmware" relative to the working
   * directory; it is used both as the chooser's directory and as its preselected file.
   */
  File upload_merk = new File("firmware");
  JMenuItem jMenuItem6 = new JMenuItem();

  /**
   *  Standard constructor
   */
  public CMainFrame() {
    // Needed so processWindowEvent receives window events; without it the closing event would not
    // reach the override that exits the program.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // Pre-increment, so each new frame takes the next unused id from the shared counter.
    mySourceId = ++CUiObjectParameter.id_count;
    try {
      // Any exception from jbInit is only printed, so the frame is still created but may be only
      // partly built.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   *  Layout settings
   */
  private void jbInit() throws Exception {
    image1 = new ImageIcon(galrefen.CMainFrame.class.getResource("openFile.png"));
    image2 = new ImageIcon(galrefen.CMainFrame.class.getResource("closeFile.png"));
    image3 = new ImageIcon(galrefen.CMainFrame.class.getResource("help.png"));
    setIconImage(Toolkit.getDefaultToolkit().createImage(galrefen.CMainFrame.class.getResource("logo32x32.png")));
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    // Fixed start size of 1063 by 748 pixels; nothing here restores a saved size.
    this.setSize(new Dimension(1063, 748));
    this.setTitle(CMainClass.messages.getString("AppTitle"));
    statusBar.setText(" ");
    jMenuFile.setText(CMainClass.messages.getString("MenueFile"));
    jMenuFileExit.setText(CMainClass.messages.getString("MenueExit"));
    jMenuFileExit.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jMenuFileExit_actionPerformed(e);
      }
    });
    jMenuHelp.setText(CMainClass.messages.getString("MenueHelp"));
    jMenuHelpAbout.setIcon(new ImageIcon(galrefen.CMainFrame.class.getResource("help.png")));
    jMenuHelpAbout.setText(CMainClass.messages.getString("MenueInfo"));
    jMenuHelpAbout.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    ButtonSaveConfig.setIcon(new ImageIcon(galrefen.CMainFrame.class.getResource("saveFilePar.gif")));
    ButtonSaveConfig.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        ButtonSaveConfig_actionPerformed(e);
      }
    });
    ButtonSaveConfig.setToolTipText(CMainClass.messages.getString("ToolbarSave"));
    ButtonSelectModel.setIcon(new ImageIcon(galrefen.CMainFrame.class.getResource("UiTs.gif")));
    ButtonSelectModel.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        ButtonSelectModel_actionPerformed(e);
      }
    });
    ButtonSelectModel.setToolTipText(CMainClass.messages.getString("ToolbarModel"));
    // With a null layout the panel's children keep absolute positions, so the preferred size is
    // what tells the scroll pane how far to scroll.
    PanelEdit.setPreferredSize(new Dimension(1000, 1000));
    PanelEdit.setLayout(null);
    MenuEinstellungen.setText(CMainClass.messages.getString("MenueSettings"));
    MenuItemPanels.setText(CMainClass.messages.getString("MenuePanels"));
    MenuItemPanels.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        MenuItemPanels_actionPerformed(e);
      }
    });
    MenuItemParameterList.setText(CMainClass.messages.getString("MenueParameterSettings"));
    MenuItemParameterList.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        MenuItemParameterList_actionPerformed(e);
      }
    });
    MenuParameter.setText(CMainClass.messages.getString("MenueParameter"));
    MenuItemParLaden.setIcon(new ImageIcon(galrefen.CMainFrame.class.getResource("loadFile.gif")));
    MenuItemParLaden.setText(CMainClass.messages.getString("MenueParameterLoad"));
    MenuItemParLaden.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        MenuItemParLaden_actionPerformed(e);
      }
    });
    MenuItemParSpeich.setHorizontalTextPosition(SwingConstants.TRAILING);
    MenuItemParSpeich.setIcon(new ImageIcon(galrefen.CMainFrame.class.getResource("saveFile.gif")));
    MenuItemParSpeich.setText(CMainClass.messages.getString("MenueParameterSave"));
    MenuItemParSpeich.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        MenuItemParSpeich_actionPerformed(e);
      }
    });
    MenuItemSelectPort.setIcon(new ImageIcon(galrefen.CMainFrame.class.getResource("port.gif")));
    MenuItemSelectPort.setText(CMainClass.messages.getString("MenueSelectPort"));
    MenuItemSelectPort.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        MenuItemSelectPort_actionPerformed(e);
      }
    });
    ButtonSelectPort.setIcon(new ImageIcon(galrefen.CMainFrame.class.getResource("port.gif")));
    ButtonSelectPort.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // The toolbar button and the File menu entry share the same port selection handler.
        MenuItemSelectPort_actionPerformed(e);
      }
    });
    ButtonLoadParam.setIcon(new ImageIcon(galrefen.CMainFrame.class.getResource("loadFile.gif")));
    ButtonLoadParam.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        ButtonLoadParam_actionPerformed(e);
      }
    });
    ButtonSaveParam.setIcon(new ImageIcon(galrefen.CMainFrame.class.getResource("saveFile.gif")));
    ButtonSaveParam.setText("");
    ButtonSaveParam.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        ButtonSaveParam_actionPerformed(e);
      }
    });
    LabelVerbindung.setBackground(Color.red);
    LabelVerbindung.setBorder(BorderFactory.createLineBorder(Color.black));
    LabelVerbindung.setOpaque(true);
    LabelAktiv.setOpaque(true);
    LabelAktiv.setBorder(BorderFactory.createLineBorder(Color.black));
    LabelVerbindung.setPreferredSize(new Dimension(38, 20));
    LabelVerbindung.setText(CMainClass.messages.getString("MsgNoConnection"));
    Label22.setText("    ");
    MenuItemChangePassword.setText(CMainClass.messages.getString("MenueChangePassword"));
    MenuItemChangePassword.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        MenuItemChangePassword_actionPerformed(e);
      }
    });
    MenuItemUpload.setIcon(new ImageIcon(galrefen.CMainFrame.class.getResource("upload.gif")));
    MenuItemUpload.setText(CMainClass.messages.getString("MenueUpload"));
    MenuItemUpload.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        MenuItemUpload_actionPerformed(e);
      }
    });
    MenuItemOnlineUpdate.setIcon(new ImageIcon(galrefen.CMainFrame.class.getResource("upload_online.png")));
    MenuItemOnlineUpdate.setText("Online Update ...");
    MenuItemOnlineUpdate.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        MenuItemOnlineUpdate_actionPerformed(e);
      }
    });
    MenuItemHandbuch.setIcon(new ImageIcon(galrefen.CMainFrame.class.getResource("help.png")));
    MenuItemHandbuch.setText(CMainClass.messages.getString("MenueHandbook"));
    MenuItemHandbuch.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        MenuItemHandbuch_actionPerformed(e);
      }
    });
    // Keeps allow_update and the upload item's visibility in step with the check box; it also
    // fires when setXML calls setSelected, so loading a configuration updates both.
    MenuAllowUpdate.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        allow_update = MenuAllowUpdate.isSelected();
        MenuItemUpload.setVisible(allow_update);
      }

    });
    // In USB mode the label shows a fixed "USB"; otherwise it shows the serial port opened at this
    // point, and stateChanged updates it later for states 3 and 4.
    if (CMainClass.UseUsb)
      LabelPort.setText("USB");
    else
      LabelPort.setText(CSerialSubsystem.getInstance().getOpenPortName());
    jLabel1.setText("  ");
    ToolBarMain.add(ButtonLoadParam, null);
    ToolBarMain.add(ButtonSaveParam, null);
    ToolBarMain.add(ButtonSaveConfig);
    ToolBarMain.add(ButtonSelectModel);
    ToolBarMain.addSeparator();
    // Port selection button is not shown in the USB version
    if (!CMainClass.UseUsb)
      ToolBarMain.add(ButtonSelectPort, null);
    ToolBarMain.add(jLabel1, null);
    ToolBarMain.add(LabelPort, null);
    ToolBarMain.addSeparator();
    ToolBarMain.add(LabelVerbindung, null);
    ToolBarMain.add(LabelAktiv, null);
    jMenuFile.add(MenuItemSelectPort);
    jMenuFile.add(MenuItemUpload);
    jMenuFile.add(MenuItemOnlineUpdate);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuFileExit);
    jMenuHelp.add(MenuItemHandbuch);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(MenuParameter);
    jMenuBar1.add(MenuEinstellungen);
    jMenuBar1.add(jMenuHelp);
    this.setJMenuBar(jMenuBar1);
    contentPane.add(statusBar, BorderLayout.SOUTH);
    contentPane.add(TabbedPaneMain, BorderLayout.CENTER);
    contentPane.add(ToolBarMain, BorderLayout.NORTH);
    // Placeholder tab; a successful non-plugin setXML below calls removeAll, so this tab stays
    // only when neither configuration file can be loaded.
    TabbedPaneMain.add(ScrollPaneEdit, "Hauptfenster");
    ScrollPaneEdit.getViewport().add(PanelEdit, null);
    MenuEinstellungen.add(MenuItemPanels);
    MenuEinstellungen.addSeparator();
    MenuEinstellungen.add(MenuItemParameterList);
    MenuEinstellungen.addSeparator();
    MenuEinstellungen.add(MenuItemChangePassword);
    // At this point allow_update is still false, so the upload item starts hidden until a MENUE
    // element enables it.
    MenuAllowUpdate.setSelected(allow_update);
    MenuEinstellungen.add(MenuAllowUpdate);
    MenuParameter.add(MenuItemParLaden);
    MenuParameter.add(MenuItemParSpeich);
    // The settings menu and save-config button stay hidden until Alt+E has entered edit mode.
    MenuEinstellungen.setVisible(false);
    ButtonSaveConfig.setVisible(false);

    // The help set path depends on the default locale's language code, for example a German locale
    // gives file:HelpSet_de/HelpSet.hs, resolved against the working directory; on any failure the
    // code retries with file:HelpSet/HelpSet.hs.
    String helpsetName = "file:HelpSet_" + Locale.getDefault().getLanguage() + "/HelpSet.hs";
    try {
      // try the language specific help set first
      URL url = new URL(helpsetName);
      // create the help set and help broker
      help_set = new HelpSet(null, url);
      help_set.setHomeID("no_help.html");
      help_broker = help_set.createHelpBroker();
    }
    catch (Exception ee) {
      helpsetName = "file:HelpSet/HelpSet.hs";
      try {
        // fall back to the default help set
        URL url = new URL(helpsetName);
        // create the help set and help broker
        help_set = new HelpSet(null, url);
        help_set.setHomeID("no_help.html");
        help_broker = help_set.createHelpBroker();
      }
      catch (Exception e) {
        // Reports the fallback path together with the message of the first failure, not of the
        // second.
        System.out.println("Help Set " + helpsetName + CMainClass.messages.getString("MsgNotFound") + " " + ee.getMessage());
      }
    }

    // Both loads pass is_plugin false, so the main configuration replaces the parameters and all
    // tabs; the encrypted file is tried only after the plain one throws, and a dialog appears if
    // both fail.
    try {
      setXML(CXMLHelper.loadXML(new File(CMainClass.config_path)), false);
    }
    catch (Exception ex) {
      try {
        setXML(CXMLHelper.loadXMLcrypt(new File(CMainClass.config_path_crypt)), false);
      }
      catch (Exception ex1) {
        ex1.printStackTrace();
        JOptionPane.showMessageDialog(this, CMainClass.messages.getString("MsgNoConfig"), CMainClass.messages.getString("MsgWarning"), JOptionPane.ERROR_MESSAGE);
      }
    }

    //load plugins from directory plugins
    File fplugins = new File("plugins");
    // Each regular file ending in .sec in the plugins directory is loaded as an encrypted plugin
    // and adds tabs; list returns null when the directory is missing, which skips the loop. This
    // must run after the main configuration because a non-plugin setXML clears all tabs, and one
    // failing plugin only prints its exception.
    String plugins[] = fplugins.list();
    if (plugins != null) {
      for (int i = 0; i < plugins.length; i++) {
        if (plugins[i].endsWith(".sec")) {
          File fp = new File("plugins" + File.separator + plugins[i]);
          if (fp.isFile()) {
            try {
              setXML(CXMLHelper.loadXMLcrypt(fp), true);
            }
            catch (Exception ex1) {
              ex1.printStackTrace();
            }
          }
        }
      }
    }
    // Registered WHEN_IN_FOCUSED_WINDOW, so Alt+E works wherever the focus is inside the frame.
    // Leaving edit mode needs no password; entering it asks once through the password dialog and
    // then switches every tab's panel to edit mode.
    jMenuBar1.registerKeyboardAction(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        if (global_edit_mode) {
          // Each tab is cast to a JScrollPane whose viewport holds a CUiObjectPanel, the structure
          // that setXML builds.
          for (int i = 0; i < TabbedPaneMain.getTabCount(); i++) {
            JScrollPane p = (JScrollPane) TabbedPaneMain.getComponentAt(i);
            CUiObjectPanel ep = (CUiObjectPanel) p.getViewport().getComponent(0);
            ep.setEditMode(false);
            global_edit_mode = false;
            MenuEinstellungen.setVisible(false);
            ButtonSaveConfig.setVisible(false);
          }
          return;
        }
        else {
          if (!authenticate) {
            CEditModePasswordDialog dlg = new CEditModePasswordDialog(XMLPassword);
            dlg.setLocation(contentPane.getLocationOnScreen().x + 100, contentPane.getLocationOnScreen().y + 100);
            dlg.show();
            // The dialog's result is read after show, and a success is remembered for the rest of
            // the session.
            authenticate = dlg.isResult();
          }
          if (authenticate) {
            for (int i = 0; i < TabbedPaneMain.getTabCount(); i++) {
              JScrollPane p = (JScrollPane) TabbedPaneMain.getComponentAt(i);
              CUiObjectPanel ep = (CUiObjectPanel) p.getViewport().getComponent(0);
              ep.setEditMode(true);
              global_edit_mode = true;
              MenuEinstellungen.setVisible(true);
              ButtonSaveConfig.setVisible(true);
            }
          }
        }
      }
    }
      , KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

    // Only the subsystem selected by CMainClass.UseUsb reports to this frame.
    if (CMainClass.UseUsb)
      CUsbSubsystem.getInstance().addStateListener(this);
    else
      CSerialSubsystem.getInstance().addStateListener(this);
    // All three registrations share one try block, so if the lookup of 998 fails, 997 and 996 are
    // never registered either, and a failure at 997 skips 996.
    try {
      // Change of Parameter number 998 will cause an open help file
      CParameter.getParameterFromId(998).addChangeListener(this, mySourceId);
      // Change of Parameter number 997 will cause a switch of the tab
      CParameter.getParameterFromId(997).addChangeListener(this, mySourceId);
      // Change of Parameter number 996 will open the model selector
      CParameter.getParameterFromId(996).addChangeListener(this, mySourceId);
    }
    catch (Exception ex2) {
      ex2.printStackTrace();
    }

    // Scroll layout keeps the tab row on one line however many configuration and plugin tabs are
    // added.
    TabbedPaneMain.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

  }

  public void jMenuFileExit_actionPerformed(ActionEvent e) {
    // Exits at once with status 0; unsaved layout or parameter changes are not saved.
    System.exit(0);
  }

  /**
   *  Infodialog
   */
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    CMainFrame_Infodialog dlg = new CMainFrame_Infodialog(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = this.getSize();
    Point loc = this.getLocation();
    // Centers the dialog over the frame using its preferred size, read before pack; for example a
    // 1063-wide frame at x 0 and a 400-wide dialog give x = (1063 - 400) / 2 = 331.
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.pack();
    dlg.show();
  }

  protected void processWindowEvent(WindowEvent e) {
    // The superclass handles the event first, then a closing window exits through the same path as
    // the Exit menu item.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }

  void ButtonSaveConfig_actionPerformed(ActionEvent e) {
    try {
      // Writes the same layout to the plain and the encrypted file, building a fresh tree for
      // each; if the plain save throws, the encrypted one is not attempted.
      CXMLHelper.saveXML(new File(CMainClass.config_path), getXML());
      CXMLHelper.saveXMLcrypt(new File(CMainClass.config_path_crypt), getXML());
    }
    catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(this, CMainClass.messages.getString("SplashConfig") + " " + CMainClass.messages.getString("MsgNoSavePossible") + "\n" + ex.getMessage(), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   *  Get Layout as XML for saving
   */
  public IXMLElement getXML() {
    // The root gets, in order, the parameter list, one UI_OBJECT per non-plugin tab, the password
    // element, a MENUE element and the parameter type list.
    IXMLElement XMLTopPanel = new XMLElement("ROOT");
    XMLTopPanel.addChild(CParameter.getAllXML());
    for (int i = 0; i < TabbedPaneMain.getTabCount(); i++) {
      JScrollPane p = (JScrollPane) TabbedPaneMain.getComponentAt(i);
      CUiObjectPanel e = (CUiObjectPanel) p.getViewport().getComponent(0);
      IXMLElement XMLTmp = e.getXML();
      // Name, height and width come from the current tab title and panel preferred size, and
      // setXML reads Width and Height back the same way.
      XMLTmp.setAttribute("Name", TabbedPaneMain.getTitleAt(i));
      XMLTmp.setAttribute("Height", "" + e.getPreferredSize().height);
      XMLTmp.setAttribute("Width", "" + e.getPreferredSize().width);
      // Tabs marked isPlugin by setXML are left out, so plugin layouts never end up in the main
      // configuration file.
      if (!XMLTmp.getAttribute("isPlugin", "").equalsIgnoreCase("True"))
        XMLTopPanel.addChild(XMLTmp);
    }

    if (XMLPassword != null)
      XMLTopPanel.addChild(XMLPassword);

    IXMLElement XMLMenue = new XMLElement("MENUE");
    // The Upload attribute is written as Enabled or Disabled to match allow_update, which setXML
    // turns back into the check box state.
    if (allow_update)
      XMLMenue.setAttribute("Upload", "Enabled");
    else
      XMLMenue.setAttribute("Upload", "Disabled");
    XMLTopPanel.addChild(XMLMenue);

    XMLTopPanel.addChild(CParameterType.getXmlList());

    return XMLTopPanel;
  }

  /**
   *  Set Layout from XML
   */
  public void setXML(IXMLElement XMLTopPanel, boolean is_plugin) {
    // A non-plugin call replaces the parameter values and removes every tab before adding the new
    // ones; a plugin call only appends tabs and leaves parameters, password and menu settings
    // alone.
    if (!is_plugin) {
      IXMLElement XMLParameter = XMLTopPanel.getFirstChildNamed("PARAMETER");
      if (XMLParameter != null)
        CParameter.setAllXML(XMLParameter);
      TabbedPaneMain.removeAll();
    }
    Vector vElements = XMLTopPanel.getChildrenNamed("UI_OBJECT");
    for (int i = 0; i < vElements.size(); i++) {
      IXMLElement XMLPanel = (IXMLElement) vElements.get(i);
      // The isPlugin mark is stored on the panel's XML, which is how getXML later recognises and
      // skips plugin tabs.
      if (is_plugin)
        XMLPanel.setAttribute("isPlugin", "True");
      CUiObjectPanel PanelEditTmp = new CUiObjectPanel();
      JScrollPane ScrollPaneTmp = new JScrollPane();
      PanelEditTmp.setXML(XMLPanel);
      TabbedPaneMain.add(ScrollPaneTmp, PanelEditTmp.getI18nName().toString());
      ScrollPaneTmp.getViewport().add(PanelEditTmp, null);
      // Width and Height default to 1000 each when the attribute is missing, the same size as the
      // placeholder panel.
      PanelEditTmp.setPreferredSize(new Dimension(XMLPanel.getAttribute("Width", 1000), XMLPanel.getAttribute("Height", 1000)));
      PanelEditTmp.setLayout(null);
      // Each tab adds exactly one component, so getComponentCount() - 1 is the index of the tab
      // just added.
      TabbedPaneMain.setIconAt(TabbedPaneMain.getComponentCount() - 1, new ImageIcon(PanelEditTmp.getIconImagePath()));
      PanelEditTmp.reselect_active();
    }
    if (!is_plugin) {
      // A missing PASSWORD element is replaced by a newly built one, so the password dialogs and
      // getXML always receive an element after a non-plugin load.
      XMLPassword = XMLTopPanel.getFirstChildNamed("PASSWORD");
      if (XMLPassword == null) {
        XMLPassword = new XMLElement("PASSWORD");
        XMLPassword.setAttribute("Value", "ups...");
      }
      IXMLElement XMLAllowUpload = XMLTopPanel.getFirstChildNamed("MENUE");
      if (XMLAllowUpload != null) {
        // A missing Upload attribute counts as Enabled, and any value other than enabled (ignoring
        // case) disables upload; without a MENUE element allow_update keeps its current value.
        allow_update = XMLAllowUpload.getAttribute("Upload", "Enabled").equalsIgnoreCase("Enabled");
        MenuAllowUpdate.setSelected(allow_update);
        MenuItemUpload.setVisible(allow_update);
      }

      // XMLPassword is never null here after the default above, so CParameterType.init runs on
      // every non-plugin load and receives null when there is no TYPELIST child.
      IXMLElement XMLTypelist = XMLTopPanel.getFirstChildNamed("TYPELIST");
      if (XMLPassword != null) {
        CParameterType.init(XMLTypelist);
      }
    }
  }

  void MenuItemPanels_actionPerformed(ActionEvent e) {
    CMainFramePanelList dlg = new CMainFramePanelList(this, TabbedPaneMain);
    dlg.show();
  }

  void MenuItemParameterList_actionPerformed(ActionEvent e) {
    CParameterListDialog dlg = new CParameterListDialog(this);
    dlg.show();
  }

  void MenuItemParLaden_actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser();
    // Starts in the last used path, which also names a file after the first load or save.
    chooser.setCurrentDirectory(new File(path));
    int returnVal = chooser.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      IXMLElement XMLValue;
      // The path is remembered even if the load below fails.
      path = chooser.getSelectedFile().getPath();
      try {
        IXMLElement XMLData = CXMLHelper.loadXML(new File(path));
        // The loaded tree goes through CConvertfrom35to36 before its VALUE children are read, and
        // nothing is applied unless the CLoadTypeDialog result is true.
        CConvertfrom35to36.convert(XMLData);
        CLoadTypeDialog dlg = new CLoadTypeDialog(this);
        dlg.setSize(300, 200);
        dlg.setLocation(contentPane.getLocationOnScreen().x + 100, contentPane.getLocationOnScreen().y + 100);
        dlg.show();
        if (dlg.isErgebnis()) {
          Enumeration ERegs = XMLData.getChildrenNamed("VALUE").elements();
          while (ERegs.hasMoreElements()) {
            XMLValue = (IXMLElement) ERegs.nextElement();
            // -10000 marks a missing or unreadable attribute, so entries are applied only when
            // both numbers are greater than -10000; for example <VALUE Register="12" Value="300"/>
            // becomes an adjustment of parameter 12 to 300 from this frame, provided parameter 12
            // exists, its type allows loading and setOnLoad is set.
            int id = XMLValue.getAttribute("Register", -10000);
            int val = XMLValue.getAttribute("Value", -10000);
            if ( (id > -10000) && (val > -10000)) {
              CParameter p = CParameter.getParameterFromId(id);
              if (p != null) {
                int partype = p.getType();
                CParameterType pt = CParameterType.getType(partype);
                if (pt != null && pt.isToLoad() && p.setOnLoad)
                  CParameter.adjustParameter(new CAdjustment(mySourceId, id, val));
              }
            }
          }
        }
      }
      catch (Exception ex) {
        // Any failure, including one in the conversion or the dialog, ends the load; values
        // applied before the failure stay applied.
        JOptionPane.showMessageDialog(null, "File " + path + " " + CMainClass.messages.getString("MsgNoLoadPossible"), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
        ex.printStackTrace();
      }

    }
  }

  void MenuItemParSpeich_actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(new File(path));
    int returnVal = chooser.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      path = chooser.getSelectedFile().getPath();
      try {
        // Writes a REGISTER root with one VALUE child per parameter whose readOnSave flag is set,
        // the same Register/Value shape the load handler reads.
        IXMLElement XMLRegister = new XMLElement("REGISTER");
        for (int i = 0; i < CParameter.allParameter.size(); i++) {
          CParameter p = (CParameter) CParameter.allParameter.get(i);
          if (p.readOnSave) {
            IXMLElement XMLValue = new XMLElement("VALUE");
            XMLValue.setAttribute("Register", "" + p.id);
            XMLValue.setAttribute("Value", "" + p.value);
            XMLRegister.addChild(XMLValue);
          }
        }
        CXMLHelper.saveXML(new File(path), XMLRegister);
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(null, "File " + path + " " + CMainClass.messages.getString("MsgNoSavePossible"), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
        ex.printStackTrace();
      }
    }
  }

  /**
   * Manual serial port settings
   * @param e
   */

  void MenuItemSelectPort_actionPerformed(ActionEvent e) {

    PortSelectDialog dlg = new PortSelectDialog();
    dlg.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // The port is restarted when no port is open, when the chosen name differs from the open
        // port (ignoring case), or when the connection label does not show the connected text;
        // choosing the already connected port again does nothing.
        if (CSerialSubsystem.getInstance().getPort() == null || !CSerialSubsystem.getInstance().getPort().getName().equalsIgnoreCase(e.getActionCommand()) || LabelVerbindung.getText().
            indexOf(CMainClass.messages.getString("MsgConnected")) < 0) {
          CSerialSubsystem.getInstance().stopPort();
          CSerialSubsystem.getInstance().startPort();
        }
      }
    });
    dlg.pack();
    dlg.setLocation(getLocationOnScreen().x + 100, getLocationOnScreen().y - 5);
    dlg.show();
  }

  void ButtonLoadParam_actionPerformed(ActionEvent e) {
    // Toolbar buttons reuse the menu handlers, so both share the remembered path.
    MenuItemParLaden_actionPerformed(e);
  }

  void ButtonSaveParam_actionPerformed(ActionEvent e) {
    MenuItemParSpeich_actionPerformed(e);
  }

  /**
   * @see galrefen.ISerialStateListener
   */
  public void stateChanged(int state) {
    // State 1 marks the link as lost and state 2 as connected, and 2 also sends value 1.0 to
    // parameter 999 from this frame; states 3 and 4 only update the port label, and other values
    // are ignored.
    switch (state) {
      case 1:
        LabelVerbindung.setBackground(Color.red);
        LabelVerbindung.setText(CMainClass.messages.getString("MsgNoConnection"));
        port_active = false;
        break;
      case 2:
        LabelVerbindung.setBackground(Color.green);
        LabelVerbindung.setText(CMainClass.messages.getString("MsgConnected"));
        CParameter.adjustParameter(new CAdjustment(mySourceId, 999, 1.0));
        port_active = true;
        break;
      case 3:
        LabelPort.setText(CSerialSubsystem.getInstance().getPort().getName());
        break;
      case 4:
        LabelPort.setText("<none>");
        break;

    }
  }

  /**
   * @see galrefen.ISerialStateListener
   */
  public void stateActive(int state) {
    // Send-state codes: 0 is sending (orange), 1 idle (green), 2 timeout and 3 checksum failure
    // (both red); other values leave the label unchanged.
    switch (state) {
      case 0:
        LabelAktiv.setText("  " + CMainClass.messages.getString("MsgSendActive") + "  ");
        LabelAktiv.setBackground(Color.orange);
        break;
      case 1:
        LabelAktiv.setBackground(Color.green);
        LabelAktiv.setText("  " + CMainClass.messages.getString("MsgSendNotActive") + "  ");
        break;
      case 2:
        LabelAktiv.setBackground(Color.red);
        LabelAktiv.setText("  " + CMainClass.messages.getString("MsgSendTimeout") + "  ");
        break;
      case 3:
        LabelAktiv.setBackground(Color.red);
        LabelAktiv.setText("  " + CMainClass.messages.getString("MsgSendCsumFail") + "  ");
        break;
    }
  }

  void MenuItemChangePassword_actionPerformed(ActionEvent e) {
    // The dialog gets the same PASSWORD element instance that getXML writes out when the
    // configuration is saved.
    CNewPasswordDialog dlg = new CNewPasswordDialog(this, XMLPassword);
    dlg.pack();
    dlg.setLocation(getLocationOnScreen().x + 100, getLocationOnScreen().y + 10);
    dlg.show();
  }

  /**
   * Upload Handler Call
   * @param e
   */

  void MenuItemUpload_actionPerformed(ActionEvent e) {
    // In USB mode the update handler gets a null port; in serial mode an open port is required
    // first. Either way the chosen file is remembered, and the handler object is created but not
    // stored.
    if (CMainClass.UseUsb) {
      JFileChooser chooser = new JFileChooser();
      chooser.setCurrentDirectory(upload_merk);
      chooser.setSelectedFile(upload_merk);
      int returnVal = chooser.showOpenDialog(null);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        upload_merk = chooser.getSelectedFile();
        new CUpdateHandler(null, chooser.getSelectedFile(), this);
      }
    }
    else {
      if (CSerialSubsystem.getInstance().getPort() == null) {
        JOptionPane.showMessageDialog(null, CMainClass.messages.getString("MsgPortNotAvailable"), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
      }
      else {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(upload_merk);
        chooser.setSelectedFile(upload_merk);
        int returnVal = chooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          upload_merk = chooser.getSelectedFile();
          new CUpdateHandler(CSerialSubsystem.getInstance().getPort(), chooser.getSelectedFile(), this);
        }
      }
    }
  }

  /**
   * Dialog for Online Update.
   * @param e
   */
  void MenuItemOnlineUpdate_actionPerformed(ActionEvent e) {
    // Only state 2 from the subsystem sets port_active, so the dialog opens only while a
    // connection is reported.
    if (!port_active) {
      JOptionPane.showMessageDialog(null, CMainClass.messages.getString("MsgPortNotAvailable"), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
    }
    else {
      COnlineUpdate dlg = new COnlineUpdate(this);
      dlg.setLocation(getLocationOnScreen().x + 80, getLocationOnScreen().y + 160);
      dlg.show();
    }
  }

  /**
   * Handbook menu handler.
   * Sends Signal to Parameter 998 (Handbook).
   */

  void MenuItemHandbuch_actionPerformed(ActionEvent e) {
    // The value is 0.0, so when the 998 branch of newValue receives this change it looks up the
    // help ID Panels.ID_0.
    CParameter.adjustParameter(new CAdjustment(mySourceId, 998, 0.0));
  }

  /**
   * @see galrefen.ValueChangeListener
   */
  public void newValue(CAdjustment adjustment) {

    if (adjustment.getParameter() == 998) {
      //Help File Parameter value 998
      try {
        // The help ID is built from the value, so value 12 opens Panels.ID_12; if that ID cannot
        // be shown the no_help topic is tried, and if that fails too the first exception is
        // printed.
        help_broker.setCurrentID("Panels.ID_" + adjustment.getValue());
        help_broker.setDisplayed(true);
      }
      catch (Exception x) {
        try {
          help_broker.setCurrentID("no_help");
          help_broker.setDisplayed(true);
        }
        catch (Exception x1) {
          x.printStackTrace();
        }
      }
    }
    if (adjustment.getParameter() == 997) {
      //Change Tab Parameter value 997
      try {
        // 10101 opens the model selector, 100 moves one tab forward, 101 one tab back, and any
        // other value is used as a tab index; an index past the last tab throws and is only
        // printed, while 101 on the first tab gives -1, which JTabbedPane takes as no selection.
        if (adjustment.getValue() == 10101) // Model Selection Switching
          ButtonSelectModel_actionPerformed(new ActionEvent(this, 0, ""));
        else if (adjustment.getValue() == 100) //One Tab up
          TabbedPaneMain.setSelectedIndex(TabbedPaneMain.getSelectedIndex() + 1);
        else if (adjustment.getValue() == 101) //One Tab down
          TabbedPaneMain.setSelectedIndex(TabbedPaneMain.getSelectedIndex() - 1);
        else
          TabbedPaneMain.setSelectedIndex(adjustment.getValue());

      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    // Parameter value 996 opens the model selector
    if (adjustment.getParameter() == 996) {
      // Any value of parameter 996 opens the model selector.
      ButtonSelectModel_actionPerformed(new ActionEvent(this, 0, ""));

    }
  }

  void ButtonSelectModel_actionPerformed(ActionEvent e) {
    CModelSelector dlg = new CModelSelector(this);
    // The dialog is placed 80 pixels right of and 160 below the frame's top-left corner, set
    // before pack so the position is kept.
    dlg.setLocation(getLocationOnScreen().x + 80, getLocationOnScreen().y + 160);
    dlg.pack();
    dlg.show();
  }

}
