/*
 * Builds an undecorated startup window that shows a logo, a loading caption, the configuration
 * path, the version string and a status line that callers can update while startup runs. The
 * constructor calls jbInit, which reads CMainClass.messages, CMainClass.config_path and
 * CVersion.sVersion, so these statics must be set before the window is constructed. The two
 * setters replace the status and configuration texts after the window is built.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class CSplashScreen extends JFrame
{
  Border border1;
  JPanel jPanel3 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JPanel jPanel1 = new JPanel();
  JLabel LoadLabel = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel KonfigLabel = new JLabel();
  JPanel jPanel2 = new JPanel();
  JLabel jLabel3 = new JLabel();
  BorderLayout borderLayout1 = new BorderLayout();
  Border border2;
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  Border border3;
  JLabel LabelVersion = new JLabel();

  /**
   * An exception thrown while the window is being built is printed and swallowed, so construction
   * never fails but can leave a partly built window.
   */
  public CSplashScreen()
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
    border1 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    border2 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    border3 = BorderFactory.createLineBorder(Color.darkGray,2);
    // Class.getResource resolves a relative name against the class's package, and CMainFrame and
    // this class share galrefen, so both images are looked up in the same resource folder.
    setIconImage(Toolkit.getDefaultToolkit().createImage(CMainFrame.class.getResource("logo20x20.png")));
    this.setTitle(CMainClass.messages.getString("SplashStartup"));
    this.getContentPane().setLayout(borderLayout2);
    // One column of three rows holds the configuration, version and loading labels, top to bottom,
    // in the order they are added below.
    gridLayout1.setColumns(1);
    gridLayout1.setRows(3);
    jPanel1.setLayout(borderLayout1);
    LoadLabel.setText(CMainClass.messages.getString("SplashLoading"));
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel2.setText(CMainClass.messages.getString("SplashSwLoading"));
    KonfigLabel.setBackground(Color.white);
    KonfigLabel.setForeground(Color.blue);
    KonfigLabel.setOpaque(true);
    KonfigLabel.setText(CMainClass.messages.getString("SplashConfig") + ": " +
                        CMainClass.config_path);
    jPanel2.setLayout(gridLayout1);
    jLabel3.setBackground(Color.white);
    jLabel3.setBorder(border1);
    jLabel3.setOpaque(true);
    jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel3.setIcon(new ImageIcon(CSplashScreen.class.getResource("logo.png")));
    jPanel3.setLayout(borderLayout3);
    jPanel3.setBorder(border3);
    LabelVersion.setBackground(Color.white);
    LabelVersion.setForeground(Color.blue);
    LabelVersion.setOpaque(true);
    LabelVersion.setText("Version: " + CVersion.sVersion);
    this.getContentPane().add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jLabel2, BorderLayout.NORTH);
    jPanel1.add(jLabel3, BorderLayout.CENTER);
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(KonfigLabel,null);
    jPanel2.add(LabelVersion,null);
    jPanel2.add(LoadLabel,null);
    // setUndecorated is allowed only while the frame is not yet displayable, so it runs here
    // before any pack or show by the caller.
    this.setUndecorated(true);
  }

  /**
   * Changes the bottom grid row, which is the status line that callers refresh while loading.
   */
  public void setLoadLabel(String txt)
  {
    LoadLabel.setText(txt);
  }

    public void setKonfigLabel(String txt)
    {
      KonfigLabel.setText(txt);
    }
}
