/*
 * Main window of a hyperspectral image viewer: it loads an image cube, shows one band or an RGB
 * rendering with brightness, contrast and power-of-two zoom, and charts the spectrum under the
 * mouse. Mouse gestures on the image build rectangles or polygons. Each region becomes either one
 * of four colour-coded spectral filters, whose correlation maps can be computed, thresholded and
 * overlaid, or a target region given to RadioCal for intensity, area and average CIE XYZ. Dark,
 * light, radiometric, wavelength and extra-gain files are applied to the loaded ImageCube, and the
 * dark, calibration and gain settings are kept as session defaults for the next cube opened.
 * Shared state ties the handlers together: hsFileName is non-null only while a cube is usable, bim
 * holds the unadjusted image, aim and im the adjusted and displayed ones, zoomFac the display
 * scale, and chartdata feeds both charts through the Chartable methods.
 */
package lordalin;

import MyMath.LMFitter;
import MyMath.OSUtils;

import RalroRen.RalroRen_2;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import jclass.chart.ChartDataView;
import jclass.chart.Chartable;
import jclass.chart.JCChartComponent;

/**
 * The frame is also the charts' data source: each chart view is pointed at this object, and the
 * Chartable methods at the end serve the rows of whatever Vector chartdata holds at that moment.
 */
public class SRFrame extends javax.swing.JFrame implements Chartable {

    /**
     * Replaced by openCube on every open, and still holds the cube even when loading it failed, so
     * the handlers test hsFileName rather than imc before using it.
     */
    public ImageCube imc;                            // Hyperspectral image struct
    /**
     * Source Image name
     */
    public String hsFileName = null;
    /**
     * Joined to file names by plain string concatenation, with no separator added, wherever a path
     * is built from it.
     */
    public String hsPathName;                       // Source Image Path
    /**
     * One filter per colour radio button, index 0 red, 1 green, 2 blue and 3 yellow, with idxFlt
     * picking the active one. The array made here holds only nulls until openCube or
     * chkSpecAvgActionPerformed fills it with filters bound to the current cube.
     */
    public SpecFilter spcflt[] = new SpecFilter[4];                          // Spectral filter structure
    public SpatialFilter spat;                          // Spatial Filter Structure
    /**
     * Set by the radio buttons even when no cube is loaded, so the choice carries over to the
     * filters built for the next cube. It starts at 0, matching radRed being selected in
     * initComponents.
     */
    public int idxFlt;
    /**
     * The image currently set as the label's icon, after brightness, contrast and any zoom. The
     * PNG and BMP writers save this image, so a saved file has the display's zoom.
     */
    public BufferedImage im;                        // Image Object
    /**
     * Base image before any adjustment: a band from cmbWvlActionPerformed or the RGB rendering
     * from mnuRGBActionPerformed. The brightness and contrast handlers and Back restart from it,
     * so repeated adjustments do not compound.
     */
    public BufferedImage bim;
    /**
     * Working image at zoom factor 1. Invert and Overlay start from it, while the zoom handlers
     * change only im and leave it as it is.
     */
    public BufferedImage aim;                       // Active image
    /**
     * Display pixels per image pixel, changed only by doubling or halving. Mouse positions are
     * divided by it to reach image coordinates and polygon vertices are multiplied by it for
     * drawing; handlers that replace the image set it back to 1 and redo the zoom by repeated
     * zoom-ins.
     */
    public float zoomFac;                           // Image zoom factor
    /**
     * Last mouse position in image coordinates, stored swapped: yp comes from the event's X and xp
     * from its Y, so xp is checked against cols() and yp against rows().
     */
    int xp, yp;                           // Cursor Position
    /**
     * Last CIE X, Y, Z triple shown, either for the pixel under the mouse or as the average over
     * the target region.
     */
    public float xyz[] = new float[3];
    public short[][] bndImg;                        // Band image array
    /**
     * openCube copies this, drkFilePath, calFileDef, calFilePath and intTimeDef into every new
     * ImageCube before it loads, so dark and radiometric settings carry from one cube to the next;
     * the string none marks no file.
     */
    public String drkFileDef;                       // Global Dark File
    public String drkFilePath;                      // Global dark image path for retry
    public String calFileDef;                       // Global Cal File
    public String calFilePath;                      // Cal path for Retry
    /**
     * Updated from the radiometric dialog's integration time whenever Rad Cal is run.
     */
    public float intTimeDef;                        // Last Used Integration Time
    public String xGainPath;
    /**
     * While this is not none, openCube reads xGainPath plus this name again for each newly opened
     * cube; Reset sets it back to none so later cubes get no extra gain.
     */
    public String xGainFileDef;                     // XtraGain Response Function Filename
    /**
     * Loaded from DefCalLite.txt in the constructor and passed to each new ImageCube; after a load
     * it is taken from that cube's spCal, so the calibration last used goes on to the next cube.
     */
    public WvlCal defCal;                           // Default Wavelength Calibration for the session
    /**
     * Built for each cube by openCube and replaced by Rad Cal; its radScale array supplies the
     * per-band scales used by the mW/cm2-sr-nm box and by both save commands.
     */
    public RadCal radCal;                           // Radiometric Calibration structure
    /**
     * Target radiance calculator built for each cube in openCube. It holds the target polygon in
     * its tgt field and receives the band, IFOV, range and illuminant read on the SRA tab.
     */
    public RadioCal wsr;
    /**
     * Illuminant choice: 0 for none and 1 to 6 in menu order from A to D75. The illuminant
     * handlers drop it back to 0 unless Refl is checked; it is passed to getXYZ and to wsr.
     */
    public int colorFlag;
    /**
     * Read by the Chartable methods as a Vector whose elements are row Vectors. It is reassigned
     * between data view attachments, so afterwards it holds only the most recent series.
     */
    Vector chartdata;
    /**
     * Last correlation map made by Filter or reloaded by loadCorMap. It is null until one is made
     * and set back to null when a cube is opened or averaging changes; Overlay needs it, and the
     * Corr readout appears only while it is set.
     */
    public BufferedImage bcim;
    /**
     * Rectangle corners of a region drag: the f values are image coordinates and the d values
     * display pixels, with corner 1 set on press and sorted against corner 2 on release. The x
     * values hold rows and the y values columns, following the swapped mouse axes.
     */
    public int xf1 = 0, xf2 = 0, yf1 = 0, yf2 = 0, xd1 = 0, xd2 = 0, yd1 = 0, yd2 = 0;
    /**
     * True from the first click of a polygon until the right click that finishes it; while it is
     * true, releasing the mouse does not build a rectangle.
     */
    private boolean polyGrab;
    /**
     * polyp is the region in image coordinates and polyd the same vertices in display pixels;
     * polyTgt is the region last assigned to the target mask and given to wsr. The zoom handlers
     * rebuild polyd from polyp after each change of factor.
     */
    public Polygon polyp, polyd, polyTgt;
    public Cluster tgtMsk = new Cluster();


