package lordalin;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Image > CubeView: the open cube drawn as a block. The front face is the image of band 0 as
 * the main window shows a band (rows across, columns down); the top face holds the spectra
 * along the image's top row and the side face those along its last column, one pixel a band
 * going back, sheared at 45 degrees.
 */
public class CubeViewFrame extends JFrame {

    private ImageCube imc;

    public CubeViewFrame(ImageCube imc) {
        this.imc = imc;
        initComponents();
    }

    private void initComponents() {
        lblCube = new JLabel();
        scrlCube = new JScrollPane();
        GridBagConstraints gridBagConstraints;

        setTitle("Cube View: " + imc.getFileName());
        // Closing the view closes only this window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        lblCube.setIcon(new ImageIcon(makeCubeImage()));
        scrlCube.setViewportView(lblCube);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(scrlCube, gridBagConstraints);

        pack();
        setSize(Math.min(getWidth(), 900), Math.min(getHeight(), 700));
    }

    private BufferedImage makeCubeImage() {
        // Width comes from rows and height from columns, because the front face puts rows across.
        int w = imc.rows();
        int h = imc.cols();
        int d = imc.noImages();
        // Faces are scaled to grey together, by the largest value on either of them.
        double max = 0.0;
        // Only the top and side faces set this scale; the front face is drawn as getBandImage
        // gives it.
        for (int b = 0; b < d; b++) {
            for (int r = 0; r < w; r++) max = Math.max(max, imc.getPix(b, r, 0));
            for (int c = 0; c < h; c++) max = Math.max(max, imc.getPix(b, w - 1, c));
        }
        // With no positive value, both faces come out black.
        double scale = max > 0.0 ? 255.0 / max : 0.0;

        // One extra pixel per band on each axis: 6 rows, 5 columns and 16 bands give 22 x 21.
        BufferedImage cube = new BufferedImage(w + d, h + d, BufferedImage.TYPE_INT_RGB);
        Graphics g = cube.getGraphics();
        g.drawImage(imc.getBandImage(0), 0, d, null);
        g.dispose();
        for (int b = 0; b < d; b++) {
            for (int r = 0; r < w; r++) {
                // Band b of row r lands b + 1 right and b + 1 up from the front pixel (r, d); band
                // 0 sits just above the front face.
                cube.setRGB(r + b + 1, d - 1 - b, grey(imc.getPix(b, r, 0) * scale));
            }
            for (int c = 0; c < h; c++) {
                // Band b of column c lands b up from (w, d + c); band 0 sits just right of the
                // front face.
                cube.setRGB(w + b, d + c - b, grey(imc.getPix(b, w - 1, c) * scale));
            }
        }
        return cube;
    }

    private static int grey(double v) {
        int g = (int) Math.min(255.0, v);
        return g << 16 | g << 8 | g;
    }

    private JLabel lblCube;
    private JScrollPane scrlCube;
}
