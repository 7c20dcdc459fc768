/*
 * Shows an AWT dialog in which the user ticks which spectral bands of a SpecFilter are used, and
 * keeps the filter's selection in step with the table. The constructor copies each band's
 * wavelength and selection flag from the filter into a WvlTable model shown in a JTable. OK and
 * Save copy the ticks back into the filter, Read loads a selection file into the filter and
 * rebuilds the table from it, and Reset selects every band. The filter's wvlSelFile string, with
 * "none" meaning no file, drives the file label.
 */
package lordalin;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;

public class WvlDialog extends java.awt.Dialog {
    /**
     * Owner frame, reused as the parent of the Read and Save file choosers.
     */
    private Frame parent;
    /**
     * Filter whose band list and selection this dialog shows and edits; it is shared with the
     * caller, so changes made here are seen outside the dialog.
     */
    private SpecFilter spc;
    /**
     * Model behind the visible table; each handler that rebuilds the table replaces it, so later
     * handlers read the current one.
     */
    private WvlTable wTab = new WvlTable();
    
    //Variables Declaration - Do not modify
    private javax.swing.JButton butOK;
    private javax.swing.JButton butRead;
    private javax.swing.JButton butReset;
    private javax.swing.JButton butSave;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblWvlFile;
    private javax.swing.JScrollPane scrlWvlTable;
    private javax.swing.JTable tblWvl;
    //End of variables declaration
    
    public WvlDialog (Frame parent, boolean modal, SpecFilter filter) {
        super (parent, modal);
        this.parent = parent;
        spc = filter;
        initComponents ();
        // "none" marks that no selection file is loaded; Reset writes the same marker.
        if(spc.wvlSelFile.equals("none")) {
            lblWvlFile.setText("No File");
        } else {
        lblWvlFile.setText(spc.wvlSelFile);
        }
        // One row per band: column 0 holds the wavelength and column 1 the used flag.
        wTab = new WvlTable(spc.getNoBands(),2);
        // US locale and no grouping keep the text parseable when WvlTable.setValueAt turns it back
        // into a Double. For example, a wavelength of 1234.567 becomes "1234.57" rather than
        // "1,234.57".
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);
        // A band shows as ticked only when getWvlSel returns exactly 1; any other value gives an
        // unticked box.
        for(int i=0;i<spc.getNoBands();i++) {
            wTab.setValueAt(new Double(nf.format(spc.getWavelength(i))),i,0);
            if(spc.getWvlSel(i)==1) {
                wTab.setValueAt(new Boolean(true),i,1);
            } else {
                wTab.setValueAt(new Boolean(false),i,1);
            }
        }
        // Replaces the placeholder table built in initComponents, so its two-row design model is
        // never shown.
        tblWvl = new JTable(wTab);
        scrlWvlTable.getViewport().add(tblWvl,null);
        setBounds(0,0,400,300);
        Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
        Dimension frameSize = this.getSize ();
       
        // Clamping the size to the screen keeps the centring offsets non-negative. On a 1024x768
        // screen the 400x300 dialog lands at (312, 234).
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        
        setLocation ((screenSize.width - frameSize.width) / 2,
        (screenSize.height - frameSize.height) / 2);
        
        setTitle("Select Filter Wavelengths");
        setResizable(false);
        this.validate();
        // For a modal dialog this call blocks until the dialog is disposed, so the constructor
        // returns only after the user closes it.
        setVisible (true);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        scrlWvlTable = new javax.swing.JScrollPane();
        tblWvl = new javax.swing.JTable();
        butOK = new javax.swing.JButton();
        butReset = new javax.swing.JButton();
        butRead = new javax.swing.JButton();
        butSave = new javax.swing.JButton();
        lblWvlFile = new javax.swing.JLabel();

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // With no layout manager, each component is placed by its setBounds call below.
        jPanel1.setLayout(null);

