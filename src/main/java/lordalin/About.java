/*
 * Shows a small About dialog with the main window's title, an owner line and an OK button stacked
 * in one column. The constructor builds the components, centres the dialog on the parent and then
 * shows it, so for a modal dialog the constructor returns only once OK or the close box has
 * disposed it.
 */
package lordalin;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Help > About: names the program and version as the main window's title gives them, and the
 * owner. The dialog shows itself; OK closes it.
 */
public class About extends JDialog {

    public About(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents(parent);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    private void initComponents(Frame parent) {
        lblProgram = new JLabel();
        lblOwner = new JLabel();
        butOK = new JButton();
        GridBagConstraints gridBagConstraints;

        setTitle("About");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        // The text is copied from the parent's title once, when the dialog is built. A later title
        // change does not reach it, and a null parent fails here.
        lblProgram.setText(parent.getTitle());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(15, 20, 5, 20);
        getContentPane().add(lblProgram, gridBagConstraints);

        lblOwner.setText("Acme Spectral Labs");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 5, 20);
        getContentPane().add(lblOwner, gridBagConstraints);

        butOK.setText("OK");
        // OK is wired through a MouseAdapter, so it responds to a mouse click and not to keyboard
        // activation.
        butOK.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butOKMouseClicked(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 15, 20);
        getContentPane().add(butOK, gridBagConstraints);

        // pack sets the final size before the constructor centres the dialog, so
        // setLocationRelativeTo works with the real width and height.
        pack();
    }

    private void butOKMouseClicked(MouseEvent evt) {
        dispose();
    }

    private JLabel lblProgram;
    private JLabel lblOwner;
    private JButton butOK;
}
