/*
 * A Swing window for picking the reference reflectance file and the light (irradiance) file of an
 * ImageCube. Ref File and Light File each open an AWT FileDialog in the cube's directory and pass
 * the full path and the bare name to setRefFile or setLightFile. Those methods ask the cube to
 * load the file, then update this window's labels; a good light file is also named in the parent
 * window and recorded in the cube. Loading changes the shared cube at once, so OK, Quit, Reset and
 * closing the window only dispose of it.
 */
package lordalin;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetLightFrame extends JFrame 
{
   /**
    * The cube whose reflectance and light are loaded; it is changed in place, so each load is seen
    * by anything else holding the same cube.
    */
   ImageCube imc;
   /**
    * Used only to mirror the light file name into the parent's lblLightFile label.
    */
   SRFrame parent;
   
   /**
    * Shows the cube's current light file and the reference reflectance at the middle band,
    * normRef[bands/2], formatted with two decimals.
    */
   public SetLightFrame(SRFrame parent, ImageCube imc)
   {
      this.parent = parent;
      this.imc = imc;
      // Must run before the label and field calls below, since initComponents creates those
      // components.
      initComponents();
      lblLightFile.setText("Light: " + imc.getLightFileName());
      showRefRefl();
   }

   /**
    * The middle band is bands/2 in integer division, e.g. 100 bands gives index 50 and 1 band
    * gives index 0; the padding spaces match the field's initial text.
    */
   private void showRefRefl()
   {
   // Get scaled data for display
 	NumberFormat nf = NumberFormat.getInstance();
	nf.setMaximumFractionDigits(2);
	nf.setMinimumFractionDigits(2);
	double refl = imc.normRef[imc.bands/2];
	txtRefRefl.setText(" " + nf.format(refl) + " ");
   }
  
/**
		Set Light dialog widgeting.
 */
private void initComponents() {//GEN-BEGIN:initComponents
        // All components are created first, because the layout code below adds them to the panel
        // by reference.
        panSetLight = new JPanel();
        txtRefRefl = new JTextField();
        butOK = new JButton();
        butQuit = new JButton();
        lblRefRefl = new JLabel();
        butRefFile = new JButton();
        lblRefFile = new JLabel();
        lblRefIrrad = new JLabel();
        butLightFile = new JButton();
        lblLightFile = new JLabel();
        butReset = new JButton();
        GridBagConstraints gridBagConstraints;

        // Closing this window with the title bar disposes it, as the buttons do.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Set Light Irradiance");
        // Keeps this window above the main window while the user works with it.
        setAlwaysOnTop(true);
        getContentPane().setLayout(new GridBagLayout());

        panSetLight.setBorder(BorderFactory.createEtchedBorder());
        panSetLight.setLayout(new GridBagLayout());

        txtRefRefl.setText("  0.98  ");
        // Layout grid: row 0 holds the reflectance title, row 1 the value field, row 2 the Ref
        // File button and label, row 3 the irradiance title, row 4 the Light File button and
        // label, and row 5 Reset, OK and Quit in columns 0, 2 and 3.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panSetLight.add(txtRefRefl, gridBagConstraints);

        butOK.setText("OK");
        // A MouseAdapter fires only on a mouse click, not when the button is pressed from the
        // keyboard; each button below is wired the same way.
        butOK.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butOKMouseClicked(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panSetLight.add(butOK, gridBagConstraints);

        butQuit.setText("Quit");
        butQuit.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butQuitMouseClicked(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panSetLight.add(butQuit, gridBagConstraints);

        lblRefRefl.setText("Reference Material Reflectance");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panSetLight.add(lblRefRefl, gridBagConstraints);

        butRefFile.setText("Ref File");
        butRefFile.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butRefFileMouseClicked(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panSetLight.add(butRefFile, gridBagConstraints);

        lblRefFile.setBackground(new java.awt.Color(255, 255, 255));
        lblRefFile.setText("Default Value");
        lblRefFile.setBorder(BorderFactory.createEtchedBorder());
        lblRefFile.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panSetLight.add(lblRefFile, gridBagConstraints);

        lblRefIrrad.setText("Reference Material Irradiance (Light)");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panSetLight.add(lblRefIrrad, gridBagConstraints);

        butLightFile.setText("Light File");
        butLightFile.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butLightFileMouseClicked(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panSetLight.add(butLightFile, gridBagConstraints);

        lblLightFile.setBackground(new java.awt.Color(255, 255, 255));
        lblLightFile.setText("None");
        lblLightFile.setBorder(BorderFactory.createEtchedBorder());
        lblLightFile.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panSetLight.add(lblLightFile, gridBagConstraints);

        butReset.setText("Reset");
        butReset.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butResetMouseClicked(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panSetLight.add(butReset, gridBagConstraints);

        // The panel is the content pane's only child; fill BOTH with weight 1 makes it take the
        // whole window, and the 100-pixel internal padding enlarges its preferred size.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(panSetLight, gridBagConstraints);

        // Centres a 416 by 338 window, e.g. a 1920 by 1080 screen gives x = 752 and y = 371.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-416)/2, (screenSize.height-338)/2, 416, 338);
    }//GEN-END:initComponents

	/**
	 * Nothing is applied here, because each file is already loaded into the cube when it is
	 * chosen.
	 */
	private void butOKMouseClicked(MouseEvent evt) {//GEN-FIRST:event_butOKMouseClicked
		dispose();
	}//GEN-LAST:event_butOKMouseClicked

	private void butQuitMouseClicked(MouseEvent evt) {//GEN-FIRST:event_butQuitMouseClicked
		dispose();
	}//GEN-LAST:event_butQuitMouseClicked

	/**
	 * Like OK and Quit, this only disposes of the window; files already loaded stay in the cube.
	 */
	private void butResetMouseClicked(MouseEvent evt) {//GEN-FIRST:event_butResetMouseClicked
		dispose();
	}//GEN-LAST:event_butResetMouseClicked

	/**
	 * Asks for a reference reflectance file starting in the cube's directory; cancelling returns
	 * with nothing changed.
	 */
	private void butRefFileMouseClicked(MouseEvent evt) {//GEN-FIRST:event_butRefFileMouseClicked

	FileDialog fref = new FileDialog(this, "Open reference reflectance file.");
    fref.setDirectory(imc.path);
    fref.setVisible(true);
    String refFile = fref.getFile();
    // getFile returns null when the dialog is cancelled; the dialog is still disposed before
    // returning.
    if( refFile == null) {fref.dispose(); return;}
	String file_string = fref.getDirectory() + refFile;
	fref.dispose();
	setRefFile(file_string, refFile);
	}//GEN-LAST:event_butRefFileMouseClicked

	/**
	 * The steps of Ref File once a file is chosen: the cube's reference reflectance is read from
	 * it, and its name and the new middle-band value are shown.
	 */
	void setRefFile(String file_string, String refFile) {
	// The wait cursor spans the load, and the default cursor is restored on both the good and the
	// bad path.
	setCursor(new Cursor(Cursor.WAIT_CURSOR));
	// A false result from the cube leaves the shown reflectance as it was and only marks the label
	// as bad.
	if(imc.getNormRef(file_string)) {
		lblRefFile.setText(refFile);
		showRefRefl();
	} else {
		System.out.println("Bad Ref File: " + refFile);
		lblRefFile.setText("Bad Ref File!");
	}
	this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	private void butLightFileMouseClicked(MouseEvent evt) {//GEN-FIRST:event_butLightFileMouseClicked

	FileDialog		   flight;
	String lightFile;
	String lightPath;
	String file_string;
		
	// Same pattern as Ref File: start in the cube's directory and return with nothing changed on
	// cancel.
	flight = new FileDialog(this, "Open file for solar irradiance data.");
    flight.setDirectory(imc.path);
    flight.setVisible(true);
    lightFile = flight.getFile();
    if( lightFile == null) {flight.dispose(); return;}
	lightPath = flight.getDirectory();
	file_string = lightPath + lightFile;
	flight.dispose();
	setLightFile(file_string, lightFile);
	}//GEN-LAST:event_butLightFileMouseClicked

	/**
	 * The steps of Light File once a file is chosen: the cube's light is read from it, and its
	 * name is shown here and in the main window.
	 */
	void setLightFile(String file_string, String lightFile) {
	setCursor(new Cursor(Cursor.WAIT_CURSOR));
	// The cube reports whether the irradiance file was read; only on success are both labels and
	// the cube's stored light name updated.
	if(imc.setIrrad(file_string) ) {
		lblLightFile.setText("Light: " + lightFile);
		parent.lblLightFile.setText("Light: " + lightFile);
		// The cube keeps the name, so the constructor shows the last good light file when the
		// window is opened again.
		imc.setLightFileName(lightFile);
		// The cursor is restored before the early return, because the failure path below restores
		// it separately.
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return;	
	}
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		System.out.println("Bad Light File: " + lightFile);
		// After a failure the parent's label and the cube's stored name still hold the previous
		// good file.
		lblLightFile.setText("Light: Bad Light File!");
	}

   
   /**
    * Assigned in initComponents; Java allows fields to be declared after the code that uses them.
    */
   private JButton butOK;
   private JButton butQuit;
   private JButton butReset;
   private JButton butRefFile;
   private JButton butLightFile;
   private JPanel panSetLight;
   private JLabel lblRefRefl;
   private JLabel lblRefFile;
   private JLabel lblRefIrrad;
   private JLabel lblLightFile;
   private JTextField txtRefRefl;
   // End of variables declaration
   
}
