package lordalin;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/** Dialog where the user views and edits the wavelength calibration
 * parameters, and reads and writes them from and to calibration files.
 */
public class WvlCalFrame extends Dialog
  {
  Frame pFrame;
  String hsPathName;
  WvlCal wvlcal;
  int oldPos;
  private JButton butLoad;
  private JButton butOK;
  private JButton butSave;
  private JComboBox cmbSmilePos;
  private JLabel lblDisp0;
  private JLabel lblDisp1;
  private JLabel lblDisp2;
  private JLabel lblDispTitle;
  private JLabel lblMaxPos;
  private JLabel lblPos;
  private JLabel lblSmile0;
  private JLabel lblSmile1;
  private JLabel lblSmile2;
  private JLabel lblSmile3;
  private JLabel lblSmileTitle;
  private JLabel lblWvlCalFile;
  /** Wavelength Calibration comment */
  private JTextField txtCalComment;
  private JTextField txtDisp0;
  private JTextField txtDisp1;
  private JTextField txtDisp2;
  private JTextField txtMaxPos;
  private JTextField txtPos;
  /** Smile correction coefficients for the selected position */
  private JTextField txtSmile0;
  private JTextField txtSmile1;
  private JTextField txtSmile2;
  private JTextField txtSmile3;
  private JTextField txtWvlCalFile;


  /** This creates new form WvlCalFrame */
  public WvlCalFrame(Frame parent, boolean modal, WvlCal defCal, String path)
    {
    super(parent, modal);

    wvlcal = defCal;
    pFrame = parent;
    hsPathName = path;

    // Initiate the GUI components
    initComponents();

    NumberFormat nf;
    // US formats without grouping, so that the fields parse back as Float in any locale.
    nf = NumberFormat.getInstance(Locale.US);
    nf.setGroupingUsed(false);
    // This rounds to two decimals, so 3.14159 shows as "3.14".
    nf.setMaximumFractionDigits(2);
    NumberFormat n2;
    n2 = NumberFormat.getInstance(Locale.US);
    ((DecimalFormat)n2).applyPattern("0.000E0");
    NumberFormat n6;
    n6 = NumberFormat.getInstance(Locale.US);
    n6.setGroupingUsed(false);
    // This gives at least six decimals, so 0.5 shows as "0.500000".
    n6.setMinimumFractionDigits(6);
    txtDisp0.setText(nf.format(wvlcal.getDisp0()));
    txtDisp1.setText(n6.format(wvlcal.getDisp1()));
    txtDisp2.setText(n2.format(wvlcal.getDisp2()));
    txtPos.setText(nf.format(wvlcal.getSmilePos(0)));
    txtMaxPos.setText(nf.format(wvlcal.getMaxPos(0)));
    txtSmile0.setText(nf.format(wvlcal.getSmile0(0)));
    txtSmile1.setText(n2.format(wvlcal.getSmile1(0)));
    txtSmile2.setText(n2.format(wvlcal.getSmile2(0)));
    txtSmile3.setText(n2.format(wvlcal.getSmile3(0)));
    txtWvlCalFile.setText(wvlcal.getWvlCalFile());
    txtCalComment.setText(wvlcal.getWvlCalComment());
    // oldPos must be 0 before the items are added. Adding the first item to the empty combo
    // selects it and fires cmbSmilePosActionPerformed, which leaves slot 0 as it is because the
    // selection stays on oldPos.
    oldPos = 0;
    // This adds one entry per smile slot, so the combo index is always a valid slot index from 0
    // to WvlCal.maxSmile-1.
    for(int p=0; p<WvlCal.maxSmile; p++)
      cmbSmilePos.addItem("Position "+p);
    }



   /** Closes and destroys the WvlCalFrame form */
  private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
    // This hides the dialog before disposing it when the window is closed. Edits made since the
    // last OK, Save or selection change are not stored.
    setVisible(false);
    dispose();
  }//GEN-LAST:event_closeDialog

  /** OK button in WvlCalFrame clicked.  Store the edited calibration parameters and close the edit window.
   */
  private void butOKMouseClicked(MouseEvent evt) {//GEN-FIRST:event_butOKMouseClicked
    Float val;

    // Insert the edited calibration parameters back into WvlCal format
    val = new Float(txtDisp0.getText());
    wvlcal.setDisp0(val);
    val = new Float(txtDisp1.getText());
    wvlcal.setDisp1(val);
    val = new Float(txtDisp2.getText());
    wvlcal.setDisp2(val);
    // Only the slot currently selected is committed here. Other slots already received their edits
    // when the combo selection last changed.
    int p = cmbSmilePos.getSelectedIndex();
    val = new Float(txtSmile0.getText());
    wvlcal.setSmile0(p,val);
    val = new Float(txtSmile1.getText());
    wvlcal.setSmile1(p,val);
    val = new Float(txtSmile2.getText());
    wvlcal.setSmile2(p,val);
    val = new Float(txtSmile3.getText());
    wvlcal.setSmile3(p,val);
    val = new Float(txtMaxPos.getText());
    wvlcal.setMaxPos(p,val);
    val = new Float(txtPos.getText());
    // A parse failure in any field throws before dispose, so the dialog stays open with the
    // earlier setters already applied.
    wvlcal.setSmilePos(p,val.intValue());
    wvlcal.setWvlCalComment(txtCalComment.getText());

    // close WvlCalFrame
    dispose();
  }//GEN-LAST:event_butOKMouseClicked

  /** Save button in WvlCalFrame clicked.  Writes the edited calibration parameters to a file chosen by the user.
   */
  private void butSaveMouseClicked(MouseEvent evt) {//GEN-FIRST:event_butSaveMouseClicked
    // All fields are committed to wvlcal before the file dialog opens, so the edits remain in
    // wvlcal even if the save is cancelled.
    Float val;

    // Insert the edited calibration parameters back into WvlCal format
    val = new Float(txtDisp0.getText());
    wvlcal.setDisp0(val);
    val = new Float(txtDisp1.getText());
    wvlcal.setDisp1(val);
    val = new Float(txtDisp2.getText());
    wvlcal.setDisp2(val);
    int p = cmbSmilePos.getSelectedIndex();
    val = new Float(txtSmile0.getText());
    wvlcal.setSmile0(p,val);
    val = new Float(txtSmile1.getText());
    wvlcal.setSmile1(p,val);
    val = new Float(txtSmile2.getText());
    wvlcal.setSmile2(p,val);
    val = new Float(txtSmile3.getText());
    wvlcal.setSmile3(p,val);
    val = new Float(txtMaxPos.getText());
    wvlcal.setMaxPos(p,val);
    val = new Float(txtPos.getText());
    wvlcal.setSmilePos(p,val.intValue());
    wvlcal.setWvlCalComment(txtCalComment.getText());

    //write the calibration file
    FileDialog wvlF = new FileDialog(pFrame,"Write Spectral Calibration File", FileDialog.SAVE);
    wvlF.setDirectory(hsPathName);
    wvlF.setVisible(true);
    String file_name = wvlF.getFile();
    // On cancel, the method returns before the wait cursor is set, so no cursor reset is needed.
    if(wvlF.getFile()==null) {wvlF.dispose(); return;}      //check for cancel
    String path_name = wvlF.getDirectory();
    String file_string = path_name + file_name;
    wvlF.dispose();
    System.out.println("Wavelength Calibration saved to: "+file_string);
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    //set Wavelength Calibration file name to that file selected in FileDialog, without path info
    wvlcal.setWvlCalFile(file_name);
    txtWvlCalFile.setText(wvlcal.getWvlCalFile());
    boolean stat = wvlcal.writeCalFile(file_string);
    if(!stat)
      {
      System.out.println("Error writing spectral calibration file!");
      txtWvlCalFile.setText("Write Error!");
      }
    // The cursor is reset whether or not the write succeeded.
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }//GEN-LAST:event_butSaveMouseClicked

  /** Load button in WvlCalFrame clicked.  Read a spectral calibration file chosen by the user.
   */
  private void butLoadMouseClicked(MouseEvent evt) {//GEN-FIRST:event_butLoadMouseClicked
    //Read a spectral calibration file
    FileDialog wvlF = new FileDialog(pFrame,"Read Spectral Calibration File", FileDialog.LOAD);
    wvlF.setDirectory(hsPathName);
    wvlF.setVisible(true);
    String file_name = wvlF.getFile();
    // On cancel, nothing is read and the displayed fields keep their current values.
    if(wvlF.getFile()==null) {wvlF.dispose(); return;}      //check for cancel
    String path_name = wvlF.getDirectory();
    wvlF.dispose();
    loadCal(path_name, file_name);
  }//GEN-LAST:event_butLoadMouseClicked

  /** The steps of Load once a file is chosen; a file that does not read leaves the fields as they were. */
  void loadCal(String path_name, String file_name) {
    String file_string = path_name + file_name;
    System.out.println("Wavelength Calibration read from: "+file_string);
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    boolean stat = wvlcal.readCalFile(file_string);
    if(!stat)
      {
      System.out.println("Error reading spectral calibration file!");
      txtWvlCalFile.setText("Read Error!");
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return;
      }

    NumberFormat nf;
    nf = NumberFormat.getInstance(Locale.US);
    nf.setGroupingUsed(false);
    nf.setMaximumFractionDigits(2);
    NumberFormat n2;
    n2 = NumberFormat.getInstance(Locale.US);
    ((DecimalFormat)n2).applyPattern("0.000E0");
    NumberFormat n6;
    n6 = NumberFormat.getInstance(Locale.US);
    n6.setGroupingUsed(false);
    n6.setMinimumFractionDigits(6);
    txtDisp0.setText(nf.format(wvlcal.getDisp0()));
    txtDisp1.setText(n6.format(wvlcal.getDisp1()));
    txtDisp2.setText(n2.format(wvlcal.getDisp2()));
    // The loaded slot shown is the one currently selected. oldPos already equals this index, so
    // the next selection change writes these values back to the same slot.
    int p = cmbSmilePos.getSelectedIndex();
    // This is raised from 2 to 4 only after Disp0 has been formatted, so Disp0 keeps two decimals
    // while Smile0, MaxPos and Pos get up to four.
    nf.setMaximumFractionDigits(4);
    txtSmile0.setText(nf.format(wvlcal.getSmile0(p)));
    txtSmile1.setText(n2.format(wvlcal.getSmile1(p)));
    txtSmile2.setText(n2.format(wvlcal.getSmile2(p)));
    txtSmile3.setText(n2.format(wvlcal.getSmile3(p)));
    txtMaxPos.setText(nf.format(wvlcal.getMaxPos(p)));
    txtPos.setText(nf.format(wvlcal.getSmilePos(p)));
    txtCalComment.setText(wvlcal.getWvlCalComment());
    txtWvlCalFile.setText(file_name);
    wvlcal.setWvlCalFile(file_name);

    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * The fields show one smile slot at a time. On a selection change, the displayed values are
   * first stored into the slot they came from (oldPos), and only then is the newly selected slot
   * shown. Swapping these two steps would write the old values into the new slot.
   */
  private void cmbSmilePosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbSmilePosActionPerformed
    // The same slot chosen again, as when the constructor fills the combo, changes nothing.
    if(cmbSmilePos.getSelectedIndex() == oldPos) return;
    Float val;
    NumberFormat nf;
    nf = NumberFormat.getInstance(Locale.US);
    nf.setGroupingUsed(false);
    nf.setMaximumFractionDigits(6);
    NumberFormat n2;
    n2 = NumberFormat.getInstance(Locale.US);
    ((DecimalFormat)n2).applyPattern("0.000E0");

    //set the edited Smile correction function parameters back into the WvlCal object
    val = new Float(txtSmile0.getText());
    wvlcal.setSmile0(oldPos,val);
    val = new Float(txtSmile1.getText());
    wvlcal.setSmile1(oldPos,val);
    val = new Float(txtSmile2.getText());
    wvlcal.setSmile2(oldPos,val);
    val = new Float(txtSmile3.getText());
    wvlcal.setSmile3(oldPos,val);
    val = new Float(txtMaxPos.getText());
    wvlcal.setMaxPos(oldPos,val);
    val = new Float(txtPos.getText());
    // intValue truncates the position, so "12.7" is stored as 12.
    wvlcal.setSmilePos(oldPos,val.intValue());

    // display new parameters for selected Smile
    oldPos = cmbSmilePos.getSelectedIndex();
    txtSmile0.setText(nf.format(wvlcal.getSmile0(oldPos)));
    txtSmile1.setText(n2.format(wvlcal.getSmile1(oldPos)));
    txtSmile2.setText(n2.format(wvlcal.getSmile2(oldPos)));
    txtSmile3.setText(n2.format(wvlcal.getSmile3(oldPos)));
    txtMaxPos.setText(nf.format(wvlcal.getMaxPos(oldPos)));
    txtPos.setText(nf.format(wvlcal.getSmilePos(oldPos)));
  }//GEN-LAST:event_cmbSmilePosActionPerformed



  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    lblDispTitle = new JLabel();
    lblDisp0 = new JLabel();
    txtDisp0 = new JTextField();
    lblDisp1 = new JLabel();
    txtDisp1 = new JTextField();
    lblDisp2 = new JLabel();
    txtDisp2 = new JTextField();
    lblSmileTitle = new JLabel();
    lblPos = new JLabel();
    txtPos = new JTextField();
    lblMaxPos = new JLabel();
    txtMaxPos = new JTextField();
    lblSmile0 = new JLabel();
    txtSmile0 = new JTextField();
    lblSmile1 = new JLabel();
    txtSmile1 = new JTextField();
    cmbSmilePos = new JComboBox();
    lblSmile2 = new JLabel();
    txtSmile2 = new JTextField();
    lblSmile3 = new JLabel();
    txtSmile3 = new JTextField();
    lblWvlCalFile = new JLabel();
    txtWvlCalFile = new JTextField();
    txtCalComment = new JTextField();
    butLoad = new JButton();
    butSave = new JButton();
    butOK = new JButton();
    // With no layout manager, every component relies on the explicit setBounds calls below.
    setLayout(null);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });
    lblDispTitle.setHorizontalAlignment(SwingConstants.CENTER);
    lblDispTitle.setText("Dispersion");
    add(lblDispTitle);
    lblDispTitle.setBounds(2, 40, 395, 20);
    lblDisp0.setText("Disp0");
    add(lblDisp0);
    lblDisp0.setBounds(25, 70, 40, 20);
    txtDisp0.setBorder(new EtchedBorder());
    add(txtDisp0);
    txtDisp0.setBounds(70, 70, 50, 20);
    lblDisp1.setText("Disp1");
    add(lblDisp1);
    lblDisp1.setBounds(145, 70, 40, 20);
    txtDisp1.setBorder(new EtchedBorder());
    add(txtDisp1);
    txtDisp1.setBounds(190, 70, 65, 20);
    lblDisp2.setText("Disp2");
    add(lblDisp2);
    lblDisp2.setBounds(265, 70, 40, 20);
    txtDisp2.setBorder(new EtchedBorder());
    add(txtDisp2);
    txtDisp2.setBounds(310, 70, 65, 20);
    lblSmileTitle.setHorizontalAlignment(SwingConstants.CENTER);
    lblSmileTitle.setText("Smile");
    add(lblSmileTitle);
    lblSmileTitle.setBounds(2, 100, 395, 15);
    lblPos.setText("Pos");
    add(lblPos);
    lblPos.setBounds(10, 130, 25, 20);
    txtPos.setBorder(new EtchedBorder());
    add(txtPos);
    txtPos.setBounds(35, 130, 30, 20);
    lblMaxPos.setText("MaxPos");
    add(lblMaxPos);
    lblMaxPos.setBounds(70, 130, 50, 20);
    txtMaxPos.setBorder(new EtchedBorder());
    add(txtMaxPos);
    txtMaxPos.setBounds(120, 130, 30, 20);
    lblSmile0.setText("Smile0");
    add(lblSmile0);
    lblSmile0.setBounds(155, 130, 50, 20);
    txtSmile0.setBorder(new EtchedBorder());
    add(txtSmile0);
    txtSmile0.setBounds(200, 130, 65, 20);
    lblSmile1.setText("Smile1");
    add(lblSmile1);
    lblSmile1.setBounds(270, 130, 50, 20);
    txtSmile1.setBorder(new EtchedBorder());
    add(txtSmile1);
    txtSmile1.setBounds(320, 130, 65, 20);
    // The listener is attached here, before the constructor fills the combo. That is why the
    // filling itself triggers the handler.
    cmbSmilePos.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cmbSmilePosActionPerformed(evt);
      }
    });
    add(cmbSmilePos);
    cmbSmilePos.setBounds(10, 165, 125, 20);
    lblSmile2.setText("Smile2");
    add(lblSmile2);
    lblSmile2.setBounds(155, 165, 50, 20);
    txtSmile2.setBorder(new EtchedBorder());
    add(txtSmile2);
    txtSmile2.setBounds(200, 165, 65, 20);
    lblSmile3.setText("Smile3");
    add(lblSmile3);
    lblSmile3.setBounds(270, 165, 50, 20);
    txtSmile3.setBorder(new EtchedBorder());
    add(txtSmile3);
    txtSmile3.setBounds(320, 165, 65, 20);
    lblWvlCalFile.setText("WvlCal File");
    add(lblWvlCalFile);
    lblWvlCalFile.setBounds(10, 200, 70, 20);
    txtWvlCalFile.setBorder(new EtchedBorder());
    add(txtWvlCalFile);
    txtWvlCalFile.setBounds(80, 200, 125, 20);
    txtCalComment.setBorder(new EtchedBorder());
    add(txtCalComment);
    txtCalComment.setBounds(215, 200, 170, 20);
    butLoad.setText("Load");
    // The buttons react only to mouse clicks through mouseClicked. Keyboard activation of a button
    // does not reach these handlers.
    butLoad.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        butLoadMouseClicked(evt);
      }
    });
    add(butLoad);
    butLoad.setBounds(30, 235, 65, 25);
    butSave.setText("Save");
    butSave.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        butSaveMouseClicked(evt);
      }
    });
    add(butSave);
    butSave.setBounds(130, 235, 65, 25);
    butOK.setText("OK");
    butOK.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        butOKMouseClicked(evt);
      }
    });
    add(butOK);
    butOK.setBounds(320, 235, 55, 25);
    pack();
  }//GEN-END:initComponents


}