    /**
     * Creates new form SRFrame
     */
    public SRFrame() {
        super();
        initComponents();                                           //  Must be first [Layout Generated]
        java.awt.image.BufferedImage defPix = null;
        // The icon and the default calibration file are named by relative paths, so both are
        // looked up in the working directory the program is started from.
        java.io.File f = new java.io.File("Abstrct3.GIF");
        try {
            // A missing file makes ImageIO.read throw an IOException, and a file no reader accepts
            // makes it return null; in both cases defPix stays null and the frame keeps the
            // default icon.
            defPix = javax.imageio.ImageIO.read(f);
        } catch (java.io.IOException ioe) {
            System.out.println(ioe.getMessage());
        }
        setIconImage(defPix);

        defCal = new WvlCal();                                      // Wavelength Calibration Structure
        // A missing default calibration is only reported on the console; defCal is still passed to
        // every new ImageCube in whatever state readCalFile left it.
        defCal.setWvlCalFile("DefCalLite.txt");
        if (!defCal.readCalFile("DefCalLite.txt")) {
            System.out.println("Default Wavelength Calibration File Not Found!");
        }

        // The gain panel is built by initComponents but hidden here, so its XGain and Reset
        // controls cannot be reached in the window.
        panMirrorGain.setVisible(false);
        // openCube compares xGainFileDef against this none string to decide whether to reload a
        // gain file; the dark and calibration defaults start with the same string.
        drkFileDef = "none";
        calFileDef = "none";
        xGainFileDef = "none";
        intTimeDef = 1.0f;                                          // default seconds
        // Index 4 follows the item order set in initComponents. Since the listener is already
        // attached, this selection runs cmbFilterActionPerformed, which keeps the S and P fields
        // hidden.
        cmbFilter.setSelectedIndex(4);                             // Zero Mean Differential Area
        colorFlag = 0;                                             // No Color Correction
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        {
            // Every component is created before any is configured, so the listener and layout code
            // below can refer to any field.
            filtOption = new javax.swing.ButtonGroup();
            bgIlluminant = new javax.swing.ButtonGroup();
            panImage = new javax.swing.JPanel();
            txtFileName = new javax.swing.JTextField();
            jScrollPane1 = new javax.swing.JScrollPane();
            lblImage = new javax.swing.JLabel();
            panTools = new javax.swing.JTabbedPane();
            tabImage = new javax.swing.JPanel();
            panChart = new javax.swing.JPanel();
            Chart1 = new JCChartComponent();
            panImgControls = new javax.swing.JPanel();
            butRGB = new javax.swing.JButton();
            butBMP = new javax.swing.JButton();
            butPNG = new javax.swing.JButton();
            butInvert = new javax.swing.JButton();
            butOver = new javax.swing.JButton();
            butBack = new javax.swing.JButton();
            butZoomIn = new javax.swing.JButton();
            butZoomOut = new javax.swing.JButton();
            lblXY = new javax.swing.JLabel();
            lblPixVal = new javax.swing.JLabel();
            chkRGBIR = new javax.swing.JCheckBox();
            chkRefl = new javax.swing.JCheckBox();
            chkSpecAvg = new javax.swing.JCheckBox();
            txtNoSpecAvg = new javax.swing.JTextField();
            lblXYZ = new javax.swing.JLabel();
            panImgCheck = new javax.swing.JPanel();
            chkBoxFilter = new javax.swing.JCheckBox();
            chkRadScale = new javax.swing.JCheckBox();
            panFilterControls = new javax.swing.JPanel();
            lblFilter = new javax.swing.JLabel();
            lblCorMap = new javax.swing.JLabel();
            cmbFilter = new javax.swing.JComboBox<>();
            butFilter = new javax.swing.JButton();
            radRed = new javax.swing.JRadioButton();
            radGreen = new javax.swing.JRadioButton();
            radBlue = new javax.swing.JRadioButton();
            radYellow = new javax.swing.JRadioButton();
            lblThreshold = new javax.swing.JLabel();
            txtThresh = new javax.swing.JTextField();
            lblS = new javax.swing.JLabel();
            txtS = new javax.swing.JTextField();
            lblP = new javax.swing.JLabel();
            txtP = new javax.swing.JTextField();
            scrlThresh = new javax.swing.JScrollBar();
            butReadFilter = new javax.swing.JButton();
            butWriteFilter = new javax.swing.JButton();
            butSelWvl = new javax.swing.JButton();
            cmbClusterSelect = new javax.swing.JComboBox<>();
            tabCalibrate = new javax.swing.JPanel();
            panCalControls = new javax.swing.JPanel();
            butDark = new javax.swing.JButton();
            butClrDark = new javax.swing.JButton();
            butLight = new javax.swing.JButton();
            butClrLight = new javax.swing.JButton();
            lblDarkFile = new javax.swing.JLabel();
            lblLightFile = new javax.swing.JLabel();
            butSave = new javax.swing.JButton();
            butSaveFloat = new javax.swing.JButton();
            butWvlCal = new javax.swing.JButton();
            butRadCal = new javax.swing.JButton();
            lblCalFile = new javax.swing.JLabel();
            panMirrorGain = new javax.swing.JPanel();
            butXGain = new javax.swing.JToggleButton();
            lblXGainFile = new javax.swing.JLabel();
            butXGainReset = new javax.swing.JButton();
            tabRoc = new javax.swing.JPanel();
            panAnalControls = new javax.swing.JPanel();
            lblBatchProg = new javax.swing.JLabel();
            chartROC = new JCChartComponent();
            chkTgtMask = new javax.swing.JCheckBox();
            butReadMask = new javax.swing.JButton();
            butSaveMask = new javax.swing.JButton();
            butROC = new javax.swing.JButton();
            lblIFOV = new javax.swing.JLabel();
            lblRng = new javax.swing.JLabel();
            lblWaveBand = new javax.swing.JLabel();
            txtIFOV = new javax.swing.JTextField();
            txtRng = new javax.swing.JTextField();
            txtBegWvl = new javax.swing.JTextField();
            txtEndWvl = new javax.swing.JTextField();
            lblTgtLbl = new javax.swing.JLabel();
            lblTgtInt = new javax.swing.JLabel();
            lblAreaLbl = new javax.swing.JLabel();
            lblTgtArea = new javax.swing.JLabel();
            lblAvgXYZ = new javax.swing.JLabel();
            chkNits = new javax.swing.JCheckBox();
            panDisplayControls = new javax.swing.JPanel();
            lblBand = new javax.swing.JLabel();
            cmbWvl = new javax.swing.JComboBox<>();
            lblBrightness = new javax.swing.JLabel();
            scrlBright = new javax.swing.JScrollBar();
            lblBrightValue = new javax.swing.JLabel();
            lblContrast = new javax.swing.JLabel();
            scrlContrast = new javax.swing.JScrollBar();
            lblContrastValue = new javax.swing.JLabel();
            butReset = new javax.swing.JButton();
            lblOwner = new javax.swing.JLabel();
            jMenuBar1 = new javax.swing.JMenuBar();
            fileMenu = new javax.swing.JMenu();
            mnuFileOpen = new javax.swing.JMenuItem();
            mnuFileSave = new javax.swing.JMenuItem();
            mnuFileSaveFloat = new javax.swing.JMenuItem();
            mnuBndImgFile = new javax.swing.JMenuItem();
            mnuSubCube = new javax.swing.JMenuItem();
            mnuBatch = new javax.swing.JMenuItem();
            jSeparator1 = new javax.swing.JSeparator();
            mnuQuit = new javax.swing.JMenuItem();
            imageMenu = new javax.swing.JMenu();
            mnuRGB = new javax.swing.JMenuItem();
            mnuWrite = new javax.swing.JMenu();
            mnuBMP = new javax.swing.JMenuItem();
            mnuPNG = new javax.swing.JMenuItem();
            mnuInvert = new javax.swing.JMenuItem();
            mnuOverlay = new javax.swing.JMenuItem();
            mnuBack = new javax.swing.JMenuItem();
            jSeparator3 = new javax.swing.JSeparator();
            mnuZoomIn = new javax.swing.JMenuItem();
            mnuZoomOut = new javax.swing.JMenuItem();
            jSeparator5 = new javax.swing.JPopupMenu.Separator();
            mnuCubeView = new javax.swing.JMenuItem();
            calibrateMenu = new javax.swing.JMenu();
            mnuWvlCal = new javax.swing.JMenuItem();
            mnuRadCal = new javax.swing.JMenuItem();
            DarkMenu = new javax.swing.JMenu();
            mnuGetDark = new javax.swing.JMenuItem();
            mnuClrDark = new javax.swing.JMenuItem();
            LightMenu = new javax.swing.JMenu();
            mnuGetLight = new javax.swing.JMenuItem();
            mnuClrLight = new javax.swing.JMenuItem();
            mnuSetLight = new javax.swing.JMenuItem();
            jSeparator2 = new javax.swing.JSeparator();
            mnuAvgImage = new javax.swing.JMenuItem();
            mnuNormRef = new javax.swing.JMenuItem();
            jSeparator4 = new javax.swing.JSeparator();
            mnuIlluminant = new javax.swing.JMenu();
            mradNone = new javax.swing.JRadioButtonMenuItem();
            mradA = new javax.swing.JRadioButtonMenuItem();
            mradC = new javax.swing.JRadioButtonMenuItem();
            mradD50 = new javax.swing.JRadioButtonMenuItem();
            mradD55 = new javax.swing.JRadioButtonMenuItem();
            mradD65 = new javax.swing.JRadioButtonMenuItem();
            mradD75 = new javax.swing.JRadioButtonMenuItem();
            helpMenu = new javax.swing.JMenu();
            mnuDoc = new javax.swing.JMenuItem();
            mnuAbout = new javax.swing.JMenuItem();

            // Grouping makes the four colour buttons exclusive, so exactly one of the filter
            // indexes 0 to 3 is selected at a time.
            filtOption.add(radRed);
            filtOption.add(radGreen);
            filtOption.add(radBlue);
            filtOption.add(radYellow);

            setTitle("Spectral Radiance Analysis Toolkit V3.0 - SOC710 Version");
            // Closing the window ends the whole program through exitForm, as the Quit item does.
            addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    exitForm(evt);
                }
            });

            // Content pane grid: the image panel at (0,0) with x weight 2, the tool tabs at (1,0)
            // with x weight 0.01, and the display controls strip below spanning both columns, so
            // extra width goes almost entirely to the image.
            getContentPane().setLayout(new java.awt.GridBagLayout());

            panImage.setBackground(new java.awt.Color(153, 153, 255));
            panImage.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
            panImage.setLayout(new java.awt.GridBagLayout());

            txtFileName.setText("File:");
            txtFileName.setBorder(javax.swing.BorderFactory.createEtchedBorder());
            java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.weighty = 0.01;
            panImage.add(txtFileName, gridBagConstraints1);

            lblImage.setBackground(new java.awt.Color(153, 153, 255));
            lblImage.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            lblImage.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            lblImage.setAlignmentY(0.0F);
            lblImage.setOpaque(true);
            // Every mouse gesture on the image arrives through these two adapters: press, release,
            // drag and click build regions, and movement updates the readouts and the spectrum
            // chart.
            lblImage.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    lblImageMouseClicked(evt);
                }

                public void mouseEntered(java.awt.event.MouseEvent evt) {
                    lblImageMouseEntered(evt);
                }

                public void mouseExited(java.awt.event.MouseEvent evt) {
                    lblImageMouseExited(evt);
                }

                public void mousePressed(java.awt.event.MouseEvent evt) {
                    lblImageMousePressed(evt);
                }

                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    lblImageMouseReleased(evt);
                }
            });
            lblImage.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
                public void mouseDragged(java.awt.event.MouseEvent evt) {
                    lblImageMouseDragged(evt);
                }

                public void mouseMoved(java.awt.event.MouseEvent evt) {
                    lblImageMouseMoved(evt);
                }
            });

            // The image label is the scroll pane's view, so an image zoomed past the window size
            // can be scrolled.
            jScrollPane1.setViewportView(lblImage);

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.weighty = 1.0;
            panImage.add(jScrollPane1, gridBagConstraints1);

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints1.weightx = 2.0;
            gridBagConstraints1.weighty = 1.0;
            getContentPane().add(panImage, gridBagConstraints1);

            // Each tab's shown handler moves the shared chart panel and checkbox panel into
            // itself, since they are built only once.
            tabImage.addComponentListener(new java.awt.event.ComponentAdapter() {
                public void componentShown(java.awt.event.ComponentEvent evt) {
                    tabImageComponentShown(evt);
                }
            });

            tabImage.setLayout(new java.awt.GridBagLayout());

            panChart.setBackground(new java.awt.Color(255, 255, 255));
            panChart.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
            panChart.setLayout(new java.awt.GridBagLayout());

            // Chart1 shows the spectrum under the mouse, with the active filter's spectrum as a
            // second view once that filter is set.
            Chart1.setAllowUserChanges(true);
            Chart1.setAxisBoundingBox(true);
            Chart1.setX1AxisGridIsShowing(true);
            Chart1.setY1AxisGridIsShowing(true);
            Chart1.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
            gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints11.weightx = 1.0;
            gridBagConstraints11.weighty = 1.0;
            panChart.add(Chart1, gridBagConstraints11);

            java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
            gridBagConstraints21.gridx = 0;
            gridBagConstraints21.gridy = 0;
            gridBagConstraints21.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints21.weightx = 1.0;
            gridBagConstraints21.weighty = 1.0;
            tabImage.add(panChart, gridBagConstraints21);

            panImgControls.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Image Controls", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));
            panImgControls.setLayout(new java.awt.GridBagLayout());

            butRGB.setText("RGB");
            butRGB.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butRGBMouseClicked(evt);
                }
            });

            java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(butRGB, gridBagConstraints2);

            butRGB.getAccessibleContext().setAccessibleDescription("");
            butBMP.setText("BMP");
            butBMP.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butBMPMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(butBMP, gridBagConstraints2);

            butPNG.setText("PNG");
            butPNG.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butPNGMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(butPNG, gridBagConstraints2);

            butInvert.setText("Invert");
            butInvert.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butInvertMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(butInvert, gridBagConstraints2);

            butOver.setText("Overlay");
            butOver.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butOverMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(butOver, gridBagConstraints2);

            butBack.setText("Back");
            butBack.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butBackMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(butBack, gridBagConstraints2);

            butZoomIn.setText("Zoom+");
            butZoomIn.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butZoomInMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(butZoomIn, gridBagConstraints2);

            butZoomOut.setText("Zoom-");
            butZoomOut.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butZoomOutMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 2;
            panImgControls.add(butZoomOut, gridBagConstraints2);

            lblXY.setText("X=  ,Y=");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(lblXY, gridBagConstraints2);

            lblPixVal.setText("PixVal=");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(lblPixVal, gridBagConstraints2);

            chkRGBIR.setText("RGB IR");
            chkRGBIR.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    chkRGBIRActionPerformed(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 3;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(chkRGBIR, gridBagConstraints2);

            chkRefl.setText("Refl");
            chkRefl.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    chkReflActionPerformed(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 3;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(chkRefl, gridBagConstraints2);

            chkSpecAvg.setText("Spectral Average");
            chkSpecAvg.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    chkSpecAvgActionPerformed(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(chkSpecAvg, gridBagConstraints2);

            // Default count of bands to average; chkSpecAvgActionPerformed reads it and raises
            // anything below 2 to 2.
            txtNoSpecAvg.setText("4");
            txtNoSpecAvg.setBorder(javax.swing.BorderFactory.createEtchedBorder());
            // Both losing focus and pressing Enter re-run chkSpecAvgActionPerformed, which
            // rebuilds the filters and the band list.
            txtNoSpecAvg.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusLost(java.awt.event.FocusEvent evt) {
                    txtNoSpecAvgFocusLost(evt);
                }
            });
            txtNoSpecAvg.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent evt) {
                    txtNoSpecAvgKeyPressed(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 3;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.ipadx = 10;
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(txtNoSpecAvg, gridBagConstraints2);

            lblXYZ.setText("XYZ= ");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.gridwidth = 2;
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panImgControls.add(lblXYZ, gridBagConstraints2);

            gridBagConstraints21 = new java.awt.GridBagConstraints();
            gridBagConstraints21.gridx = 0;
            gridBagConstraints21.gridy = 2;
            gridBagConstraints21.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints21.weightx = 1.0;
            gridBagConstraints21.weighty = 0.1;
            tabImage.add(panImgControls, gridBagConstraints21);

            panImgCheck.setLayout(new java.awt.GridLayout(1, 0));

            chkBoxFilter.setLabel("Select Region");
            chkBoxFilter.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    chkBoxFilterActionPerformed(evt);
                }
            });

            panImgCheck.add(chkBoxFilter);

            chkRadScale.setLabel("mW/cm2-sr-nm");
            chkRadScale.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    chkRadScaleActionPerformed(evt);
                }
            });

            panImgCheck.add(chkRadScale);

            gridBagConstraints21 = new java.awt.GridBagConstraints();
            gridBagConstraints21.gridx = 0;
            gridBagConstraints21.gridy = 1;
            gridBagConstraints21.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints21.weightx = 1.0;
            gridBagConstraints21.weighty = 0.01;
            tabImage.add(panImgCheck, gridBagConstraints21);

            panFilterControls.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Filter Controls", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));
            panFilterControls.setLayout(new java.awt.GridBagLayout());

            lblFilter.setText("XF=  ,YF=");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.gridwidth = 2;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(lblFilter, gridBagConstraints2);

            lblCorMap.setText("CorVal= ");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.gridwidth = 2;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(lblCorMap, gridBagConstraints2);

            // Item order is the method index passed to corImage as filtNo, from 0 Mahalanobis to 5
            // Spectral Ratio. butFilterMouseClicked tests index 0 and cmbFilterActionPerformed
            // index 5, and the constructor selects index 4, so reordering the items must change
            // those too.
            cmbFilter.addItem("Mahalanobis");
            cmbFilter.addItem("Spectral Angle");
            cmbFilter.addItem("Zero Mean Spectral Angle");
            cmbFilter.addItem("Differential Area");
            cmbFilter.addItem("Zero Mean Differential Area");
            cmbFilter.addItem("Spectral Ratio");

            // S and P apply to Spectral Ratio only; cmbFilterActionPerformed shows them when index
            // 5 is chosen.
            lblS.setVisible(false);
            lblP.setVisible(false);
            txtS.setVisible(false);
            txtP.setVisible(false);

            cmbFilter.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    cmbFilterActionPerformed(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.gridwidth = 2;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(cmbFilter, gridBagConstraints2);

            butFilter.setText("Filter");
            butFilter.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butFilterMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(butFilter, gridBagConstraints2);

            radRed.setSelected(true);
            radRed.setText("Red");
            radRed.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    radRedActionPerformed(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(radRed, gridBagConstraints2);

            radGreen.setText("Green");
            radGreen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    radGreenActionPerformed(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(radGreen, gridBagConstraints2);

            radBlue.setText("Blue");
            radBlue.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    radBlueActionPerformed(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(radBlue, gridBagConstraints2);

            radYellow.setText("Yellow");
            radYellow.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    radYellowActionPerformed(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 3;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(radYellow, gridBagConstraints2);

            lblThreshold.setText("Threshold");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 3;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(lblThreshold, gridBagConstraints2);

            // Matches the scroll bar's start value of 7500 on its 0 to 10000 scale.
            txtThresh.setText("0.7500");
            txtThresh.setBorder(javax.swing.BorderFactory.createEtchedBorder());
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 3;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(txtThresh, gridBagConstraints2);

            lblS.setText("S");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(lblS, gridBagConstraints2);

            // Defaults for the two parameters passed to corImage; both fields are parsed on every
            // Filter click.
            txtS.setText("1.5");
            txtS.setBorder(javax.swing.BorderFactory.createEtchedBorder());
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.ipadx = 10;
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(txtS, gridBagConstraints2);

            lblP.setText("P");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(lblP, gridBagConstraints2);

            txtP.setText("2.0");
            txtP.setBorder(javax.swing.BorderFactory.createEtchedBorder());
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 3;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.ipadx = 10;
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(txtP, gridBagConstraints2);

            // The bar value divided by 10000 gives the threshold, so 7500 gives 0.75. A visible
            // amount of 0 lets the value reach the maximum of 10000, since a JScrollBar stops at
            // maximum minus visible amount.
            scrlThresh.setBlockIncrement(100);
            scrlThresh.setMaximum(10000);
            scrlThresh.setOrientation(javax.swing.JScrollBar.HORIZONTAL);
            scrlThresh.setValue(7500);
            scrlThresh.setVisibleAmount(0);
            scrlThresh.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
                public void adjustmentValueChanged(java.awt.event.AdjustmentEvent evt) {
                    scrlThreshAdjustmentValueChanged(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 3;
            gridBagConstraints2.gridwidth = 2;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(scrlThresh, gridBagConstraints2);

            butReadFilter.setText("Read");
            butReadFilter.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butReadFilterMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 4;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(butReadFilter, gridBagConstraints2);

            butWriteFilter.setText("Write");
            butWriteFilter.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butWriteFilterMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 4;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(butWriteFilter, gridBagConstraints2);

            butSelWvl.setText("Sel Wvl");
            butSelWvl.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butSelWvlMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 4;
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(butSelWvl, gridBagConstraints2);

            // Index 1 turns clustering on with algorithm 1 in butFilterMouseClicked; index 0
            // leaves clustering off.
            cmbClusterSelect.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"No Cluster", "Cluster"}));
            cmbClusterSelect.setToolTipText("Select Cluster Algorithm");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 3;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panFilterControls.add(cmbClusterSelect, gridBagConstraints2);

            gridBagConstraints21 = new java.awt.GridBagConstraints();
            gridBagConstraints21.gridx = 0;
            gridBagConstraints21.gridy = 3;
            gridBagConstraints21.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints21.weightx = 1.0;
            gridBagConstraints21.weighty = 0.1;
            tabImage.add(panFilterControls, gridBagConstraints21);

            // Tab order is Image, Calibrate, SRA; each tab's shown handler takes the chart and
            // checkbox panels when it is selected.
            panTools.addTab("Image", tabImage);

            tabCalibrate.addComponentListener(new java.awt.event.ComponentAdapter() {
                public void componentShown(java.awt.event.ComponentEvent evt) {
                    tabCalibrateComponentShown(evt);
                }
            });

            tabCalibrate.setLayout(new java.awt.GridBagLayout());

            panCalControls.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Calibration Controls", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));
            panCalControls.setLayout(new java.awt.GridBagLayout());

            butDark.setText("Set Dark");
            butDark.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            butDark.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butDarkMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panCalControls.add(butDark, gridBagConstraints2);

            butClrDark.setText("Clear Dark");
            butClrDark.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            butClrDark.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butClrDarkMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panCalControls.add(butClrDark, gridBagConstraints2);

            butLight.setText("Set Light");
            butLight.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            butLight.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butLightMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panCalControls.add(butLight, gridBagConstraints2);

            butClrLight.setText("Clear Light");
            butClrLight.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            butClrLight.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butClrLightMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 3;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panCalControls.add(butClrLight, gridBagConstraints2);

            lblDarkFile.setText("Dark: None");
            lblDarkFile.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.gridwidth = 4;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panCalControls.add(lblDarkFile, gridBagConstraints2);

            lblLightFile.setText("Light: None");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.gridwidth = 4;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panCalControls.add(lblLightFile, gridBagConstraints2);

            butSave.setText("Save");
            butSave.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butSaveMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 3;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panCalControls.add(butSave, gridBagConstraints2);

            butSaveFloat.setText("Save Float");
            butSaveFloat.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butSaveFloatMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 3;
            gridBagConstraints2.gridy = 3;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panCalControls.add(butSaveFloat, gridBagConstraints2);

            butWvlCal.setText("Wvl Cal");
            butWvlCal.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butWvlCalMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 3;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panCalControls.add(butWvlCal, gridBagConstraints2);

            butRadCal.setText("Rad Cal");
            butRadCal.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butRadCalMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 3;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panCalControls.add(butRadCal, gridBagConstraints2);

            lblCalFile.setText("Cal: None");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.gridwidth = 4;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panCalControls.add(lblCalFile, gridBagConstraints2);

            // The gain panel sits in row 5 of the calibration controls; the constructor hides it
            // after layout.
            panMirrorGain.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Mirror Gain", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));
            panMirrorGain.setLayout(new java.awt.GridBagLayout());

            butXGain.setText("XGain");
            butXGain.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butXGainMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panMirrorGain.add(butXGain, gridBagConstraints2);

            lblXGainFile.setBackground(new java.awt.Color(255, 255, 255));
            lblXGainFile.setText("None");
            lblXGainFile.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
            lblXGainFile.setOpaque(true);
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panMirrorGain.add(lblXGainFile, gridBagConstraints2);

            butXGainReset.setText("Reset");
            butXGainReset.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butXGainResetMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panMirrorGain.add(butXGainReset, gridBagConstraints2);

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 5;
            // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the panel
            // takes the rest of its row and column.
            gridBagConstraints2.gridwidth = 0;
            gridBagConstraints2.gridheight = 0;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panCalControls.add(panMirrorGain, gridBagConstraints2);

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.4;
            tabCalibrate.add(panCalControls, gridBagConstraints2);

            panTools.addTab("Calibrate", tabCalibrate);

            tabRoc.addComponentListener(new java.awt.event.ComponentAdapter() {
                public void componentShown(java.awt.event.ComponentEvent evt) {
                    tabRocComponentShown(evt);
                }
            });

            tabRoc.setLayout(new java.awt.GridBagLayout());

            panAnalControls.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Analysis Controls", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));
            panAnalControls.setLayout(new java.awt.GridBagLayout());

            lblBatchProg.setFont(new java.awt.Font("Tahoma", 1, 10));
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.gridwidth = 4;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(lblBatchProg, gridBagConstraints2);

            // chartROC shows the target's spectral intensity after Calc sets chartdata and
            // attaches view 0.
            chartROC.setAllowUserChanges(true);
            chartROC.setAxisBoundingBox(true);
            chartROC.setBackground(new java.awt.Color(255, 255, 255));
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 8;
            gridBagConstraints2.gridwidth = 6;
            gridBagConstraints2.gridheight = 2;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            panAnalControls.add(chartROC, gridBagConstraints2);

            chkTgtMask.setFont(new java.awt.Font("Tahoma", 1, 10));
            chkTgtMask.setText("Tgt Mask");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 10;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(chkTgtMask, gridBagConstraints2);

            butReadMask.setFont(new java.awt.Font("Tahoma", 1, 10));
            butReadMask.setText("Read");
            butReadMask.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butReadMaskMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 10;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(butReadMask, gridBagConstraints2);

            butSaveMask.setFont(new java.awt.Font("Tahoma", 1, 10));
            butSaveMask.setText("Save");
            butSaveMask.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butSaveMaskMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 10;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(butSaveMask, gridBagConstraints2);

            butROC.setFont(new java.awt.Font("Tahoma", 1, 10));
            butROC.setText("Calc");
            butROC.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butROCMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 3;
            gridBagConstraints2.gridy = 10;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(butROC, gridBagConstraints2);

            lblIFOV.setText("IFOV (mr)");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(lblIFOV, gridBagConstraints2);

            lblRng.setText("Range (m)");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(lblRng, gridBagConstraints2);

            lblWaveBand.setText("WaveBand (nm)");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.gridwidth = 2;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(lblWaveBand, gridBagConstraints2);

            // The values are parsed with new Double, which ignores leading and trailing
            // whitespace, so the padded defaults read as plain numbers.
            txtIFOV.setText(" 0.2507 ");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 5;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(txtIFOV, gridBagConstraints2);

            txtRng.setText("   4.0  ");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 5;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(txtRng, gridBagConstraints2);

            // Wave band defaults only; openCube replaces them with the first and last wavelengths
            // of the loaded cube.
            txtBegWvl.setText(" 400 ");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 5;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(txtBegWvl, gridBagConstraints2);

            txtEndWvl.setText(" 900 ");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 3;
            gridBagConstraints2.gridy = 5;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(txtEndWvl, gridBagConstraints2);

            lblTgtLbl.setText("Tgt Int (w/sr)");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 6;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(lblTgtLbl, gridBagConstraints2);

            lblTgtInt.setBackground(new java.awt.Color(255, 255, 255));
            lblTgtInt.setText("              ");
            lblTgtInt.setBorder(javax.swing.BorderFactory.createEtchedBorder());
            lblTgtInt.setOpaque(true);
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 6;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(lblTgtInt, gridBagConstraints2);

            lblAreaLbl.setText("Tgt Area (cm2)");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 6;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(lblAreaLbl, gridBagConstraints2);

            lblTgtArea.setBackground(new java.awt.Color(255, 255, 255));
            lblTgtArea.setText("              ");
            lblTgtArea.setBorder(javax.swing.BorderFactory.createEtchedBorder());
            lblTgtArea.setOpaque(true);
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 3;
            gridBagConstraints2.gridy = 6;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(lblTgtArea, gridBagConstraints2);

            lblAvgXYZ.setText("XYZ= ");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 3;
            gridBagConstraints2.gridwidth = 3;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(lblAvgXYZ, gridBagConstraints2);

            // The Nits box is handled on mouse click; its handler only changes the unit label
            // beside the target intensity.
            chkNits.setText("Nits");
            chkNits.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    chkNitsMouseClicked(evt);
                }
            });

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 5;
            gridBagConstraints2.gridy = 6;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.1;
            panAnalControls.add(chkNits, gridBagConstraints2);

            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 0.4;
            tabRoc.add(panAnalControls, gridBagConstraints2);

            panTools.addTab("SRA", tabRoc);

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints1.weightx = 0.01;
            gridBagConstraints1.weighty = 1.0;
            getContentPane().add(panTools, gridBagConstraints1);

        }
        {
            // The strip below both columns holds band choice, brightness, contrast and their value
            // labels in one row.
            panDisplayControls.setBackground(new java.awt.Color(255, 204, 204));
            panDisplayControls.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
            panDisplayControls.setLayout(new java.awt.GridBagLayout());

        }
        {
            lblBand.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            lblBand.setText("Band");
            GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
            gridBagConstraints15.gridx = 0;
            gridBagConstraints15.gridy = 0;
            gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints15.weightx = 1.0;
            gridBagConstraints15.weighty = 0.5;
            panDisplayControls.add(lblBand, gridBagConstraints15);

        }

        {
            // Every selection change, including those fired while the list is cleared and
            // refilled, redraws the band through cmbWvlActionPerformed.
            cmbWvl.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    cmbWvlActionPerformed(evt);
                }
            });

            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            gridBagConstraints14.gridx = 1;
            gridBagConstraints14.gridy = 0;
            gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints14.weightx = 1.0;
            gridBagConstraints14.weighty = 0.5;
            panDisplayControls.add(cmbWvl, gridBagConstraints14);

        }
        {
            lblBrightness.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            lblBrightness.setText("Brightness");
            GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
            gridBagConstraints16.gridx = 2;
            gridBagConstraints16.gridy = 0;
            gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints16.weightx = 1.0;
            gridBagConstraints16.weighty = 0.5;
            panDisplayControls.add(lblBrightness, gridBagConstraints16);

        }
        {
            // Brightness and contrast run from 0 to 255 and start at 128, where both derived
            // factors are (256 - 128) / 128 = 1.0.
            scrlBright.setMaximum(255);
            scrlBright.setOrientation(javax.swing.JScrollBar.HORIZONTAL);
            scrlBright.setValue(128);
            scrlBright.setVisibleAmount(0);
            scrlBright.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
                public void adjustmentValueChanged(java.awt.event.AdjustmentEvent evt) {
                    scrlBrightAdjustmentValueChanged(evt);
                }
            });

            GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
            gridBagConstraints17.gridx = 3;
            gridBagConstraints17.gridy = 0;
            gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints17.weightx = 1.0;
            gridBagConstraints17.weighty = 0.5;
            panDisplayControls.add(scrlBright, gridBagConstraints17);

        }
        {
            lblBrightValue.setBackground(new java.awt.Color(255, 255, 255));
            lblBrightValue.setText("128");
            lblBrightValue.setBorder(javax.swing.BorderFactory.createEtchedBorder());
            lblBrightValue.setOpaque(true);
            GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
            gridBagConstraints18.gridx = 4;
            gridBagConstraints18.gridy = 0;
            gridBagConstraints18.ipadx = 10;
            gridBagConstraints18.weightx = 1.0;
            gridBagConstraints18.weighty = 0.5;
            panDisplayControls.add(lblBrightValue, gridBagConstraints18);

        }
        {
            lblContrast.setText("Contrast");
            GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
            gridBagConstraints19.gridx = 5;
            gridBagConstraints19.gridy = 0;
            gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints19.weightx = 1.0;
            gridBagConstraints19.weighty = 0.5;
            panDisplayControls.add(lblContrast, gridBagConstraints19);

        }
        {
            scrlContrast.setMaximum(255);
            scrlContrast.setOrientation(javax.swing.JScrollBar.HORIZONTAL);
            scrlContrast.setValue(128);
            scrlContrast.setVisibleAmount(0);
            scrlContrast.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
                public void adjustmentValueChanged(java.awt.event.AdjustmentEvent evt) {
                    scrlContrastAdjustmentValueChanged(evt);
                }
            });

            GridBagConstraints gridBagConstraints110 = new GridBagConstraints();
            gridBagConstraints110.gridx = 6;
            gridBagConstraints110.gridy = 0;
            gridBagConstraints110.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints110.weightx = 1.0;
            gridBagConstraints110.weighty = 0.5;
            panDisplayControls.add(scrlContrast, gridBagConstraints110);

        }
        {
            lblContrastValue.setBackground(new java.awt.Color(255, 255, 255));
            lblContrastValue.setText("128");
            lblContrastValue.setBorder(javax.swing.BorderFactory.createEtchedBorder());
            lblContrastValue.setOpaque(true);
            GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
            gridBagConstraints111.gridx = 7;
            gridBagConstraints111.gridy = 0;
            gridBagConstraints111.ipadx = 10;
            gridBagConstraints111.weightx = 1.0;
            gridBagConstraints111.weighty = 0.5;
            panDisplayControls.add(lblContrastValue, gridBagConstraints111);

        }
        {
            // Reset puts both bars back to 128; each change fires that bar's adjustment handler,
            // which redraws the image.
            butReset.setLabel("Reset");
            butReset.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    butResetMouseClicked(evt);
                }
            });

            GridBagConstraints gridBagConstraints120 = new GridBagConstraints();
            gridBagConstraints120.gridx = 8;
            gridBagConstraints120.gridy = 0;
            gridBagConstraints120.weightx = 1.0;
            gridBagConstraints120.weighty = 0.5;
            panDisplayControls.add(butReset, gridBagConstraints120);

        }
        {
            lblOwner.setFont(new java.awt.Font("Sui Generis", 1, 18));
            lblOwner.setForeground(new java.awt.Color(255, 0, 51));
            lblOwner.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            lblOwner.setText("Acme Spectral Labs");
            GridBagConstraints gridBagConstraints121 = new GridBagConstraints();
            gridBagConstraints121.gridx = 9;
            gridBagConstraints121.gridy = 0;
            gridBagConstraints121.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints121.weightx = 1.0;
            gridBagConstraints121.weighty = 0.5;
            panDisplayControls.add(lblOwner, gridBagConstraints121);

        }
        {
            GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 0.05;
            getContentPane().add(panDisplayControls, gridBagConstraints);

        }

        // Menu items and tool buttons share handlers: one calls the other with a null event, which
        // the handlers do not read.
        fileMenu.setText("File");
        mnuFileOpen.setText("Open");
        mnuFileOpen.setToolTipText("Open SOC710 Image Cube File");
        mnuFileOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuFileOpenActionPerformed(evt);
            }
        });

        fileMenu.add(mnuFileOpen);

        mnuFileSave.setText("Save");
        mnuFileSave.setToolTipText("Save SOC710 Image Cube File with Calibration Data");
        mnuFileSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuFileSaveActionPerformed(evt);
            }
        });

        fileMenu.add(mnuFileSave);

        mnuFileSaveFloat.setText("Save Float");
        mnuFileSaveFloat.setToolTipText("Save Calibrated Image Cube as Floats (4 Bytes) ");
        mnuFileSaveFloat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuFileSaveFloatActionPerformed(evt);
            }
        });

        fileMenu.add(mnuFileSaveFloat);

        mnuBndImgFile.setText("Save Band Image");
        mnuBndImgFile.setToolTipText("Save Currently Selected Band Image as 2D ASCII Array");
        mnuBndImgFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuBndImgFileActionPerformed(evt);
            }
        });

        fileMenu.add(mnuBndImgFile);

        mnuSubCube.setText("Define Float Sub Cube");
        mnuSubCube.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSubCubeActionPerformed(evt);
            }
        });

        fileMenu.add(mnuSubCube);

        mnuBatch.setText("Batch");
        mnuBatch.setToolTipText("Process the Image Cubes of a Batch File");
        mnuBatch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuBatchActionPerformed(evt);
            }
        });

        fileMenu.add(mnuBatch);

        fileMenu.add(jSeparator1);

        mnuQuit.setText("Quit");
        mnuQuit.setToolTipText("Exit Program");
        mnuQuit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuQuitActionPerformed(evt);
            }
        });

        fileMenu.add(mnuQuit);

        jMenuBar1.add(fileMenu);

        imageMenu.setLabel("Image");
        mnuRGB.setLabel("RGB");
        mnuRGB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuRGBActionPerformed(evt);
            }
        });

        imageMenu.add(mnuRGB);

        mnuWrite.setText("Write");
        mnuBMP.setText("BMP");
        mnuBMP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuBMPActionPerformed(evt);
            }
        });

        mnuWrite.add(mnuBMP);

        mnuPNG.setText("PNG");
        mnuPNG.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuPNGActionPerformed(evt);
            }
        });

        mnuWrite.add(mnuPNG);

        imageMenu.add(mnuWrite);

        mnuInvert.setText("Invert");
        mnuInvert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuInvertActionPerformed(evt);
            }
        });

        imageMenu.add(mnuInvert);

        mnuOverlay.setText("Overlay");
        mnuOverlay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuOverlayActionPerformed(evt);
            }
        });

        imageMenu.add(mnuOverlay);

        mnuBack.setText("Back");
        mnuBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuBackActionPerformed(evt);
            }
        });

        imageMenu.add(mnuBack);

        imageMenu.add(jSeparator3);

        mnuZoomIn.setText("Zoom In");
        mnuZoomIn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuZoomInActionPerformed(evt);
            }
        });

        imageMenu.add(mnuZoomIn);

        mnuZoomOut.setText("Zoom Out");
        mnuZoomOut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuZoomOutActionPerformed(evt);
            }
        });

        imageMenu.add(mnuZoomOut);

        imageMenu.add(jSeparator5);

        mnuCubeView.setText("CubeView");
        mnuCubeView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCubeViewActionPerformed(evt);
            }
        });

        imageMenu.add(mnuCubeView);

        jMenuBar1.add(imageMenu);

        calibrateMenu.setText("Calibrate");
        mnuWvlCal.setText("Wavelength Cal");
        mnuWvlCal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuWvlCalActionPerformed(evt);
            }
        });

        calibrateMenu.add(mnuWvlCal);

        mnuRadCal.setText("Radiometric Cal");
        mnuRadCal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuRadCalActionPerformed(evt);
            }
        });

        calibrateMenu.add(mnuRadCal);

        DarkMenu.setText("Dark");
        mnuGetDark.setText("Get Dark");
        mnuGetDark.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuGetDarkActionPerformed(evt);
            }
        });

        DarkMenu.add(mnuGetDark);

        mnuClrDark.setText("Clear Dark");
        mnuClrDark.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuClrDarkActionPerformed(evt);
            }
        });

        DarkMenu.add(mnuClrDark);

        calibrateMenu.add(DarkMenu);

        LightMenu.setText("Reflectance Cal");
        mnuGetLight.setText("Get Light");
        mnuGetLight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuGetLightActionPerformed(evt);
            }
        });

        LightMenu.add(mnuGetLight);

        mnuClrLight.setText("Clear Light");
        mnuClrLight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuClrLightActionPerformed(evt);
            }
        });

        LightMenu.add(mnuClrLight);

        mnuSetLight.setText("Set Light");
        mnuSetLight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSetLightActionPerformed(evt);
            }
        });

        LightMenu.add(mnuSetLight);

        calibrateMenu.add(LightMenu);

        calibrateMenu.add(jSeparator2);

        mnuAvgImage.setText("Avg Image");
        mnuAvgImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuAvgImageActionPerformed(evt);
            }
        });

        calibrateMenu.add(mnuAvgImage);

        mnuNormRef.setText("Norm Reflectance");
        mnuNormRef.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuNormRefActionPerformed(evt);
            }
        });

        calibrateMenu.add(mnuNormRef);

        calibrateMenu.add(jSeparator4);

        mnuIlluminant.setText("Illuminant");
        // The group keeps a single illuminant selected; None starts selected to match colorFlag 0.
        bgIlluminant.add(mradNone);
        mradNone.setSelected(true);
        mradNone.setText("None");
        mradNone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mradNoneActionPerformed(evt);
            }
        });

        mnuIlluminant.add(mradNone);

        bgIlluminant.add(mradA);
        mradA.setText("A Incandescent");
        mradA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mradAActionPerformed(evt);
            }
        });

        mnuIlluminant.add(mradA);

        bgIlluminant.add(mradC);
        mradC.setText("C North Sky Daylight (old)");
        mradC.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mradCActionPerformed(evt);
            }
        });

        mnuIlluminant.add(mradC);

        bgIlluminant.add(mradD50);
        mradD50.setText("D50 Horizon Light");
        mradD50.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mradD50ActionPerformed(evt);
            }
        });

        mnuIlluminant.add(mradD50);

        bgIlluminant.add(mradD55);
        mradD55.setText("D55 Mid-Morning & Mid-Afternoon");
        mradD55.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mradD55ActionPerformed(evt);
            }
        });

        mnuIlluminant.add(mradD55);

        bgIlluminant.add(mradD65);
        mradD65.setText("D65 Daylight Noon");
        mradD65.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mradD65ActionPerformed(evt);
            }
        });

        mnuIlluminant.add(mradD65);

        bgIlluminant.add(mradD75);
        mradD75.setText("D75 North Sky Daylight");
        mradD75.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mradD75ActionPerformed(evt);
            }
        });

        mnuIlluminant.add(mradD75);

        calibrateMenu.add(mnuIlluminant);

        jMenuBar1.add(calibrateMenu);

        helpMenu.setText("Help");
        mnuDoc.setText("User's Guide");
        mnuDoc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuDocActionPerformed(evt);
            }
        });

        helpMenu.add(mnuDoc);

        mnuAbout.setText("About");
        mnuAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuAboutActionPerformed(evt);
            }
        });

        helpMenu.add(mnuAbout);

        jMenuBar1.add(helpMenu);

        setJMenuBar(jMenuBar1);

        // Centres a 1260 by 640 window: on a 1920 by 1080 screen the origin is (330, 220), while a
        // smaller screen gives negative offsets.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 1260) / 2, (screenSize.height - 640) / 2, 1260, 640);
    }//GEN-END:initComponents

    /**
     * Only acts with a cube loaded. It clears the cube's extra gain and the remembered file, so
     * the next cube opened gets no gain either.
     */
    private void butXGainResetMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butXGainResetMouseClicked
    {//GEN-HEADEREND:event_butXGainResetMouseClicked
        if (hsFileName == null) {
            return;
        }
        imc.resetXGain();
        xGainFileDef = "none";
        lblXGainFile.setText(xGainFileDef);
    }//GEN-LAST:event_butXGainResetMouseClicked

    /**
     * Public route to the private Calc handler; the event is passed through and not read.
     */
    public void calcRadIntensity(MouseEvent evt) {
        butROCMouseClicked(evt);
    }

    /**
     * Compute total target intensity
     */
    private void butROCMouseClicked(MouseEvent evt) {
        // Both a loaded cube and a target polygon that wsr already holds are needed; otherwise the
        // click does nothing.
        if (hsFileName == null) {
            return;
        }
        if (polyTgt == null || wsr.tgt == null) {
            return;
        }
        double begWvl = 0.0, endWvl = 0.0;
        double pixFOV = 0.0;
        double tgtRng = 0.0;

        // Each field is parsed in turn, and the first bad one shows Bad #! and stops the run.
        // Values parsed before it have already gone to wsr, so a bad IFOV still leaves the new
        // band set.
        try {
            Double val = new Double(txtBegWvl.getText());
            begWvl = val.doubleValue();
        } catch (NumberFormatException enf) {
            txtBegWvl.setText("Bad #!");
            return;
        }
        try {
            Double val = new Double(txtEndWvl.getText());
            endWvl = val.doubleValue();
        } catch (NumberFormatException enf) {
            txtEndWvl.setText("Bad #!");
            return;
        }
        wsr.setBand(begWvl , endWvl);

        try {
            Double val = new Double(txtIFOV.getText());
            pixFOV = val.doubleValue();
        } catch (NumberFormatException enf) {
            txtIFOV.setText("Bad #!");
            return;
        }
        wsr.setPixIFOV(pixFOV);

        try {
            Double val = new Double(txtRng.getText());
            tgtRng = val.doubleValue();
        } catch (NumberFormatException enf) {
            txtRng.setText("Bad #!");
            return;
        }
        wsr.setTgtRange(tgtRng);

        // The illuminant flag is read from the current menu choice on every run.
        wsr.setCIEFlag(colorFlag);

        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The Nits box's state goes to getIntensity; the unit label beside the result is switched
        // separately by chkNitsMouseClicked.
        double inten = wsr.getIntensity(chkNits.isSelected());
        // update Tgt Label
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Two decimals with no grouping, so 1234.5 shows as 1234.50; the decimal sign follows the
        // default locale.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        lblTgtInt.setText(nf.format(inten));
        lblTgtArea.setText(nf.format(wsr.areaTgt));
        // Average CIE XYZ over the target, shown below to three decimals.
        xyz = wsr.getAvgCIE();
        nf.setMaximumFractionDigits(3);
        nf.setMinimumFractionDigits(3);
        lblAvgXYZ.setText("XYZ= "+nf.format(xyz[0])+" / "+nf.format(xyz[1])+" / "+nf.format(xyz[2]));
        // chartdata becomes the target's spectral intensity before view 0 is attached to this
        // frame.
        chartdata = wsr.spcIntensity;
        // With any data present, view 1 is removed before view 0 is attached again.
        if (chartROC.getNumData() > 0) {
            chartROC.removeDataView(1);
        }
        chartROC.addDataView(0).setDataSource(this);
        ChartDataView cV = chartROC.getDataView(0);
        cV.getSeries(0).getStyle().setLineColor(Color.black);
        cV.getSeries(0).getStyle().getLineStyle().setPattern(1);
        cV.getSeries(0).getStyle().getSymbolStyle().setShape(0);
        cV.getSeries(0).getStyle().getSymbolStyle().setColor(Color.black);
        cV.getSeries(0).setIsShowingInLegend(true);
        // The X axis is limited to the band the user entered.
        cV.getXAxis().setMin(begWvl);
        cV.getXAxis().setMax(endWvl);
    }

    /**
     * Writes the target polygon next to the cube as the cube's name plus _Mask.txt, so scene.cube
     * gives scene_Mask.txt.
     */
    private void butSaveMaskMouseClicked(MouseEvent evt) {
        if (polyTgt == null) {
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // With no dot in the name, the whole name is used as the base.
        int len = hsFileName.lastIndexOf(".");
        if (len < 0) {
            len = hsFileName.length();
        }
        String outFile = hsPathName + hsFileName.substring(0, len) + "_Mask.txt";

        // A target drawn before wsr held one is handed over first, so the writer has a polygon to
        // save.
        if (wsr.tgt == null) {
            wsr.setTgt(polyTgt);
        }
        if (!wsr.writeTgtMask(outFile)) {
            System.out.println("Error saving target mask!");
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void butReadMaskMouseClicked(MouseEvent evt) {
        if (hsFileName == null) {
            return;
        }
        // The dialog starts in the cube's directory; cancelling it returns with nothing changed.
        FileDialog spcF = new FileDialog(this, "Read Target Mask File", FileDialog.LOAD);
        spcF.setDirectory(hsPathName);
        spcF.setVisible(true);
        String file_name = spcF.getFile();
        if (spcF.getFile() == null) {
            spcF.dispose();
            return;
        }
        String path_name = spcF.getDirectory();
        String file_string = path_name + file_name;
        spcF.dispose();
        System.out.println("Target Mask read from: " + file_string);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (!wsr.readTgtMask(file_string)) {
            System.out.println("Error reading target mask file!");
            txtFileName.setText("Error reading target mask file!");
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        // The loaded polygon becomes both the region being shown and the target, and polyd is
        // rebuilt at the current zoom: vertex (30, 40) at factor 2 becomes (60, 80).
        polyp = polyTgt = wsr.tgt;
        int xd[] = new int[polyp.npoints];
        int yd[] = new int[polyp.npoints];
        for (int p = 0; p < polyp.npoints; p++) {
            xd[p] = (int) (polyp.xpoints[p] * zoomFac);
            yd[p] = (int) (polyp.ypoints[p] * zoomFac);
        }
        polyd = new Polygon(xd, yd, polyp.npoints);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void mnuZoomOutActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuZoomOutActionPerformed
    {//GEN-HEADEREND:event_mnuZoomOutActionPerformed
        // The menu item reuses the button handler, passing a null event that handler does not
        // read.
        butZoomOutMouseClicked((MouseEvent) null);
    }//GEN-LAST:event_mnuZoomOutActionPerformed

    private void mnuZoomInActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuZoomInActionPerformed
    {//GEN-HEADEREND:event_mnuZoomInActionPerformed
        butZoomInMouseClicked((MouseEvent) null);
    }//GEN-LAST:event_mnuZoomInActionPerformed

    private void mnuBackActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuBackActionPerformed
    {//GEN-HEADEREND:event_mnuBackActionPerformed
        butBackMouseClicked((MouseEvent) null);
    }//GEN-LAST:event_mnuBackActionPerformed

    private void mnuOverlayActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuOverlayActionPerformed
    {//GEN-HEADEREND:event_mnuOverlayActionPerformed
        butOverMouseClicked((MouseEvent) null);
    }//GEN-LAST:event_mnuOverlayActionPerformed

    private void mnuNormRefActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuNormRefActionPerformed
    {//GEN-HEADEREND:event_mnuNormRefActionPerformed

        // Asks for a reflectance file and gives it to imc.getNormRef; a failure is reported on the
        // console and in the file name field.
        if (hsFileName == null) {
            return;
        }
        FileDialog spcF = new FileDialog(this, "Read Spectral Reflectance for Irradiance Correction", FileDialog.LOAD);
        spcF.setDirectory(hsPathName);
        spcF.setVisible(true);
        String file_name = spcF.getFile();
        if (spcF.getFile() == null) {
            spcF.dispose();
            return;
        }
        String path_name = spcF.getDirectory();
        String file_string = path_name + file_name;
        spcF.dispose();
        System.out.println("Normalization reflectance read from: " + file_string);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (!imc.getNormRef(file_string)) {
            System.out.println("Error reading normalization reflectance file!");
            txtFileName.setText("Error reading normalization reflectance file!");
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_mnuNormRefActionPerformed

    private void mnuAvgImageActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuAvgImageActionPerformed
    {//GEN-HEADEREND:event_mnuAvgImageActionPerformed
        // Averaging changes the cube, so the selected band is redrawn through
        // cmbWvlActionPerformed. The wait cursor is shown even when no cube is loaded.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (hsFileName != null) {
            imc.avgCube();
            // Suggests a garbage collection to reclaim memory left over from averaging.
            System.gc();
            cmbWvlActionPerformed(null);
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_mnuAvgImageActionPerformed

    private void mnuClrLightActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuClrLightActionPerformed
    {//GEN-HEADEREND:event_mnuClrLightActionPerformed
        butClrLightMouseClicked((MouseEvent) null);
    }//GEN-LAST:event_mnuClrLightActionPerformed

    private void mnuGetLightActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuGetLightActionPerformed
    {//GEN-HEADEREND:event_mnuGetLightActionPerformed
        butLightMouseClicked((MouseEvent) null);
    }//GEN-LAST:event_mnuGetLightActionPerformed

    private void mnuClrDarkActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuClrDarkActionPerformed
    {//GEN-HEADEREND:event_mnuClrDarkActionPerformed
        butClrDarkMouseClicked((MouseEvent) null);
    }//GEN-LAST:event_mnuClrDarkActionPerformed

    private void mnuGetDarkActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuGetDarkActionPerformed
    {//GEN-HEADEREND:event_mnuGetDarkActionPerformed
        butDarkMouseClicked((MouseEvent) null);
    }//GEN-LAST:event_mnuGetDarkActionPerformed

    private void mnuRadCalActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuRadCalActionPerformed
    {//GEN-HEADEREND:event_mnuRadCalActionPerformed
        butRadCalMouseClicked((MouseEvent) null);
    }//GEN-LAST:event_mnuRadCalActionPerformed

    private void mnuWvlCalActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuWvlCalActionPerformed
    {//GEN-HEADEREND:event_mnuWvlCalActionPerformed
        butWvlCalMouseClicked((MouseEvent) null);
    }//GEN-LAST:event_mnuWvlCalActionPerformed

    private void mnuDocActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuDocActionPerformed
    {//GEN-HEADEREND:event_mnuDocActionPerformed
        // The reader is waited for on a thread of its own, so the window stays live meanwhile.
        new Thread(() -> {
            Runtime r = Runtime.getRuntime();
            Process p = null;
            try {
                // The command string goes through OSUtils.runExe before exec. Any failure, such as
                // a missing reader or document, is printed and otherwise ignored.
                p = r.exec(OSUtils.runExe("c:\\Program Files\\Adobe\\Reader 9.0\\Reader\\AcroRd32 SRAnalUG.PDF"));
                p.waitFor();
            } catch (Exception err) {
                System.out.println(err.toString());
            }
        }).start();
    }//GEN-LAST:event_mnuDocActionPerformed

    private void mnuAboutActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuAboutActionPerformed
    {//GEN-HEADEREND:event_mnuAboutActionPerformed
        new About(this, true);
    }//GEN-LAST:event_mnuAboutActionPerformed

    /**
     * Needs a loaded cube and an active filter that has been set; it opens a WvlDialog on that
     * filter.
     */
    private void butSelWvlMouseClicked(MouseEvent evt){//GEN-FIRST:event_butSelWvlMouseClicked
        if (hsFileName == null || !spcflt[idxFlt].kset) {
            return;
        }
        new WvlDialog(this, true, spcflt[idxFlt]);
    }//GEN-LAST:event_butSelWvlMouseClicked

    private void butWriteFilterMouseClicked(java.awt.event.MouseEvent evt) //GEN-FIRST:event_butWriteFilterMouseClicked
    {//GEN-HEADEREND:event_butWriteFilterMouseClicked
        if (hsFileName == null || !spcflt[idxFlt].kset) {
            return;
        }
        FileDialog spcF = new FileDialog(this, "Write Spectral Filter File", FileDialog.SAVE);
        spcF.setDirectory(hsPathName);
        spcF.setVisible(true);
        String file_name = spcF.getFile();
        if (spcF.getFile() == null) {
            spcF.dispose();
            return;
        }
        String path_name = spcF.getDirectory();
        String file_string = path_name + file_name;
        spcF.dispose();
        System.out.println("Filter saved to: " + file_string);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // kset follows the result: a failed write marks the active filter as unset, which blocks
        // Filter, Sel Wvl and Write until a region or file sets it again.
        if (!spcflt[idxFlt].writeFilter(file_string)) {
            spcflt[idxFlt].kset = false;
            System.out.println("Error writing spectral filter file!");
            txtFileName.setText("Error writing spectral filter file!");
        } else {
            spcflt[idxFlt].kset = true;
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_butWriteFilterMouseClicked

    private void butReadFilterMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butReadFilterMouseClicked
    {//GEN-HEADEREND:event_butReadFilterMouseClicked
        if (hsFileName == null) {
            return;
        }
        FileDialog spcF = new FileDialog(this, "Read Spectral Filter File", FileDialog.LOAD);
        spcF.setDirectory(hsPathName);
        spcF.setVisible(true);
        String file_name = spcF.getFile();
        if (spcF.getFile() == null) {
            spcF.dispose();
            return;
        }
        String path_name = spcF.getDirectory();
        String file_string = path_name + file_name;
        spcF.dispose();
        System.out.println("Filter read from: " + file_string);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // As with Write, kset follows the read result, so a failed read leaves the active filter
        // unset.
        if (!spcflt[idxFlt].readFilter(file_string)) {
            spcflt[idxFlt].kset = false;
            System.out.println("Error reading spectral filter file!");
            txtFileName.setText("Error reading spectral filter file!");
        } else {
            spcflt[idxFlt].kset = true;
        }
        // The XF/YF readout is refreshed whether or not the read succeeded.
        lblFilter.setText("XF = " + spcflt[idxFlt].getFilterCol() + ", YF = " + spcflt[idxFlt].getFilterRow());
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_butReadFilterMouseClicked

    private void butXGainMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butXGainMouseClicked
    {//GEN-HEADEREND:event_butXGainMouseClicked
        if (hsFileName == null) {
            return;
        }
        FileDialog spcF = new FileDialog(this, "Read Xtra Gain Response Function", FileDialog.LOAD);
        spcF.setDirectory(hsPathName);
        spcF.setVisible(true);
        if (spcF.getFile() == null) {
            spcF.dispose();
            return;
        }
        // The name and path are kept before the read is tried, so openCube retries this file on
        // the next cube even if this read failed.
        xGainFileDef = spcF.getFile();
        xGainPath = spcF.getDirectory();
        String file_string = xGainPath + xGainFileDef;
        spcF.dispose();
        System.out.println("Xtra Gain Response Function read from: " + file_string);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (!imc.getXGain(file_string)) {
            System.out.println("Error reading Xtra Gain Response file!");
            lblXGainFile.setText("Error reading Xtra Gain Response file!");
        } else {
            lblXGainFile.setText(xGainFileDef);
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_butXGainMouseClicked

    private void scrlThreshAdjustmentValueChanged(java.awt.event.AdjustmentEvent evt)//GEN-FIRST:event_scrlThreshAdjustmentValueChanged
    {//GEN-HEADEREND:event_scrlThreshAdjustmentValueChanged
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
        // Four-digit zero padding turns the 0 to 10000 value into a decimal string: 7500 gives
        // 0.7500 and 50 gives 0.0050. 10000 is written out, since padding would give 0.10000.
        nf.setMinimumIntegerDigits(4);
        nf.setGroupingUsed(false);
        int thresh = scrlThresh.getValue();
        if (thresh == 10000) {
            txtThresh.setText("1.0000");
        } else {
            txtThresh.setText("0." + nf.format(thresh));
        }
        // The text field follows the bar even with no cube; the filter and map are only touched
        // once a cube is loaded.
        if (hsFileName == null) {
            return;
        }
        // The threshold is stored as a fraction, 7500 giving 0.75, and the active filter's map is
        // reloaded so the change shows at once.
        spcflt[idxFlt].setThreshold(thresh / 10000.0);
        loadCorMap(idxFlt);
    }//GEN-LAST:event_scrlThreshAdjustmentValueChanged

    void loadCorMap(int idx) {
        // Redisplays the active filter's map from loadMap and keeps it as bcim, then redoes the
        // zoom. Nothing happens until a map has been made, since bcim is null until then.
        if (bcim != null) {
            im = spcflt[idxFlt].loadMap();
            bcim = im;
            lblImage.setIcon(new ImageIcon(im));
            // The zoom is redone by doubling from 1, log2(zoomFac) times: 2 gives one zoom-in, 4 two
            // and 8 three. Any factor below 2 leaves the new image at factor 1.
            int rezoom = (int) Math.round(Math.log(zoomFac) / Math.log(2.0));
            zoomFac = 1.0f;
            for (int z = 0; z < rezoom; z++) {
                butZoomInMouseClicked(null);
            }
        }
    }

    private void radYellowActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_radYellowActionPerformed
    {//GEN-HEADEREND:event_radYellowActionPerformed
        // Each colour button makes one of the four filters active. With a cube loaded, the map is
        // reloaded, the XF/YF readout updated and the label repainted.
        idxFlt = 3;
        if (hsFileName == null) {
            return;
        }
        loadCorMap(idxFlt);
        lblFilter.setText("XF = " + spcflt[idxFlt].getFilterCol() + ", YF = " + spcflt[idxFlt].getFilterRow());
        // Repainting clears outlines drawn straight onto the label's Graphics by the mouse
        // handlers.
        lblImage.repaint();
    }//GEN-LAST:event_radYellowActionPerformed

    private void radBlueActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_radBlueActionPerformed
    {//GEN-HEADEREND:event_radBlueActionPerformed
        // Blue is filter index 2, matching the blue colour openCube gives spcflt[2].
        idxFlt = 2;
        if (hsFileName == null) {
            return;
        }
        loadCorMap(idxFlt);
        lblFilter.setText("XF = " + spcflt[idxFlt].getFilterCol() + ", YF = " + spcflt[idxFlt].getFilterRow());
        lblImage.repaint();
    }//GEN-LAST:event_radBlueActionPerformed

    private void radGreenActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_radGreenActionPerformed
    {//GEN-HEADEREND:event_radGreenActionPerformed
        // Green is filter index 1, matching the green colour openCube gives spcflt[1].
        idxFlt = 1;
        if (hsFileName == null) {
            return;
        }
        loadCorMap(idxFlt);
        lblFilter.setText("XF = " + spcflt[idxFlt].getFilterCol() + ", YF = " + spcflt[idxFlt].getFilterRow());
        lblImage.repaint();
    }//GEN-LAST:event_radGreenActionPerformed

    private void radRedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_radRedActionPerformed
    {//GEN-HEADEREND:event_radRedActionPerformed
        // Red is filter index 0, the one selected at start-up.
        idxFlt = 0;
        if (hsFileName == null) {
            return;
        }
        loadCorMap(idxFlt);
        lblFilter.setText("XF = " + spcflt[idxFlt].getFilterCol() + ", YF = " + spcflt[idxFlt].getFilterRow());
        lblImage.repaint();
    }//GEN-LAST:event_radRedActionPerformed

    private void butFilterMouseClicked(java.awt.event.MouseEvent evt) //GEN-FIRST:event_butFilterMouseClicked
    {//GEN-HEADEREND:event_butFilterMouseClicked
        if (hsFileName == null || !spcflt[idxFlt].kset) {
            return;
        }
        // S and P are parsed on every run, even though only Spectral Ratio shows those fields.
        Double s = new Double(txtS.getText());
        Double p = new Double(txtP.getText());
        Double t;
        try {
            t = new Double(txtThresh.getText());
        } catch (NumberFormatException ne) {
            txtThresh.setText("NaN");
            return;
        }
        // The typed threshold is used here, and it can differ from the scroll bar's position.
        spcflt[idxFlt].setThreshold(t.doubleValue());
        int filtNo = cmbFilter.getSelectedIndex();
        boolean cluster = false;
        int clusAlgo = 0;
        // Clustering follows the cluster combo box: index 1 turns it on with algorithm 1.
        if (cmbClusterSelect.getSelectedIndex() == 1) {
            cluster = true;
            clusAlgo = 1;
        }
        if (cmbClusterSelect.getSelectedIndex() == 2) {
            cluster = true;
            clusAlgo = 2;
        }
        System.out.println("nsamp = " + spcflt[idxFlt].nPix);
        // Mahalanobis needs at least as many region pixels as bands. A 3 by 3 region of 9 pixels
        // on a 120-band cube is refused, with mSamp < nBands shown.
        if (filtNo == 0 && spcflt[idxFlt].nPix < imc.bands) {
            lblFilter.setText("mSamp < nBands");
            lblFilter.setVisible(true);
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        long Ctick1 = System.currentTimeMillis();
        // corImage gets the method index, the filter index, S, P, the threshold and the cluster
        // choice, and returns the map; the time it took is printed afterwards.
        BufferedImage map = spcflt[idxFlt].corImage(filtNo, idxFlt, s.doubleValue(), p.doubleValue(), t.doubleValue(), cluster, clusAlgo);
        long Ctick2 = System.currentTimeMillis();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // A region whose covariance cannot be inverted gives no Mahalanobis map; the error is
        // shown and the image stays as it was.
        if (filtNo == 0 && LMFitter.nrerror != null) {
            lblFilter.setText(LMFitter.nrerror);
            lblFilter.setVisible(true);
            return;
        }
        // The map replaces the display and is kept as bcim for Overlay and the Corr readout. The
        // earlier zoom is then redone, so factor 4 gives two zoom-ins.
        im = map;
        bcim = im;
        lblImage.setIcon(new ImageIcon(im));
        int rezoom = (int) Math.round(Math.log(zoomFac) / Math.log(2.0));
        zoomFac = 1.0f;
        for (int z = 0; z < rezoom; z++) {
            butZoomInMouseClicked(null);
        }
        double eltime = (Ctick2 - Ctick1) / 1000.0;
        System.out.println("Image Time = " + String.valueOf(eltime) + " s");
    }//GEN-LAST:event_butFilterMouseClicked

    private void cmbFilterActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmbFilterActionPerformed
    {//GEN-HEADEREND:event_cmbFilterActionPerformed
        // Only Spectral Ratio, item 5, shows the S and P fields.
        if (cmbFilter.getSelectedIndex() == 5) {
            lblS.setVisible(true);
            lblP.setVisible(true);
            txtS.setVisible(true);
            txtP.setVisible(true);
        } else {
            lblS.setVisible(false);
            lblP.setVisible(false);
            txtS.setVisible(false);
            txtP.setVisible(false);
        }
    }//GEN-LAST:event_cmbFilterActionPerformed

    private void txtNoSpecAvgFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtNoSpecAvgFocusLost
    {//GEN-HEADEREND:event_txtNoSpecAvgFocusLost
        // Leaving the count field applies the new count through the averaging handler.
        chkSpecAvgActionPerformed((ActionEvent) null);
    }//GEN-LAST:event_txtNoSpecAvgFocusLost

    private void txtNoSpecAvgKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtNoSpecAvgKeyPressed
    {//GEN-HEADEREND:event_txtNoSpecAvgKeyPressed
        // The average count is applied when Enter is pressed as well as when focus leaves the
        // field.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            chkSpecAvgActionPerformed((ActionEvent) null);
        }
    }//GEN-LAST:event_txtNoSpecAvgKeyPressed

    private void butZoomOutMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butZoomOutMouseClicked
    {//GEN-HEADEREND:event_butZoomOutMouseClicked
        if (hsFileName == null) {
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Halves the display image through RalroRen_2.zoomOut and halves zoomFac to match.
        im = RalroRen_2.zoomOut(im);
        lblImage.setIcon(new ImageIcon(im));
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        zoomFac /= 2.0f;
        if (polyp == null) {
            return;
        }
        int xd[] = new int[polyp.npoints];
        int yd[] = new int[polyp.npoints];
        // polyd is rebuilt from polyp with truncation: vertex (31, 41) at factor 0.5 becomes (15,
        // 20).
        for (int p = 0; p < polyp.npoints; p++) {
            xd[p] = (int) (polyp.xpoints[p] * zoomFac);
            yd[p] = (int) (polyp.ypoints[p] * zoomFac);
        }
        polyd = new Polygon(xd, yd, polyp.npoints);
    }//GEN-LAST:event_butZoomOutMouseClicked

    private void butZoomInMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butZoomInMouseClicked
    {//GEN-HEADEREND:event_butZoomInMouseClicked
        if (hsFileName == null) {
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Every handler that redoes a zoom calls this once per doubling; each call replaces im
        // with the zoomed image and sets it as the icon.
        im = RalroRen_2.zoomIn(im);
        lblImage.setIcon(new ImageIcon(im));
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        zoomFac *= 2.0f;
        if (polyp == null) {
            return;
        }
        int xd[] = new int[polyp.npoints];
        int yd[] = new int[polyp.npoints];
        for (int p = 0; p < polyp.npoints; p++) {
            // Display vertices are the image vertices times the new factor, so (30, 40) at factor
            // 4 becomes (120, 160).
            xd[p] = (int) (polyp.xpoints[p] * zoomFac);
            yd[p] = (int) (polyp.ypoints[p] * zoomFac);
        }
        polyd = new Polygon(xd, yd, polyp.npoints);
    }//GEN-LAST:event_butZoomInMouseClicked

    private void butBackMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butBackMouseClicked
    {//GEN-HEADEREND:event_butBackMouseClicked
        // Needs only a displayed image; it returns to the base image bim, discarding inversion and
        // overlay.
        if (im == null) {
            return;
        }
        im = bim;
        int bVal = scrlBright.getValue();
        // Bar value to factor: (256 - value) / 128, so 128 gives 1.0, 0 gives 2.0 and 255 gives
        // 1/128. The same mapping gives win from contrast and lev from brightness in each handler.
        double lev = (256.0 - bVal) / (256.0 / 2.0);
        int cVal = scrlContrast.getValue();
        double win = (256.0 - cVal) / (256.0 / 2.0);
        aim = im = RalroRen_2.setBrightContrast(im, win, lev);
        lblImage.setIcon(new ImageIcon(im));
        // rezoom is round(log2(zoomFac)). A zoomed-out factor of 0.5 gives -1, so the loop does
        // not run and the image stays at factor 1.
        int rezoom = (int) Math.round(Math.log(zoomFac) / Math.log(2.0));
        zoomFac = 1.0f;
        for (int z = 0; z < rezoom; z++) {
            butZoomInMouseClicked(null);
        }
    }//GEN-LAST:event_butBackMouseClicked

    private void butOverMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butOverMouseClicked
    {//GEN-HEADEREND:event_butOverMouseClicked
        if (im == null | bcim == null) {
            return;
        }
        // Combines the active image with the last correlation map, and the result becomes both aim
        // and im. Repeated overlays therefore build on each other, and Back returns to the plain
        // band.
        aim = im = RalroRen_2.overlayImage(aim, bcim);
        lblImage.setIcon(new ImageIcon(im));
        int rezoom = (int) Math.round(Math.log(zoomFac) / Math.log(2.0));
        zoomFac = 1.0f;
        for (int z = 0; z < rezoom; z++) {
            butZoomInMouseClicked(null);
        }
    }//GEN-LAST:event_butOverMouseClicked

    private void butInvertMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butInvertMouseClicked
    {//GEN-HEADEREND:event_butInvertMouseClicked
        mnuInvertActionPerformed((ActionEvent) null);
    }//GEN-LAST:event_butInvertMouseClicked

    private void chkSpecAvgActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_chkSpecAvgActionPerformed
    {//GEN-HEADEREND:event_chkSpecAvgActionPerformed
        if (hsFileName == null) {
            return;
        }
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
        Integer val;
        try {
            // The count is parsed before anything changes; non-numeric text becomes NaN and leaves
            // the cube as it was.
            val = new Integer(txtNoSpecAvg.getText());                       // # to average
        } catch (NumberFormatException ne) {
            txtNoSpecAvg.setText("NaN");
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The check state and count go into the cube. A count below 2 is raised to 2 and shown, so
        // 1 becomes 2.
        imc.specAvg = chkSpecAvg.isSelected();
        if (val.intValue() < 2) {
            imc.nSpecAvg = 2;
            txtNoSpecAvg.setText(nf.format(2));
        } else {
            imc.nSpecAvg = val;
        }
        // Release old filters, build new ones
        spcflt = new SpecFilter[4];
        for (int i = 0; i < 4; i++) {
            spcflt[i] = new SpecFilter(imc);
            switch (i) {
                case 0:
                    spcflt[i].clr = Color.red;
                    break;
                case 1:
                    spcflt[i].clr = Color.green;
                    break;
                case 2:
                    spcflt[i].clr = Color.blue;
                    break;
                case 3:
                    spcflt[i].clr = Color.yellow;
                    break;
            }
        }
        // Region, map and zoom state are reset as in openCube, because the filters they belonged
        // to have been replaced.
        lblFilter.setText("XF=  ,YF=");
        bcim = null;
        polyGrab = false;
        polyp = null;
        zoomFac = 1.0f;
        cmbWvl.removeAllItems();
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        // The band list is rebuilt from noImages() and the middle band chosen, so 120 images
        // select index 60; that selection redraws through cmbWvlActionPerformed.
        for (int i = 0; i < imc.noImages(); i++) {
            cmbWvl.addItem(nf.format(imc.wavelength(i)));
        }
        cmbWvl.setSelectedIndex(imc.noImages() / 2);
        // RGB filters are rebuilt for the cube after averaging changes.
        imc.setRGBFilters();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_chkSpecAvgActionPerformed

    private void butPNGMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butPNGMouseClicked
    {//GEN-HEADEREND:event_butPNGMouseClicked
        mnuPNGActionPerformed((ActionEvent) null);
    }//GEN-LAST:event_butPNGMouseClicked

    private void butBMPMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butBMPMouseClicked
    {//GEN-HEADEREND:event_butBMPMouseClicked
        mnuBMPActionPerformed((ActionEvent) null);
    }//GEN-LAST:event_butBMPMouseClicked

    private void butRGBMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butRGBMouseClicked
    {//GEN-HEADEREND:event_butRGBMouseClicked
        mnuRGBActionPerformed((ActionEvent) null);
    }//GEN-LAST:event_butRGBMouseClicked

    /**
     * Public route to the RGB rendering.
     */
    public void makeRGB(){
        mnuRGBActionPerformed((ActionEvent) null);
    }
    private void chkRGBIRActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_chkRGBIRActionPerformed
    {//GEN-HEADEREND:event_chkRGBIRActionPerformed
        // No cube yet: the setting is applied when a file is opened
        if (imc != null) {
            // The cube's RGB IR flag follows the box, then the RGB image is redrawn; with no cube,
            // the redraw returns at once.
            imc.rgbIR = chkRGBIR.isSelected();
        }
        mnuRGBActionPerformed(evt);
    }//GEN-LAST:event_chkRGBIRActionPerformed

    private void chkReflActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_chkReflActionPerformed
    {//GEN-HEADEREND:event_chkReflActionPerformed
        // Only the cube flag is set; nothing is redrawn here. The illuminant handlers also read
        // this box.
        if (imc != null) {
            imc.irradFlag = chkRefl.isSelected();
        }
    }//GEN-LAST:event_chkReflActionPerformed

    private void butSaveFloatMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butSaveFloatMouseClicked
    {//GEN-HEADEREND:event_butSaveFloatMouseClicked
        mnuFileSaveFloatActionPerformed((ActionEvent) null);
    }//GEN-LAST:event_butSaveFloatMouseClicked

    private void butSaveMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butSaveMouseClicked
    {//GEN-HEADEREND:event_butSaveMouseClicked
        mnuFileSaveActionPerformed((ActionEvent) null);
    }//GEN-LAST:event_butSaveMouseClicked

    private void butRadCalMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butRadCalMouseClicked
    {//GEN-HEADEREND:event_butRadCalMouseClicked
        if (hsFileName == null) {
            lblCalFile.setText("Load raw image first!");
            return;
        }
        // The current radScale values are written into the cube's scales before the dialog opens.
        for (int b = 0; b < imc.bands; b++) {
            imc.setScale(b, radCal.radScale[b]);
        }
        // A new RadCal for the cube replaces the field and is handed to the dialog.
        radCal = new RadCal(imc);
        RadCalFrame calFrame = new RadCalFrame(this, true, imc, radCal);
        calFrame.setBounds(0, 0, 500, 400);
        calFrame.setTitle("Rad Cal Display");
        calFrame.validate();
        //Center the window
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension frameSize = calFrame.getSize();
        // The frame size is capped at the screen size before centring, so 500 by 400 on a 1920 by
        // 1080 screen lands at (710, 340).
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        calFrame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        calFrame.setVisible(true);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // After setVisible returns, the dialog's calibration file name, path and integration time
        // become the session defaults for later cubes.
        lblCalFile.setText("Cal: " + calFrame.radCal.calFileName);
        imc.setCalFileName(calFrame.radCal.calFileName);
        intTimeDef = imc.intTimeImageDef = calFrame.radCal.intTimeImage;
        calFileDef = calFrame.radCal.calFileName;
        calFilePath = calFrame.radCal.calFilePath;
        // The band is redrawn and the mW/cm2-sr-nm box checked; setSelected fires no action event,
        // so chkRadScaleActionPerformed does not run here.
        cmbWvlActionPerformed(null);
        chkRadScale.setSelected(true);
        radCal.killCal();                   // Memory cleanup
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_butRadCalMouseClicked

    private void butWvlCalMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butWvlCalMouseClicked
    {//GEN-HEADEREND:event_butWvlCalMouseClicked
        if (hsFileName == null) {
            lblCalFile.setText("Load raw image first!");
            return;
        }
        // The cube's wavelength calibration goes to the dialog and is then set back on the cube.
        defCal = imc.spCal;
        WvlCalFrame frame = new WvlCalFrame(this, true, defCal, hsPathName);
        frame.setBounds(0, 0, 400, 280);
        frame.validate();
        //Center the window
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension frameSize = frame.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frame.setTitle("Wavelength Calibration");
        frame.setVisible(true);
        int bands = imc.noImages();
        imc.setWvlCal(defCal);
        // The selected index is saved before the list is emptied, since removeAllItems clears the
        // selection; setting it again redraws the same band.
        int image = cmbWvl.getSelectedIndex();
        cmbWvl.removeAllItems();
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        for (int b = 0; b < bands; b++) {
            cmbWvl.addItem(nf.format(imc.wavelength(b)));
        }
        cmbWvl.setSelectedIndex(image);
    }//GEN-LAST:event_butWvlCalMouseClicked

    private void butClrLightMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butClrLightMouseClicked
    {//GEN-HEADEREND:event_butClrLightMouseClicked
        if (hsFileName == null) {
            return;
        }
        // Drops the irradiance data, unchecks Refl and redraws the band. setSelected fires no
        // action event, so chkReflActionPerformed does not run.
        imc.clrIrrad();
        lblLightFile.setText("Light: None");
        chkRefl.setSelected(false);
        System.gc();
        cmbWvlActionPerformed(null);
    }//GEN-LAST:event_butClrLightMouseClicked

    private void butLightMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butLightMouseClicked
    {//GEN-HEADEREND:event_butLightMouseClicked
        if (hsFileName == null) {
            lblDarkFile.setText("Load raw image first!");
            return;
        }
        FileDialog flight = new FileDialog(this, "Open file for solar irradiance data.");
        flight.setDirectory(hsPathName);
        flight.setVisible(true);
        String lightFile = flight.getFile();
        if (lightFile == null) {
            flight.dispose();
            return;
        }
        String lightPath = flight.getDirectory();
        String file_string = lightPath + lightFile;
        flight.dispose();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // On success the RGB image is drawn twice: once with the Refl state as it was, and again
        // after Refl is checked and the cube flag set to match.
        if (imc.setIrrad(file_string)) {
            lblLightFile.setText("Light: " + lightFile);
            imc.setLightFileName(lightFile);
            imc.setRGBFilters();
            butRGBMouseClicked(evt);
            chkRefl.setSelected(true);
            imc.irradFlag = chkRefl.isSelected();
            butRGBMouseClicked(evt);
        } else {
            System.out.println("Bad Light File: " + lightFile);
            lblLightFile.setText("Light: Bad Light File!");
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_butLightMouseClicked

    private void butClrDarkMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butClrDarkMouseClicked
    {//GEN-HEADEREND:event_butClrDarkMouseClicked
        if (hsFileName == null) {
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Drops the dark offset and sets the default back to none, so later cubes get no dark file
        // either; the band is then redrawn.
        imc.clrOffset();
        lblDarkFile.setText("Dark: None");
        drkFileDef = "none";
        System.gc();
        cmbWvlActionPerformed(null);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_butClrDarkMouseClicked

    private void butDarkMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butDarkMouseClicked
    {//GEN-HEADEREND:event_butDarkMouseClicked
        if (hsFileName == null) {
            lblDarkFile.setText("Load raw image first!");
            return;
        }
        FileDialog fdark = new FileDialog(this, "Open dark image for offsets.");
        fdark.setDirectory(hsPathName);
        fdark.setVisible(true);
        String darkFile = fdark.getFile();                  // No dark option
        if (darkFile == null) {
            fdark.dispose();
            return;
        }
        String darkPath = fdark.getDirectory();
        drkFilePath = fdark.getDirectory();
        String file_string = darkPath + darkFile;
        fdark.dispose();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // A good dark file becomes the session default for later cubes, while a bad one only
        // changes the label. The band is redrawn in both cases.
        if (imc.setOffset(file_string)) {
            lblDarkFile.setText("Dark: " + darkFile);
            imc.setDrkFileName(darkFile);
            drkFileDef = darkFile;
        } else {
            lblDarkFile.setText("Dark: Bad Dark File!");
        }
        System.gc();
        cmbWvlActionPerformed(null);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_butDarkMouseClicked

    private void mnuFileSaveFloatActionPerformed(ActionEvent evt){//GEN-FIRST:event_mnuFileSaveFloatActionPerformed
        if (hsFileName == null) {
            return;
        }
        // The radiometric scales are applied to every band before saving, whatever the
        // mW/cm2-sr-nm box shows; the box is not updated here.
        for (int b = 0; b < imc.bands; b++) {
            imc.setScale(b, radCal.radScale[b]);
        }
        FileDialog spcF = new FileDialog(this, "Save Cal Image Cube in Float", FileDialog.SAVE);
        spcF.setDirectory(hsPathName);
        spcF.setVisible(true);
        String file_name = spcF.getFile();
        if (spcF.getFile() == null) {
            spcF.dispose();
            return;
        }
        String path_name = spcF.getDirectory();
        String file_string = path_name + file_name;
        spcF.dispose();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (imc.saveFloatCube(file_string)) {
        // File close in method
        } else {
            txtFileName.setText("Error saving image cube!");
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_mnuFileSaveFloatActionPerformed

    private void mnuFileSaveActionPerformed(ActionEvent evt){//GEN-FIRST:event_mnuFileSaveActionPerformed
        if (hsFileName == null) {
            return;
        }
        // As with the float save, the calibration scales are set on every band first.
        for (int b = 0; b < imc.bands; b++) {
            imc.setScale(b, radCal.radScale[b]);
        }
        FileDialog spcF = new FileDialog(this, "Save Image Cube", FileDialog.SAVE);
        spcF.setDirectory(hsPathName);
        spcF.setVisible(true);
        String file_name = spcF.getFile();
        if (spcF.getFile() == null) {
            spcF.dispose();
            return;
        }
        String path_name = spcF.getDirectory();
        String file_string = path_name + file_name;
        spcF.dispose();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (imc.saveCube(file_string)) {
        // File close in method
        } else {
            txtFileName.setText("Error saving image cube!");
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_mnuFileSaveActionPerformed

    private void mnuPNGActionPerformed(ActionEvent evt){//GEN-FIRST:event_mnuPNGActionPerformed
        if (hsFileName == null | im == null) {
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // With no dot in the name, the whole name is used as the base.
        int len = hsFileName.lastIndexOf(".");
        if (len < 0) {
            len = hsFileName.length();
        }
        String outFile = hsPathName + hsFileName.substring(0, len) + ".png";
        // Don't overwrite an existing file
        while (new File(outFile).exists()) {
            java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
            nf.setMinimumIntegerDigits(2);
            // Numbered names use imc.pngCount, incremented before use and shared with the BMP
            // writer, with at least two digits: if scene.png exists, the next try is scene-01.png.
            outFile = hsPathName + new String(hsFileName.substring(0, len) + "-" + nf.format(++imc.pngCount) + ".png");
        }
        RalroRen_2.saveImageAsPNG(im, outFile);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_mnuPNGActionPerformed

    private void mnuBMPActionPerformed(ActionEvent evt){//GEN-FIRST:event_mnuBMPActionPerformed
        if (hsFileName == null | im == null) {
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Same naming as the PNG writer with a .bmp suffix, counting on the same pngCount.
        int len = hsFileName.lastIndexOf(".");
        if (len < 0) {
            len = hsFileName.length();
        }
        String outFile = hsPathName + hsFileName.substring(0, len) + ".bmp";
        // Don't overwrite an existing file
        while (new File(outFile).exists()) {
            java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
            nf.setMinimumIntegerDigits(2);
            outFile = hsPathName + new String(hsFileName.substring(0, len) + "-" + nf.format(++imc.pngCount) + ".bmp");
        }
        RalroRen_2.saveImageAsBMP(im, outFile);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_mnuBMPActionPerformed

    private void mnuInvertActionPerformed(ActionEvent evt){//GEN-FIRST:event_mnuInvertActionPerformed
        if (hsFileName == null) {
            return;
        }
        // Inverts the active image and keeps the result as aim, then applies brightness and
        // contrast on top of it for display.
        aim = im = RalroRen_2.invertImage(aim);
        // re-do brightness/contrast
        int bVal = scrlBright.getValue();
        double lev = (256.0 - bVal) / (256.0 / 2.0);
        int cVal = scrlContrast.getValue();
        double win = (256.0 - cVal) / (256.0 / 2.0);
        im = RalroRen_2.setBrightContrast(im, win, lev);
        lblImage.setIcon(new ImageIcon(im));
        int rezoom = (int) Math.round(Math.log(zoomFac) / Math.log(2.0));
        zoomFac = 1.0f;
        for (int z = 0; z < rezoom; z++) {
            butZoomInMouseClicked(null);
        }
    }//GEN-LAST:event_mnuInvertActionPerformed

    private void mnuRGBActionPerformed(ActionEvent evt){//GEN-FIRST:event_mnuRGBActionPerformed
        // Use current filter settings
        if (hsFileName == null) {
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Renders RGB with imc.getRGBImage(0) and keeps it as the base bim, then applies
        // brightness and contrast. zoomFac is set to 1 with no zooming, so the view goes back to
        // factor 1.
        bim = im = imc.getRGBImage(0);
        int bVal = scrlBright.getValue();
        double lev = (256.0 - bVal) / (256.0 / 2.0);
        int cVal = scrlContrast.getValue();
        double win = (256.0 - cVal) / (256.0 / 2.0);
        aim = im = RalroRen_2.setBrightContrast(im, win, lev);
        lblImage.setIcon(new ImageIcon(im));
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        zoomFac = 1.0f;
    }//GEN-LAST:event_mnuRGBActionPerformed

    private void chkBoxFilterActionPerformed(ActionEvent evt){//GEN-FIRST:event_chkBoxFilterActionPerformed
        if (!chkBoxFilter.isSelected()) {
            // Turning region mode on changes nothing until the mouse is used.
            polyp = null;                                   // Erase on next repaint!
        }
    }//GEN-LAST:event_chkBoxFilterActionPerformed

    private void chkRadScaleActionPerformed(ActionEvent evt){//GEN-FIRST:event_chkRadScaleActionPerformed
        if (hsFileName == null) {
            chkRadScale.setSelected(false);
            return;
        }
        if (chkRadScale.isSelected()) {
            // Only a cube whose header reports a calibration can be scaled; otherwise the box is
            // unchecked again.
            if (!imc.header.calStatus()) {
                chkRadScale.setSelected(false);
                return;
            }
            // Copies radCal's per-band scales into the cube, while unchecking sets every scale to
            // 1.0. The PixVal readout multiplies by these scales.
            System.arraycopy(radCal.radScale, 0, imc.imageScale, 0, imc.bands);
        } else {
            for (int b = 0; b < imc.bands; b++) {
                imc.imageScale[b] = 1.0f;
            }
        }
    }//GEN-LAST:event_chkRadScaleActionPerformed

    private void lblImageMouseMoved(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lblImageMouseMoved
    {//GEN-HEADEREND:event_lblImageMouseMoved
        if (hsFileName == null || im == null) {
            return;
        }
        yp = evt.getX();             // reversed for x/y swap
        xp = evt.getY();
        // Display to image: at factor 2 a pointer at (101, 50) gives yp 50 and xp 25.
        yp = (int) (yp / zoomFac);
        xp = (int) (xp / zoomFac);

        // Positions past the image give no readout and leave the chart unchanged.
        if (xp >= imc.cols() || yp >= imc.rows() || yp < 0) {
            return;
        }
        int b = cmbWvl.getSelectedIndex();
        // draw filter polygon
        Polygon polyCur = spcflt[idxFlt].getPoly(zoomFac);
        if (polyTgt != null) {
            polyCur = new Polygon();
            for (int p = 0; p < polyTgt.npoints; p++) {
                polyCur.addPoint((int) (polyTgt.xpoints[p] * zoomFac), (int) (polyTgt.ypoints[p] * zoomFac));
            }
        }
        if (polyCur != null) {
            Graphics gc = lblImage.getGraphics();
            gc.setColor(spcflt[idxFlt].clr);
            gc.drawPolygon(polyCur);
            gc.dispose();
        }
        // Readouts for the pixel: position, the selected band's scaled value to five decimals, and
        // XYZ to three.
        xyz = imc.getXYZ(colorFlag, yp, xp);
        lblXY.setText("X= " + yp + ", Y= " + xp);
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(5);
        nf.setMinimumFractionDigits(5);
        lblPixVal.setText(" PixVal= " + nf.format(imc.imageScale[b] * imc.getPix(b, yp, xp)));
        nf.setMaximumFractionDigits(3);
        nf.setMinimumFractionDigits(3);
        lblXYZ.setText(" XYZ= " + nf.format(xyz[0]) + " / " + nf.format(xyz[1]) + " / " + nf.format(xyz[2]));
        nf.setMaximumFractionDigits(5);
        nf.setMinimumFractionDigits(5);
        // The Corr readout appears only once a correlation map exists.
        if (bcim != null) {
            lblCorMap.setText("Corr = " + nf.format(spcflt[idxFlt].getCorMap(yp, xp)));
            lblCorMap.setVisible(true);
        }
        // Views from 1 upward are cleared; view 0 gets the pixel spectrum and, when the filter is
        // set, view 1 the filter spectrum for row xp. chartdata is reassigned between the two
        // attachments.
        clearChartData();
        chartdata = imc.getSpectrum(yp, xp);
        Chart1.addDataView(0).setDataSource(this);
        if (spcflt[idxFlt].kset) {
            chartdata = spcflt[idxFlt].getFilter(xp);
            Chart1.addDataView(1).setDataSource(this);
        }
        // Styles the views just attached; the filter view is styled only under the same kset test.
        setChartLook();
    }//GEN-LAST:event_lblImageMouseMoved

    private void lblImageMouseDragged(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lblImageMouseDragged
    {//GEN-HEADEREND:event_lblImageMouseDragged
        if (hsFileName == null) {
            return;
        }
        if (!chkBoxFilter.isSelected()) {
            return;
        }
        // Rubber-band rectangle from the press point in display pixels, with the mouse axes
        // swapped as elsewhere.
        int yd = evt.getX();
        int xd = evt.getY();                       // Reversed for image
        if (xd / zoomFac >= imc.cols() || yd / zoomFac >= imc.rows()) {
            return;
        }
        Graphics gc = lblImage.getGraphics();
        // Repainting first clears the previous rubber band before the new one is drawn.
        lblImage.repaint();
        gc.setColor(spcflt[idxFlt].clr);
        // The start corner is chosen by comparing the pointer's row with the press row.
        if (xd > xd1) {
            gc.drawRect(yd1, xd1, yd - yd1, xd - xd1);
        } else {
            gc.drawRect(yd, xd, yd1 - yd, xd1 - xd);
        }
        gc.dispose();
    }//GEN-LAST:event_lblImageMouseDragged

    private void lblImageMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lblImageMouseClicked
    // Right click displays spectral plot in new frame
    {//GEN-HEADEREND:event_lblImageMouseClicked
        if (hsFileName == null) {
            return;
        }
        yp = evt.getX();                // Reversed X/Y for Image
        xp = evt.getY();
        int yd = yp;
        int xd = xp;
        yp = (int) (yp / zoomFac);
        xp = (int) (xp / zoomFac);
        if (xp >= imc.cols() || yp >= imc.rows()) {
            return;
        }
        System.out.println("X = " + yp + " Y = " + xp);
        // BUTTON3_MASK alone is the right mouse button with no other key held. Outside region
        // mode, a right click opens a spectrum plot of this pixel with the band index as the x
        // values.
        if (evt.getModifiers() == InputEvent.BUTTON3_MASK && ! chkBoxFilter.isSelected()) {    // Right click
            // specData holds two Vectors, band indices then raw pixel values, and goes to
            // SpecFitFrame with the pixel position and the cube.
            Vector specData = new Vector(2);
            Vector wdat = new Vector(imc.noImages());
            Vector sdat = new Vector(imc.noImages());
            for (int b = 0; b < imc.noImages(); b++) {
                sdat.addElement(new Double(imc.getPix(b, yp, xp)));
                wdat.addElement(new Double(b));
            }
            specData.addElement(wdat);
            specData.addElement(sdat);
            new SpecFitFrame(this, yp, xp, specData, imc);
            return;
        }
        // Polygon sequence in region mode: the first click starts polyp and polyd with one vertex,
        // later left clicks add vertices and redraw, and a right click ends the grab.
        if (polyGrab == false && chkBoxFilter.isSelected()) {
            polyGrab = true;
            polyp = new Polygon();
            polyp.addPoint(yp, xp);
            polyd = new Polygon();
            polyd.addPoint(yd, xd);
        } // Right Click finishes poly
        else if (chkBoxFilter.isSelected()) {    // Left Click Add Vertex
            // A finishing right click hands the vertices so far to the target mask or to the
            // active filter; the right-click point itself is not added.
            if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
                if (chkTgtMask.isSelected()) {
                    polyTgt = polyp;                    // copy on polygon reference
                    wsr.setTgt(polyTgt);
                } else {
                    spcflt[idxFlt].setFilter(polyp);
                    lblFilter.setText("XF = " + spcflt[idxFlt].getFilterCol() + ", YF = " + spcflt[idxFlt].getFilterRow());
                }
                polyGrab = false;
                return;
            } else {
                polyp.addPoint(yp, xp);
                polyd.addPoint(yd, xd);
                Graphics gc = lblImage.getGraphics();
                gc.setColor(spcflt[idxFlt].clr);
                gc.drawPolygon(polyd);
                gc.dispose();
            }
        }
    }//GEN-LAST:event_lblImageMouseClicked

    /**
     * AWT delivers press, then release, then click, so a single click in region mode passes
     * through here before lblImageMouseClicked adds it to a polygon.
     */
    private void lblImageMouseReleased(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lblImageMouseReleased
    {//GEN-HEADEREND:event_lblImageMouseReleased
        if (hsFileName == null) {
            return;
        }
        if (!chkBoxFilter.isSelected()) {
            return;
        }
        // During a polygon grab the label is repainted to wipe the old outline; the polygon is
        // drawn again below.
        if (polyGrab) {
            lblImage.repaint();             // Erase old poly
        }
        if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
            return;                      // Right Clck are polygon markers
        }
        yp = evt.getX();
        xp = evt.getY();
        int yd = yp;
        int xd = xp;
        yp = (int) (yp / zoomFac);
        xp = (int) (xp / zoomFac);
        if (xp >= imc.cols() || yp >= imc.rows() || xp < 0 || yp < 0) {
            return;
        }
        // Sorts the press and release corners so corner 1 is the smaller: pressing at row 40 and
        // releasing at row 10 gives xf1 10 and xf2 40.
        if (xp < xf1) {
            xf2 = xf1;
            xf1 = xp;
            xd2 = xd1;
            xd1 = xd;
        } else {
            xf2 = xp;
            xd2 = xd;
        }
        if (yp < yf1) {
            yf2 = yf1;
            yf1 = yp;
            yd2 = yd1;
            yd1 = yd;
        } else {
            yf2 = yp;
            yd2 = yd;
        }
        Graphics gc = lblImage.getGraphics();
        gc.setColor(spcflt[idxFlt].clr);
        // Outside a polygon grab, the sorted corners become a four-vertex rectangle in both image
        // and display coordinates. During a grab, the partial polygon is drawn and assigned
        // instead.
        if (!polyGrab) {
            polyp = new Polygon();
            polyp.addPoint(yf1, xf1);
            polyp.addPoint(yf1, xf2);
            polyp.addPoint(yf2, xf2);
            polyp.addPoint(yf2, xf1);
            polyd = new Polygon();
            polyd.addPoint(yd1, xd1);
            polyd.addPoint(yd1, xd2);
            polyd.addPoint(yd2, xd2);
            polyd.addPoint(yd2, xd1);
        }
        gc.drawPolygon(polyd);
        gc.dispose();
        // Same hand-off as a finishing right click: to wsr when Tgt Mask is checked, otherwise to
        // the active filter.
        if (chkTgtMask.isSelected()) {
            polyTgt = polyp;                    // copy on polygon reference
            wsr.setTgt(polyTgt);
        } else {
            spcflt[idxFlt].setFilter(polyp);
            lblFilter.setText("XF = " + spcflt[idxFlt].getFilterCol() + ", YF = " + spcflt[idxFlt].getFilterRow());
        }
    }//GEN-LAST:event_lblImageMouseReleased

    private void lblImageMousePressed(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lblImageMousePressed
    {//GEN-HEADEREND:event_lblImageMousePressed
        if (hsFileName == null) {
            return;
        }
        if (!chkBoxFilter.isSelected()) {
            return;
        }
        yp = evt.getX();
        xp = evt.getY();
        int yd = yp;
        int xd = xp;
        yp = (int) (yp / zoomFac);
        xp = (int) (xp / zoomFac);
        System.out.println("xp = " + xp + "; yp = " + yp);
        // A press past the image leaves the old corner 1 in place.
        if (xp >= imc.cols() || yp >= imc.rows() || yp < 0) {
            return;
        }
        // Records the press point as corner 1 in image and display coordinates for the drag and
        // release handlers.
        xf1 = xp;
        yf1 = yp;
        xd1 = xd;
        yd1 = yd;
    }//GEN-LAST:event_lblImageMousePressed

    private void lblImageMouseExited(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lblImageMouseExited
    {//GEN-HEADEREND:event_lblImageMouseExited
        // Leaving the image clears the position, pixel and correlation readouts and restores the
        // normal cursor.
        lblXY.setText("X=  ,Y=");
        lblCorMap.setText("CorVal=");
        lblPixVal.setText("PixVal=");
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_lblImageMouseExited

    private void lblImageMouseEntered(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lblImageMouseEntered
    {//GEN-HEADEREND:event_lblImageMouseEntered
        if (hsFileName == null) {
            return;
        }
        // The crosshair is shown only when a cube is loaded.
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
    }//GEN-LAST:event_lblImageMouseEntered

    private void butResetMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_butResetMouseClicked
    {//GEN-HEADEREND:event_butResetMouseClicked
        // Each setValue fires that bar's adjustment handler when the value actually changes.
        scrlBright.setValue(128);
        scrlContrast.setValue(128);
    }//GEN-LAST:event_butResetMouseClicked

    private void scrlContrastAdjustmentValueChanged(java.awt.event.AdjustmentEvent evt)//GEN-FIRST:event_scrlContrastAdjustmentValueChanged
    {//GEN-HEADEREND:event_scrlContrastAdjustmentValueChanged
        int bVal = scrlBright.getValue();
        double lev = (256.0 - bVal) / (256.0 / 2.0);
        int cVal = scrlContrast.getValue();
        double win = (256.0 - cVal) / (256.0 / 2.0);
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
        nf.setMaximumIntegerDigits(3);
        // The value label updates even with nothing loaded.
        lblContrastValue.setText(nf.format(cVal));
        // Skip if nothing yet loaded
        if (hsFileName == null) {
            return;
        }
        if (im == null) {
            return;
        }
        // Starts from bim, so adjustments do not stack; any inversion or overlay held in aim is
        // dropped.
        aim = im = RalroRen_2.setBrightContrast(bim, win, lev);

        // Rezoom display image
        int rezoom = (int) Math.round(Math.log(zoomFac) / Math.log(2.0));
        zoomFac = 1.0f;
        for (int z = 0; z < rezoom; z++) {
            butZoomInMouseClicked(null);
        }
        lblImage.setIcon(new ImageIcon(im));
    }//GEN-LAST:event_scrlContrastAdjustmentValueChanged

    private void scrlBrightAdjustmentValueChanged(java.awt.event.AdjustmentEvent evt)//GEN-FIRST:event_scrlBrightAdjustmentValueChanged
    {//GEN-HEADEREND:event_scrlBrightAdjustmentValueChanged
        int bVal = scrlBright.getValue();
        double lev = (256.0 - bVal) / (256.0 / 2.0);
        int cVal = scrlContrast.getValue();
        double win = (256.0 - cVal) / (256.0 / 2.0);
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
        nf.setMaximumIntegerDigits(3);
        // The value label updates even with nothing loaded.
        lblBrightValue.setText(nf.format(bVal));
        // Skip if nothing yet loaded
        if (hsFileName == null) {
            return;
        }
        if (im == null) {
            return;
        }
        // Same as the contrast handler: restarts from bim with both current factors, so inversion
        // and overlay are dropped.
        aim = im = RalroRen_2.setBrightContrast(bim, win, lev);
        lblImage.setIcon(new ImageIcon(im));
        int rezoom = (int) Math.round(Math.log(zoomFac) / Math.log(2.0));
        zoomFac = 1.0f;
        for (int z = 0; z < rezoom; z++) {
            butZoomInMouseClicked(null);
        }
    }//GEN-LAST:event_scrlBrightAdjustmentValueChanged

    /**
     * Public route to the band redraw.
     */
    public void cmbWvlAction(ActionEvent evt){
        cmbWvlActionPerformed(evt);
    }
    private void cmbWvlActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmbWvlActionPerformed
    {//GEN-HEADEREND:event_cmbWvlActionPerformed
        // Removing all items fires this handler with no selection, and index -1 is ignored.
        if(cmbWvl.getSelectedIndex() == -1) return;
        // bim keeps the raw band image; the active image aim is the brightness and contrast
        // adjusted copy, so an overlay drawn into aim leaves bim clean.
        aim = im = imc.getBandImage(cmbWvl.getSelectedIndex());
        bim = im;
        int bVal = scrlBright.getValue();
        double lev = (256.0 - bVal) / (256.0 / 2.0);
        int cVal = scrlContrast.getValue();
        double win = (256.0 - cVal) / (256.0 / 2.0);
        aim = im = RalroRen_2.setBrightContrast(im, win, lev);
        lblImage.setIcon(new ImageIcon(im));

        // Rezoom display image
        int rezoom = (int) Math.round(Math.log(zoomFac) / Math.log(2.0));
        zoomFac = 1.0f;
        for (int z = 0; z < rezoom; z++) {
            butZoomInMouseClicked(null);
        }
    }//GEN-LAST:event_cmbWvlActionPerformed

    private void mnuFileOpenActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuFileOpenActionPerformed
    {//GEN-HEADEREND:event_mnuFileOpenActionPerformed
        // The old cube is released before the dialog opens. hsFileName stays null if the dialog is
        // cancelled, so cancelling leaves no cube loaded.
        if (hsFileName != null) {
            imc.killCube();
        }
        hsFileName = null;
        // Unchecking here fires no action event; averaging is off for the new cube because
        // openCube builds plain filters.
        chkSpecAvg.setSelected(false);
        FileDialog hsfd = new FileDialog(this, "Open MIDIS Light Image");
        hsfd.setDirectory(hsPathName);
        hsfd.setVisible(true);
        String file_name = hsfd.getFile();
        if (hsfd.getFile() == null) {
            hsFileName = null;
            hsfd.dispose();
            return;
        }
        // The chosen directory becomes the start directory of every later file dialog.
        hsPathName = hsfd.getDirectory();
        hsfd.dispose();
        openCube(file_name);
    }

    /**
     * The steps of File > Open once a file is chosen: loads hsPathName + file_name and shows it.
     */
    void openCube(String file_name) {
        String file_string = hsPathName + file_name;
        hsFileName = file_name;
        // From File > Open the name is never null; the check only covers direct callers.
        if (hsFileName == null) {
            txtFileName.setText("No File selected");
            return;
        }
        txtFileName.setText(hsFileName);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The new cube is given the session defaults before loading, so it can use the last dark
        // and calibration files.
        imc = new ImageCube(defCal);
        imc.drkFileDef = drkFileDef;
        imc.calFileDef = calFileDef;
        imc.drkFilePath = drkFilePath;
        imc.calFilePath = calFilePath;
        imc.intTimeImageDef = intTimeDef;
        imc.path = hsPathName;
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // If loading fails, hsFileName is cleared, so no handler works on the cube that did not
        // load.
        if (!imc.loadCube(file_string)) {
            hsFileName = null;
            txtFileName.setText("Bad file format!");
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        // Counts and labels are read from the cube only after a good load.
        int numImages = imc.noImages();
        lblDarkFile.setText("Dark: " + imc.getDrkFileName());
        lblLightFile.setText("Light: " + imc.getLightFileName());
        lblCalFile.setText("Cal: " + imc.getCalFileName());
        // The cube's own wavelength calibration becomes the session default, and a new RadCal is
        // built from the cube.
        defCal = imc.spCal;
        radCal = new RadCal(imc);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // Reassign XGain Function if previously defined
        if (!xGainFileDef.equals("none")) {
            System.out.println("Xtra Gain Response Function read from: " + xGainPath + xGainFileDef);
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!imc.getXGain(xGainPath + xGainFileDef)) {
                System.out.println("Error reading Xtra Gain Response file!");
                lblXGainFile.setText("Error reading Xtra Gain Response file!");
            } else {
                lblXGainFile.setText(xGainFileDef);
            }
        }

        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        nf.setGroupingUsed(false);
        // A new target calculator for this cube; the band fields are set to the cube's first and
        // last wavelengths with one decimal.
        wsr = new RadioCal(imc);            // WSR calculation structure
        txtBegWvl.setText(nf.format(imc.lambda[0]));
        txtEndWvl.setText(nf.format(imc.lambda[imc.bands - 1]));

        // Four new filters in the radio buttons' colour order, so idxFlt keeps its meaning across
        // cubes.
        spcflt = new SpecFilter[4];
        for (int i = 0; i < 4; i++) {
            spcflt[i] = new SpecFilter(imc);
            switch (i) {
                case 0:
                    spcflt[i].clr = Color.red;
                    break;
                case 1:
                    spcflt[i].clr = Color.green;
                    break;
                case 2:
                    spcflt[i].clr = Color.blue;
                    break;
                case 3:
                    spcflt[i].clr = Color.yellow;
                    break;
            }
        }
        // A checked RGB IR box is applied to the new cube; an unchecked one leaves the cube's own
        // setting.
        if (chkRGBIR.isSelected()) {
            imc.rgbIR = true;
        }
        // Refl starts unchecked for each cube; setSelected fires no action event, so the cube flag
        // is not changed here.
        chkRefl.setSelected(false);
        lblFilter.setText("XF=  ,YF=");
        bcim = null;
        polyGrab = false;
        polyp = null;
        zoomFac = 1.0f;
        // Refilling the list fires cmbWvlActionPerformed, and the final setSelectedIndex draws the
        // middle band at factor 1.
        cmbWvl.removeAllItems();
        java.text.NumberFormat nf2 = java.text.NumberFormat.getInstance();
        nf2.setMaximumFractionDigits(1);
        nf2.setMinimumFractionDigits(1);
        for (int i = 0; i < numImages; i++) {
            cmbWvl.addItem(nf2.format(imc.wavelength(i)));
        }
        cmbWvl.setSelectedIndex(imc.noImages() / 2);

        // The box follows the header's calibration status. setSelected fires no action event, so
        // imageScale is not touched here.
        if (imc.header.calStatus()) {
            chkRadScale.setSelected(true);
        } else {
            chkRadScale.setSelected(false);
        }
    }//GEN-LAST:event_mnuFileOpenActionPerformed

    /**
     * moves chart to ROC tab and shows plot panel
     */
    private void tabRocComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_tabRocComponentShown
        // Adding panChart and panImgCheck here takes them out of whichever tab held them, since a
        // Swing component has only one parent; updateUI refreshes the tab's look.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.5;
        tabRoc.add(panChart, gridBagConstraints1);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.01;
        tabRoc.add(panImgCheck, gridBagConstraints1);
        tabRoc.updateUI();
    }//GEN-LAST:event_tabRocComponentShown

    /**
     * moves chart to Calibrate tab and shows plot panel
     */
    private void tabCalibrateComponentShown(java.awt.event.ComponentEvent evt) //GEN-FIRST:event_tabCalibrateComponentShown
    {//GEN-HEADEREND:event_tabCalibrateComponentShown
        // Same move as the SRA tab handler, putting the chart and checkbox panels back under the
        // calibration controls.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.5;
        tabCalibrate.add(panChart, gridBagConstraints1);
        // move check panel back
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.01;
        tabCalibrate.add(panImgCheck, gridBagConstraints1);
        tabCalibrate.updateUI();
    }//GEN-LAST:event_tabCalibrateComponentShown

    /**
     * moves chart to Image tab and shows plot panel
     */
    private void tabImageComponentShown(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_tabImageComponentShown
    {//GEN-HEADEREND:event_tabImageComponentShown
        // Same move again, returning the chart and checkbox panels to their places in the Image
        // tab.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.5;
        tabImage.add(panChart, gridBagConstraints1);
        // move check panel back
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.01;
        tabImage.add(panImgCheck, gridBagConstraints1);
        tabImage.updateUI();
    }//GEN-LAST:event_tabImageComponentShown

    private void mnuQuitActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuQuitActionPerformed
    {//GEN-HEADEREND:event_mnuQuitActionPerformed
        // Ends the program at once, with no prompt to save.
        System.exit(0);
    }//GEN-LAST:event_mnuQuitActionPerformed

    /**
     * Exit the Application
     */
    private void exitForm(java.awt.event.WindowEvent evt)//GEN-FIRST:event_exitForm
    {//GEN-HEADEREND:event_exitForm
        // Same immediate exit as Quit.
        System.exit(0);
    }//GEN-LAST:event_exitForm

    private void mradNoneActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mradNoneActionPerformed
    {//GEN-HEADEREND:event_mradNoneActionPerformed
        // No illuminant; always accepted whatever the Refl box shows.
        colorFlag = 0;
    }//GEN-LAST:event_mradNoneActionPerformed

    private void mradAActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mradAActionPerformed
    {//GEN-HEADEREND:event_mradAActionPerformed
        // Illuminant A is flag 1. Like every illuminant it is kept only while Refl is checked;
        // otherwise the menu falls back to None and the flag to 0.
        colorFlag = 1;
        if (! chkRefl.isSelected()) {
            mradNone.setSelected(true);
            colorFlag = 0;
        }
    }//GEN-LAST:event_mradAActionPerformed

    private void mradCActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mradCActionPerformed
    {//GEN-HEADEREND:event_mradCActionPerformed
        // Illuminant C is flag 2, under the same Refl rule.
        colorFlag = 2;
        if (! chkRefl.isSelected()) {
            mradNone.setSelected(true);
            colorFlag = 0;
        }
    }//GEN-LAST:event_mradCActionPerformed

    private void mradD50ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mradD50ActionPerformed
    {//GEN-HEADEREND:event_mradD50ActionPerformed
        // D50 is flag 3, under the same Refl rule.
        colorFlag = 3;
        if (! chkRefl.isSelected()) {
            mradNone.setSelected(true);
            colorFlag = 0;
        }
    }//GEN-LAST:event_mradD50ActionPerformed

    private void mradD55ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mradD55ActionPerformed
    {//GEN-HEADEREND:event_mradD55ActionPerformed
        // D55 is flag 4, under the same Refl rule.
        colorFlag = 4;
        if (! chkRefl.isSelected()) {
            mradNone.setSelected(true);
            colorFlag = 0;
        }
    }//GEN-LAST:event_mradD55ActionPerformed

    private void mradD65ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mradD65ActionPerformed
    {//GEN-HEADEREND:event_mradD65ActionPerformed
        // D65 is flag 5, under the same Refl rule.
        colorFlag = 5;
        if (! chkRefl.isSelected()) {
            mradNone.setSelected(true);
            colorFlag = 0;
        }
    }//GEN-LAST:event_mradD65ActionPerformed

    private void mradD75ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mradD75ActionPerformed
    {//GEN-HEADEREND:event_mradD75ActionPerformed
        // D75 is flag 6, under the same Refl rule.
        colorFlag = 6;
        if (! chkRefl.isSelected()) {
            mradNone.setSelected(true);
            colorFlag = 0;
        }
    }//GEN-LAST:event_mradD75ActionPerformed

    private void chkNitsMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_chkNitsMouseClicked
    {//GEN-HEADEREND:event_chkNitsMouseClicked
        // Only the unit label changes; the value is recomputed with the new unit on the next Calc.
        if (chkNits.isSelected()) {
            lblTgtLbl.setText("Tgt Int (cd/m2)");
        } else {
            lblTgtLbl.setText("Tgt Int (w/sr)");
        }
    }//GEN-LAST:event_chkNitsMouseClicked

    private void mnuBndImgFileActionPerformed(ActionEvent evt){//GEN-FIRST:event_mnuBndImgFileActionPerformed
        if (hsFileName == null) {
            return;
        }
        // The band is taken from the list before the dialog opens and is passed to
        // saveFloatBandImage with the chosen path.
        int band = cmbWvl.getSelectedIndex();
        FileDialog spcF = new FileDialog(this, "Save Calibrated Band Image", FileDialog.SAVE);
        spcF.setDirectory(hsPathName);
        spcF.setVisible(true);
        String file_name = spcF.getFile();
        if (spcF.getFile() == null) {
            spcF.dispose();
            return;
        }
        String path_name = spcF.getDirectory();
        String file_string = path_name + file_name;
        spcF.dispose();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (imc.saveFloatBandImage(file_string, band)) {
        // File close in method
        } else {
            txtFileName.setText("Error saving band image!");
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_mnuBndImgFileActionPerformed

    private void mnuBatchActionPerformed(ActionEvent evt) {
        // Needs no loaded cube; hsPathName only sets the dialog's start directory.
        FileDialog spcF = new FileDialog(this, "Read Batch File", FileDialog.LOAD);
        spcF.setDirectory(hsPathName);
        spcF.setVisible(true);
        String file_name = spcF.getFile();
        if (spcF.getFile() == null) {
            spcF.dispose();
            return;
        }
        String path_name = spcF.getDirectory();
        spcF.dispose();
        runBatch(path_name, file_name);
    }

    /**
     * The steps of File > Batch once a batch file is chosen: reads it and starts ChainCal on the
     * files it names, which are read relative to the batch file's directory.
     */
    ChainCal runBatch(String path_name, String file_name) {
        // The chain gets this frame, so it can reach the frame's public fields and methods while
        // it runs.
        ChainCal chain = new ChainCal(this);
        // readBatch builds each output cube name from the cube name, this label and ".cube".
        chain.label = "_cal";
        // A batch file that cannot be read shows a message on the SRA tab and returns null, with
        // nothing started.
        if (!chain.readBatch(path_name + file_name)) {
            lblBatchProg.setText("Bad batch file!");
            return null;
        }
        chain.path_name = path_name;
        // start is called only after the label and path are set; the running chain is returned to
        // the caller.
        chain.start();
        return chain;
    }

    private void mnuSetLightActionPerformed(ActionEvent evt) {
        if (hsFileName == null) {
            return;
        }
        // Opens a SetLightFrame on the loaded cube; nothing is read back from it here.
        new SetLightFrame(this, imc).setVisible(true);
    }

    private void mnuCubeViewActionPerformed(ActionEvent evt){//GEN-FIRST:event_mnuCubeViewActionPerformed
        if (hsFileName == null) {
            System.out.println("No Cube Loaded!");
            return;
        }
        // Opens a CubeViewFrame on the loaded cube.
        CubeViewFrame cubeView = new CubeViewFrame(imc);
        cubeView.setVisible(true);
    }//GEN-LAST:event_mnuCubeViewActionPerformed

    private void mnuSubCubeActionPerformed(ActionEvent evt){//GEN-FIRST:event_mnuSubCubeActionPerformed
        if (hsFileName == null) {
            System.out.println("No Cube Loaded!");
            return;
        }
        // Opens a SubCubeFrame on the loaded cube.
        SubCubeFrame subCube = new SubCubeFrame(imc);
        subCube.setVisible(true);
    }//GEN-LAST:event_mnuSubCubeActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the main window; everything stays empty until a cube is opened.
        new SRFrame().setVisible(true);
    }
    private JPanel panImage;                 // Image panel
    private JLabel lblPixVal;
    private javax.swing.JLabel lblXYZ;
    /**
     * Also serves as the status line for file and parse errors.
     */
    public JTextField txtFileName;             // Filename Label
    /**
     * Region outlines are drawn straight onto it through getGraphics and last until it repaints.
     */
    public JLabel lblImage;                // Image Label
    private JPanel panChart;
    private JTabbedPane panTools;                 // Tabbed Pane
    private JPanel panCalControls;
    public JLabel lblDarkFile;
    public JLabel lblLightFile;
    public JLabel lblCalFile;
    private JButton butDark;
    private JButton butLight;
    private JButton butClrDark;
    private JButton butClrLight;
    private JPanel panImgCheck;
    public JCheckBox chkRadScale;
    private JPanel panFilterControls;
    /**
     * Shows the active filter's XF/YF, or the Mahalanobis size and matrix messages.
     */
    public JLabel lblFilter;
    private JLabel lblCorMap;
    private JComboBox cmbFilter;
    private JButton butFilter;
    private JRadioButton radRed;
    private JRadioButton radGreen;
    private JRadioButton radBlue;
    private JRadioButton radYellow;
    private JLabel lblThreshold;
    private JTextField txtThresh;
    private JLabel lblS;
    private JTextField txtS;
    private JLabel lblP;
    private JTextField txtP;
    private JScrollBar scrlThresh;
    /**
     * Item index equals the band index passed to getBandImage and saveFloatBandImage.
     */
    public JComboBox cmbWvl;
    private JCheckBox chkSpecAvg;
    private JTextField txtNoSpecAvg;
    private JCChartComponent Chart1;
    private JButton butWriteFilter;
    private JButton butReadFilter;
    private JButton butSelWvl;
    private JButton butReset;
    private JPanel panDisplayControls;
    private JButton butInvert;
    private JButton butBack;
    private JButton butOver;
    private JButton butBMP;
    private JButton butWvlCal;
    private JButton butRadCal;
    private JMenuBar jMenuBar1;
    private JMenu fileMenu;
    private JMenu DarkMenu;
    private JMenu LightMenu;
    private JMenuItem mnuFileOpen;
    private JSeparator jSeparator1;
    private JMenuItem mnuFileSave;
    private JMenuItem mnuFileSaveFloat;
    private JMenuItem mnuQuit;
    private JMenu imageMenu;
    private JMenuItem mnuRGB;
    private JMenuItem mnuInvert;
    private JMenuItem mnuOverlay;
    private JMenuItem mnuBack;
    private JSeparator jSeparator3;
    private JMenuItem mnuZoomIn;
    private JMenuItem mnuZoomOut;
    private JMenu calibrateMenu;
    private JMenuItem mnuAvgImage;
    private JMenuItem mnuWvlCal;
    private JMenuItem mnuClrDark;
    private JMenuItem mnuGetLight;
    private JMenuItem mnuClrLight;
    private JSeparator jSeparator2;
    private JMenu helpMenu;
    private JMenuItem mnuDoc;
    private JMenuItem mnuAbout;
    private JMenuItem mnuGetDark;
    private JMenuItem mnuRadCal;
    public JLabel lblBatchProg;
    private JLabel lblBand;
    private JLabel lblBrightness;
    public JScrollBar scrlBright;
    private JLabel lblBrightValue;
    public JCheckBox chkRefl;
    private JButton butSave;
    private JButton butSaveFloat;
    private JPanel panAnalControls;
    public JLabel lblTgtInt;
    private JLabel lblTgtLbl;
    private JSeparator jSeparator4;
    private JMenuItem mnuNormRef;
    public JLabel lblTgtArea;
    private JLabel lblAreaLbl;
    private JLabel lblAvgXYZ;
    private JLabel lblIFOV;
    private JLabel lblRng;
    private JLabel lblWaveBand;
    public JTextField txtIFOV;
    public JTextField txtRng;
    public JTextField txtBegWvl;
    public JTextField txtEndWvl;
    private JButton butROC;
    private JPopupMenu.Separator jSeparator5;
    private JMenuItem mnuBMP;
    private JMenuItem mnuPNG;
    private JScrollPane jScrollPane1;
    public JPanel panImgControls;
    public JButton butRGB;
    private JButton butPNG;
    private JButton butZoomIn;
    private JButton butZoomOut;
    private JLabel lblXY;
    private JToggleButton butXGain;
    private JLabel lblContrast;
    public JScrollBar scrlContrast;
    private JLabel lblContrastValue;
    /**
     * Decides whether a finished region goes to wsr as the target or to the active filter.
     */
    private JCheckBox chkTgtMask;
    private JButton butReadMask;
    private JButton butSaveMask;
    private JCChartComponent chartROC;
    private JPanel panMirrorGain;
    public JLabel lblXGainFile;
    private JButton butXGainReset;
    private JCheckBox chkRGBIR;
    private ButtonGroup filtOption;
    private ButtonGroup bgIlluminant;
    /**
     * Region mode: when checked, clicks and drags build regions and right clicks finish polygons
     * instead of opening a spectrum plot.
     */
    private JCheckBox chkBoxFilter;
    /**
     * Only index 1 turns clustering on; index 0 leaves it off.
     */
    private JComboBox cmbClusterSelect;
    private JPanel tabRoc;
    private JPanel tabCalibrate;
    private JPanel tabImage;
    private JMenu mnuIlluminant;
    private JRadioButtonMenuItem mradNone;
    private JRadioButtonMenuItem mradA;
    private JRadioButtonMenuItem mradC;
    private JRadioButtonMenuItem mradD50;
    private JRadioButtonMenuItem mradD55;
    private JRadioButtonMenuItem mradD65;
    private JRadioButtonMenuItem mradD75;
    private JCheckBox chkNits;
    private JMenu mnuWrite;
    private javax.swing.JMenuItem mnuBndImgFile;
    private javax.swing.JMenuItem mnuSubCube;
    private javax.swing.JMenuItem mnuBatch;
    private javax.swing.JMenuItem mnuSetLight;
    private javax.swing.JMenuItem mnuCubeView;
    private JLabel lblOwner;
    // End of variables declaration

    private void clearChartData() {
        // Removes views from the count down to index 1; view 0 is attached again by the caller.
        int j = Chart1.getNumData();
        if (j > 0) {  // This number changes; can't do in loop
            for (int i = j; i > 0; i--) {
                Chart1.removeDataView(i);
            }
        }
    }

    // Chartable interface

    public Object getDataItem(int row, int column) {
        // Returns element column of row Vector row; any failure, from a null chartdata to an index
        // out of range, gives null.
        Object rval = null;
        try {
            rval = ((Vector) chartdata.elementAt(row)).elementAt(column);
        } catch (Exception e) {
        }
        return rval;
    }

    public Vector getRow(int row) {
        // Returns the row Vector, or null on any failure, such as no data or a row past the end.
        Vector rval = null;

        try {
            rval = ((Vector) chartdata.elementAt(row));
        } catch (Exception e) {
        }
        return rval;
    }

    public int getDataInterpretation() {
        return 0;

    }

    public int getNumRows() {
        // Zero rows until something has been charted.
        if (chartdata == null) {
            return 0;
        }
        return chartdata.size();

    }

    public String[] getPointLabels() {
        return null;
    }

    public String getSeriesName(int row) {
        return null;
    }

    /**
     * The label falls back to the series name, which is null, so series carry no names.
     */
    public String getSeriesLabel(int row) {
        return getSeriesName(row);
    }

    /**
     * This also overrides Component.getName, so the frame itself reports this name.
     */
    public String getName() {
        return "Array Data";
    }

    private void setChartLook() {
        // View 0, the pixel spectrum, is drawn as a solid black line with Y from 0 and X from the
        // first to the last wavelength.
        ChartDataView cV = Chart1.getDataView(0);
        cV.getSeries(0).getStyle().setLineColor(Color.black);
        cV.getSeries(0).getStyle().getLineStyle().setPattern(1);
        cV.getSeries(0).getStyle().getSymbolStyle().setShape(0);
        cV.getSeries(0).getStyle().getSymbolStyle().setColor(Color.black);
        cV.getSeries(0).setIsShowingInLegend(true);
        cV.getYAxis().setMin(0);
        cV.getXAxis().setMax(imc.wavelength(imc.noImages() - 1));
        cV.getXAxis().setMin(imc.wavelength(0));

        // View 1 exists only when the filter is set, the same test under which it was attached; it
        // is drawn in the filter's colour.
        if(spcflt[idxFlt].kset){
            ChartDataView cV1 = Chart1.getDataView(1);
            cV1.getSeries(0).getStyle().setLineColor(spcflt[idxFlt].clr);
            cV1.getSeries(0).getStyle().getLineStyle().setPattern(1);
            cV1.getSeries(0).getStyle().getSymbolStyle().setShape(0);
            cV1.getSeries(0).getStyle().getSymbolStyle().setColor(Color.black);
            cV1.getSeries(0).setIsShowingInLegend(true);

    }
}}
