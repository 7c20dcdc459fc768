/*
 * Edits the six half-open row, column and band bounds of the shared ImageCube and saves that part
 * of it as a float cube. The constructor fills the fields from the cube's current bounds. Save
 * asks for a file name in a save dialog and passes the path to saveSubCube, which parses the
 * fields, stores them on the cube and calls saveFloatCube. The bounds are written to the cube
 * object the caller passed in, so they stay on it after this window is closed.
 */
package lordalin;

import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * File > Define Float Sub Cube: the first and last-plus-one row, column and band of the part of
 * the cube to save as a float cube, half-open as ImageCube's rStart/rStop, cStart/cStop and
 * bStart/bStop.
 */
public class SubCubeFrame extends JFrame {

    private ImageCube imc;

    public SubCubeFrame(ImageCube imc) {
        this.imc = imc;
        initComponents();
        // These lines run after initComponents because the fields are created there and would
        // still be null before it.
        txtRStart.setText("" + imc.rStart);
        txtRStop.setText("" + imc.rStop);
        txtCStart.setText("" + imc.cStart);
        txtCStop.setText("" + imc.cStop);
        txtBStart.setText("" + imc.bStart);
        txtBStop.setText("" + imc.bStop);
    }

    private void initComponents() {
        txtRStart = new JTextField(5);
        txtRStop = new JTextField(5);
        txtCStart = new JTextField(5);
        txtCStop = new JTextField(5);
        txtBStart = new JTextField(5);
        txtBStop = new JTextField(5);
        butSave = new JButton();
        butQuit = new JButton();

        setTitle("Define Float Sub Cube");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        // The three bound pairs take grid rows 0 to 2, which leaves row 3 free for the buttons.
        addRow(0, "Rows", txtRStart, txtRStop);
        addRow(1, "Columns", txtCStart, txtCStop);
        addRow(2, "Bands", txtBStart, txtBStop);

        butSave.setText("Save");
        butSave.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butSaveMouseClicked(evt);
            }
        });
        // Save goes under the start column (gridx 1) and Quit under the stop column (gridx 2).
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(butSave, gridBagConstraints);

        butQuit.setText("Quit");
        butQuit.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butQuitMouseClicked(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(butQuit, gridBagConstraints);

        pack();
    }

    // One line of the form: a name, then the first and the last-plus-one index.
    private void addRow(int row, String name, JTextField start, JTextField stop) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(new JLabel(name), gridBagConstraints);
        // GridBagLayout keeps its own copy of the constraints on each add, so changing gridx
        // afterwards moves only the next component.
        gridBagConstraints.gridx = 1;
        getContentPane().add(start, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        getContentPane().add(stop, gridBagConstraints);
    }

    private void butSaveMouseClicked(MouseEvent evt) {
        FileDialog spcF = new FileDialog(this, "Save Float Sub Cube", FileDialog.SAVE);
        // The save dialog opens in the cube's own folder.
        spcF.setDirectory(imc.path);
        spcF.setVisible(true);
        String file_name = spcF.getFile();
        // getFile gives null when the dialog is cancelled, and then nothing is parsed or saved.
        if (file_name == null) {
            spcF.dispose();
            return;
        }
        String file_string = spcF.getDirectory() + file_name;
        spcF.dispose();
        saveSubCube(file_string);
    }

    /**
     * Sets the six bounds on the cube and saves it; a field that is not a whole number shows
     * "Bad #!" and nothing is saved.
     */
    boolean saveSubCube(String file_string) {
        JTextField[] fields = {txtRStart, txtRStop, txtCStart, txtCStop, txtBStart, txtBStop};
        int[] val = new int[fields.length];
        // All six fields are parsed before any bound is changed, so a bad field leaves the cube's
        // bounds untouched. Only the first bad field, in the order rows, columns, bands, is
        // marked.
        for (int i = 0; i < fields.length; i++) {
            try {
                // Only the number format is checked here, not the order or range of the bounds.
                // Surrounding spaces are trimmed off before parsing.
                val[i] = Integer.parseInt(fields[i].getText().trim());
            } catch (NumberFormatException enf) {
                fields[i].setText("Bad #!");
                return false;
            }
        }
        imc.rStart = val[0];
        imc.rStop = val[1];
        imc.cStart = val[2];
        imc.cStop = val[3];
        imc.bStart = val[4];
        imc.bStop = val[5];
        // The result is held in a variable so that bStop can be put back to the typed value before
        // the outcome is reported. A second Save from this window then starts again from the
        // bounds as entered.
        boolean saved = imc.saveFloatCube(file_string);
        // saveFloatCube divides bStop in place
        imc.bStop = val[5];
        // A failed save is only logged to standard output. The window stays open and the fields
        // keep their values.
        if (!saved) {
            System.out.println("Error saving sub cube: " + file_string);
        }
        return saved;
    }

    private void butQuitMouseClicked(MouseEvent evt) {
        dispose();
    }

    /**
     * The six fields are package-private, so code in the same package can fill them and call
     * saveSubCube directly, without the file dialog.
     */
    JTextField txtRStart;
    JTextField txtRStop;
    JTextField txtCStart;
    JTextField txtCStop;
    JTextField txtBStart;
    JTextField txtBStop;
    private JButton butSave;
    private JButton butQuit;
}