        // Design-time model only; the constructor swaps in a table built over WvlTable.
        tblWvl.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null}
            },
            new String [] {
                "Title 1", "Title 2"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Object.class, java.lang.Boolean.class
            };
            boolean[] canEdit = new boolean [] {
                false, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        scrlWvlTable.setViewportView(tblWvl);

        jPanel1.add(scrlWvlTable);
        scrlWvlTable.setBounds(150, 20, 150, 200);

        butOK.setText("OK");
        butOK.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butOKMouseClicked(evt);
            }
        });

        jPanel1.add(butOK);
        butOK.setBounds(30, 30, 70, 20);

        butReset.setText("Reset");
        butReset.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butResetMouseClicked(evt);
            }
        });

        jPanel1.add(butReset);
        butReset.setBounds(30, 80, 70, 20);

        butRead.setText("Read");
        butRead.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butReadMouseClicked(evt);
            }
        });

        jPanel1.add(butRead);
        butRead.setBounds(30, 130, 70, 20);

        butSave.setText("Save");
        butSave.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butSaveMouseClicked(evt);
            }
        });

        jPanel1.add(butSave);
        butSave.setBounds(30, 180, 70, 20);

        lblWvlFile.setText("File: None");
        jPanel1.add(lblWvlFile);
        lblWvlFile.setBounds(30, 230, 260, 20);

        add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents
    
    private void butSaveMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_butSaveMouseClicked
        // Cancelling the chooser leaves getFile null, and the method returns with nothing changed.
        FileDialog spcF = new FileDialog(parent, "Save Wavelength Selection", FileDialog.SAVE);
        spcF.setVisible(true);
        String  file_name = spcF.getFile();
        if (spcF.getFile() == null ) {
            spcF.dispose ();
            return;
        }
        String path_name = spcF.getDirectory();
        String file_string = path_name + file_name;
        spcF.dispose ();
        
        // Ticks are copied into the filter before writing so that the file holds what the table
        // shows. If the write then fails, the filter still keeps these ticks.
        for(int i=0;i<spc.getNoBands();i++) {
            Boolean selected = new Boolean(wTab.getValueAt(i,1).toString()); 
            // Toggling a band whose tick changed keeps nSel equal to the number of ticked bands.
            if(selected != (spc.wvlSel[i] == 1)) spc.toggleWavelength(i);
        }
        
        // The wait cursor covers the file write and is reset on both outcomes.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if(!spc.writeWvlSel(file_string)) {
            System.out.println("Error writing spectral selection file!");
            lblWvlFile.setText("Error writing spectral selction file!");
        } else {
            System.out.println("Filter saved to: "+file_string);
            // Only the bare file name, without its directory, is kept in the label and in
            // wvlSelFile.
            lblWvlFile.setText(file_name);
            spc.wvlSelFile = file_name;
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_butSaveMouseClicked
    
    private void butReadMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_butReadMouseClicked
        FileDialog spcF = new FileDialog(parent, "Read Wavelength Selection File", FileDialog.LOAD);
        spcF.setVisible(true);
        String  file_name = spcF.getFile();
        if (spcF.getFile() == null ) {
            spcF.dispose ();
            return;
        }
        String path_name = spcF.getDirectory();
        String file_string = path_name + file_name;
        spcF.dispose ();
        

        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The table is rebuilt below whether or not the read succeeds, so it always mirrors the
        // selection the filter holds afterwards.
        if(!spc.readWvlSel(file_string)) {
            System.out.println("Error reading wavelength selection file!");
            lblWvlFile.setText("Error reading wavelength selection file!");
        } else {
            System.out.println("Wavelength selection read from: "+file_string);
            spc.wvlSelFile = file_name;
            lblWvlFile.setText(spc.wvlSelFile);
        }
        // The old JTable is removed from the viewport before the new one, over a fresh model, is
        // added.
        scrlWvlTable.getViewport().remove(tblWvl);
        wTab = new WvlTable(spc.getNoBands(),2);
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);
        for(int i=0;i<spc.getNoBands();i++) {
            wTab.setValueAt(new Double(nf.format(spc.getWavelength(i))),i,0);
            if(spc.getWvlSel(i)==1) {
                wTab.setValueAt(new Boolean(true),i,1);
            } else {
                wTab.setValueAt(new Boolean(false),i,1);
            }
        }
        tblWvl = new JTable(wTab);
        scrlWvlTable.getViewport().add(tblWvl,null);
        
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_butReadMouseClicked
    
    
    private void butResetMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_butResetMouseClicked
        // Reset sets nSel and every wvlSel entry directly instead of calling toggleWavelength,
        // marking all bands as selected.
        spc.nSel = spc.getNoBands();
        scrlWvlTable.getViewport().remove(tblWvl);
        wTab = new WvlTable(spc.getNoBands(),2);
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);
        for(int i=0;i<spc.getNoBands();i++) {
            spc.wvlSel[i] = 1; 
            wTab.setValueAt(new Double(nf.format(spc.getWavelength(i))),i,0);
            wTab.setValueAt(new Boolean(true),i,1);
        }
        tblWvl = new JTable(wTab);
        scrlWvlTable.getViewport().add(tblWvl,null);
        // Back to the no-file marker, which the constructor shows as "No File".
        spc.wvlSelFile = "none";
        lblWvlFile.setText("No File");
    }//GEN-LAST:event_butResetMouseClicked
    
    private void butOKMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_butOKMouseClicked
        // Only rows whose tick differs from the filter are toggled, so unchanged bands are left
        // alone; the dialog then closes.
        for(int i=0;i<spc.getNoBands();i++) {
            Boolean selected = new Boolean(wTab.getValueAt(i,1).toString());
            if(selected != (spc.wvlSel[i] == 1)) spc.toggleWavelength(i);
        }
        dispose();
    }//GEN-LAST:event_butOKMouseClicked
    
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // Closing the window drops any ticks that Save has not copied, because unlike OK it copies
        // nothing into the filter.
        setVisible (false);
        dispose ();
    }//GEN-LAST:event_closeDialog
    
}
