/*
 * Dialog that loads dark and calibration data into a RadCal, plots the loaded calibration, and
 * applies it to an ImageCube. The Dark button must succeed before Load will read a raw cal file,
 * while Cal loads a processed file and Save writes the current one out. After each load the dialog
 * forces Spectral mode and refills the plot selector. The selector's item events rebuild the x and
 * y vectors, which this object hands to the chart through its Chartable methods. OK parses the
 * image parameter fields into both the cube and RadCal, pushes the calibration and per-band scales
 * into the cube, records its peak radiance and closes the dialog.
 */
package lordalin;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jclass.chart.ChartDataView;
import jclass.chart.Chartable;
import jclass.chart.JCChartComponent;

/**
 * Serves as its own chart data source: row 0 of chartdata is the x vector and row 1 the y vector,
 * both holding Float values.
 */
public class RadCalFrame extends Dialog implements Chartable {
    /**
     * Outer vector of rows read by the chart; cmbPlotItemStateChanged empties and refills it with
     * xdata then ydata, so the order must stay x first, y second.
     */
    private Vector chartdata;
    private Vector xdata;
    private Vector ydata;
    public ImageCube imc;
    public RadCal radCal;
    /**
     * Owner window; its hsPathName is the starting directory for the ND transmission file chooser.
     */
    private SRFrame parent;
    /**
     * Wavelengths and fractional transmissions read from an ND CSV file, index-aligned and sized
     * to the file's data line count; only assigned when that file is read.
     */
    public double[] mwvl;
    public double[] mtrn;

    /**
     * The cube's integration time overwrites RadCal's image integration time before the fields are
     * filled. InT therefore shows the cube's value, while the other fields show RadCal's stored
     * values.
     */
    public RadCalFrame(SRFrame parent, boolean modal, ImageCube im, RadCal rcal) {
        super(parent, modal);
        this.initComponents();
        this.parent = parent;
        this.imc = im;
        this.radCal = rcal;
        rcal.intTimeImage = im.intT;
        this.lblCalFileName.setText(this.radCal.calFileName);
        this.lblDarkFileName.setText(this.radCal.darkFileName);
        // Values get exactly two decimals and at most three integer digits, so 12.5 shows as 12.50
        // and 1234.5 shows as 234.50 because the high-order digit is dropped.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumIntegerDigits(3);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        this.txtIntT.setText(nf.format(this.radCal.intTimeImage));
        this.txtFrmT.setText(nf.format(this.radCal.frmTimeImage));
        this.txtGain.setText(nf.format(this.radCal.gainImage));
        this.txtFNo.setText(nf.format(this.radCal.fNoImage));
        this.txtLens.setText(nf.format(this.radCal.lensImage));
        this.xdata = new Vector();
        this.ydata = new Vector();
        this.chartdata = new Vector();
        // Seeds one (1,1) point so the data source has an x row and a y row before any calibration
        // is plotted.
        this.ydata.addElement(new Float(1.0F));
        this.xdata.addElement(new Float(1.0F));
        this.chartdata.addElement(this.xdata);
        this.chartdata.addElement(this.ydata);
    }

    /**
     * Builds the widgets at absolute positions on null layouts inside jPanel1. Buttons and radio
     * buttons react to mouse clicks through MouseAdapter rather than action events. The ND combo
     * uses an action listener and the plot combo an item listener.
     */
    private void initComponents() {
        this.pltSelect = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.Chart1 = new JCChartComponent();
        this.butLoadCal = new JButton();
        this.butSave = new JButton();
        this.butOK = new JButton();
        this.butQuit = new JButton();
        this.butLoad = new JButton();
        this.butDark = new JButton();
        this.butClear = new JButton();
        this.lblCalFileName = new JLabel();
        this.lblDarkFileName = new JLabel();
        this.lblImage = new JLabel();
        this.lblInt = new JLabel();
        this.txtIntT = new JTextField();
        this.lblfrm = new JLabel();
        this.txtFrmT = new JTextField();
        this.lblGain = new JLabel();
        this.txtGain = new JTextField();
        this.lblFNo = new JLabel();
        this.txtFNo = new JTextField();
        this.lblLens = new JLabel();
        this.txtLens = new JTextField();
        this.radSpectral = new JRadioButton();
        this.radSpatial = new JRadioButton();
        this.lblIntTcal = new JLabel();
        this.txtIntTcal = new JTextField();
        this.cmbND = new JComboBox();
        this.cmbPlot = new JComboBox();
        // Grouping makes Spectral and Spatial mutually exclusive, with Spectral selected at start,
        // the same mode the load handlers force.
        this.pltSelect.add(this.radSpatial);
        this.pltSelect.add(this.radSpectral);
        this.radSpectral.setSelected(true);
        this.setLayout(null);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                RadCalFrame.this.closeDialog(evt);
            }
        });
        this.jPanel1.setLayout(null);
        this.Chart1.setAllowUserChanges(true);
        this.Chart1.setAxisBoundingBox(true);
        this.Chart1.setBackground(new Color(255, 255, 255));
        this.jPanel1.add(this.Chart1);
        this.Chart1.setBounds(20, 30, 455, 235);
        this.butLoadCal.setFont(new Font("MS Sans Serif", 1, 10));
        this.butLoadCal.setText("Cal");
        this.butLoadCal.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                RadCalFrame.this.butLoadCalMouseClicked(evt);
            }
        });
        this.jPanel1.add(this.butLoadCal);
        this.butLoadCal.setBounds(15, 275, 60, 20);
        this.butSave.setFont(new Font("MS Sans Serif", 1, 10));
        this.butSave.setText("Save");
        this.butSave.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                RadCalFrame.this.butSaveMouseClicked(evt);
            }
        });
        this.jPanel1.add(this.butSave);
        this.butSave.setBounds(425, 310, 60, 20);
        this.butOK.setFont(new Font("MS Sans Serif", 1, 10));
        this.butOK.setText("OK");
        this.butOK.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                RadCalFrame.this.butOKMouseClicked(evt);
            }
        });
        this.jPanel1.add(this.butOK);
        this.butOK.setBounds(425, 335, 60, 20);
        this.butQuit.setFont(new Font("MS Sans Serif", 1, 10));
        this.butQuit.setText("Quit");
        this.butQuit.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                RadCalFrame.this.butQuitMouseClicked(evt);
            }
        });
        this.jPanel1.add(this.butQuit);
        this.butQuit.setBounds(425, 360, 60, 20);
        this.butLoad.setFont(new Font("MS Sans Serif", 1, 10));
        this.butLoad.setText("Load");
        this.butLoad.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                RadCalFrame.this.butLoadMouseClicked(evt);
            }
        });
        this.jPanel1.add(this.butLoad);
        this.butLoad.setBounds(15, 300, 60, 20);
        this.butDark.setFont(new Font("MS Sans Serif", 1, 10));
        this.butDark.setText("Dark");
        this.butDark.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                RadCalFrame.this.butDarkMouseClicked(evt);
            }
        });
        this.jPanel1.add(this.butDark);
        this.butDark.setBounds(15, 325, 60, 20);
        this.butClear.setFont(new Font("MS Sans Serif", 1, 10));
        this.butClear.setText("Clear");
        this.butClear.setMargin(new Insets(2, 2, 2, 2));
        this.butClear.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                RadCalFrame.this.butClearMouseClicked(evt);
            }
        });
        this.jPanel1.add(this.butClear);
        this.butClear.setBounds(15, 360, 60, 20);
        this.lblCalFileName.setBackground(new Color(255, 255, 255));
        this.lblCalFileName.setBorder(BorderFactory.createEtchedBorder());
        this.lblCalFileName.setOpaque(true);
        this.jPanel1.add(this.lblCalFileName);
        this.lblCalFileName.setBounds(90, 290, 145, 20);
        this.lblDarkFileName.setBackground(new Color(255, 255, 255));
        this.lblDarkFileName.setBorder(BorderFactory.createEtchedBorder());
        this.lblDarkFileName.setOpaque(true);
        this.jPanel1.add(this.lblDarkFileName);
        this.lblDarkFileName.setBounds(90, 325, 145, 20);
        this.lblImage.setText("Image");
        this.jPanel1.add(this.lblImage);
        this.lblImage.setBounds(305, 265, 40, 20);
        this.lblInt.setText("InT");
        this.jPanel1.add(this.lblInt);
        this.lblInt.setBounds(245, 290, 40, 20);
        this.txtIntT.setBorder(BorderFactory.createEtchedBorder());
        this.jPanel1.add(this.txtIntT);
        this.txtIntT.setBounds(270, 290, 40, 20);
        this.lblfrm.setText("FrT");
        this.jPanel1.add(this.lblfrm);
        this.lblfrm.setBounds(245, 325, 25, 20);
        this.txtFrmT.setBorder(BorderFactory.createEtchedBorder());
        this.jPanel1.add(this.txtFrmT);
        this.txtFrmT.setBounds(270, 325, 40, 20);
        this.lblGain.setText("Gain");
        this.jPanel1.add(this.lblGain);
        this.lblGain.setBounds(315, 290, 35, 20);
        this.txtGain.setBorder(BorderFactory.createEtchedBorder());
        this.jPanel1.add(this.txtGain);
        this.txtGain.setBounds(345, 290, 40, 20);
        this.lblFNo.setText("FNo");
        this.jPanel1.add(this.lblFNo);
        this.lblFNo.setBounds(315, 325, 35, 20);
        this.txtFNo.setBorder(BorderFactory.createEtchedBorder());
        this.jPanel1.add(this.txtFNo);
        this.txtFNo.setBounds(345, 325, 40, 20);
        this.lblLens.setText("Lens");
        this.jPanel1.add(this.lblLens);
        this.lblLens.setBounds(315, 355, 35, 20);
        this.txtLens.setBorder(BorderFactory.createEtchedBorder());
        this.jPanel1.add(this.txtLens);
        this.txtLens.setBounds(345, 355, 40, 20);
        this.radSpectral.setText("Spectral");
        this.radSpectral.setOpaque(false);
        this.radSpectral.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                RadCalFrame.this.radSpectralMouseClicked(evt);
            }
        });
        this.jPanel1.add(this.radSpectral);
        this.radSpectral.setBounds(95, 265, 75, 20);
        this.radSpatial.setText("Spatial");
        this.radSpatial.setOpaque(false);
        this.radSpatial.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                RadCalFrame.this.radSpatialMouseClicked(evt);
            }
        });
        this.jPanel1.add(this.radSpatial);
        this.radSpatial.setBounds(185, 265, 80, 20);
        this.lblIntTcal.setText("Cal IntT");
        this.jPanel1.add(this.lblIntTcal);
        this.lblIntTcal.setBounds(85, 360, 50, 20);
        this.txtIntTcal.setBorder(BorderFactory.createEtchedBorder());
        this.jPanel1.add(this.txtIntTcal);
        this.txtIntTcal.setBounds(135, 360, 40, 20);
        // Indices 0 to 3 are preset choices passed to RadCal.setND when Load reads a cal file;
        // index 4 makes cmbNDActionPerformed read a transmission file.
        this.cmbND.addItem("ND-None");
        this.cmbND.addItem("ND - 4");
        this.cmbND.addItem("ND - 8");
        this.cmbND.addItem("ND - 4+8");
        this.cmbND.addItem("Read from file");
        this.cmbND.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                RadCalFrame.this.cmbNDActionPerformed(evt);
            }
        });
        this.jPanel1.add(this.cmbND);
        this.cmbND.setBounds(185, 360, 125, 20);
        // Starts empty; the radio handlers fill it once a calibration is loaded.
        this.cmbPlot.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                RadCalFrame.this.cmbPlotItemStateChanged(evt);
            }
        });
        this.jPanel1.add(this.cmbPlot);
        this.cmbPlot.setBounds(400, 270, 80, 20);
        this.add(this.jPanel1);
        this.jPanel1.setBounds(0, 10, 500, 430);
        this.pack();
    }

    /**
     * Only the last entry, index 4, does anything: it asks for a comma-separated file and hands
     * its wavelength and transmission arrays to RadCal. Cancelling the chooser or a read error
     * returns before mwvl, mtrn or RadCal are touched.
     */
    private void cmbNDActionPerformed(ActionEvent evt) {
        if (this.cmbND.getSelectedIndex() < 4) {
            return;
        }
        FileDialog hdrF = new FileDialog(this, "Read Cary (CSV) File", FileDialog.LOAD);
        String caryPath = new String();
        hdrF.setDirectory(this.parent.hsPathName);
        hdrF.setVisible(true);
        String caryFile = hdrF.getFile();
        if (hdrF.getFile() == null) {
            hdrF.dispose();
            return;
        }
        caryPath = hdrF.getDirectory();
        hdrF.dispose();
        System.out.println("Read ND filter transmission CSV file: " + caryPath + caryFile + "...");

        byte[] buf;
        try {
            InputStream infile = new FileInputStream(caryPath + caryFile);
            int bs = infile.available();
            buf = new byte[bs];
            infile.read(buf);
            infile.close();
        } catch (FileNotFoundException ioe) {
            System.out.println("File not found!");
            return;
        } catch (IOException ioe) {
            System.out.println("File I/O Error!");
            return;
        }

        String s = new String(buf);
        // StringTokenizer skips empty tokens, so blank lines are not counted as data. The first
        // line's text up to its first comma is printed as the data description.
        StringTokenizer datLine = new StringTokenizer(s, "\n");
        String line = new String(datLine.nextToken());
        StringTokenizer tok = new StringTokenizer(line, ",");
        String dataComment = new String(tok.nextToken());
        System.out.println(dataComment);
        // second header line is skipped; the remaining lines hold wavelength,transmission(%) pairs
        line = new String(datLine.nextToken());
        // Counted after both header lines are consumed, so noPts is the number of data lines; a
        // file of 2 header lines and 301 data lines gives arrays of length 301.
        int noPts = datLine.countTokens();
        System.out.println("Number of points in Cary data file: " + noPts);
        this.mwvl = new double[noPts];
        this.mtrn = new double[noPts];

        // stored in reverse file order
        // Filling from the highest index down reverses file order. A file listing wavelengths from
        // long to short ends up ascending in mwvl, with mtrn kept index-aligned to it.
        for(int w = noPts - 1; w >= 0; --w) {
            line = new String(datLine.nextToken());
            tok = new StringTokenizer(line, ",");
            // Each data line needs at least two comma-separated numeric fields; any further fields
            // are ignored.
            Float val = new Float(tok.nextToken());
            double wvl = val.floatValue();
            this.mwvl[w] = wvl;
            val = new Float(tok.nextToken());
            double trn = val.floatValue();
            // The file gives transmission in percent; dividing by 100 stores a fraction, so 42.5
            // becomes 0.425.
            this.mtrn[w] = trn / 100.0D;
        }

        this.radCal.setNDfromFile(this.mwvl, this.mtrn);
    }

    /**
     * Rebuilds the plotted curve for the selected combo entry. In Spectral mode the entry is a
     * column, and the curve runs over all bands against the cube's wavelengths. In Spatial mode
     * the entry is a band, and the curve runs over all columns against column index. Returns
     * without plotting while no calibration is loaded.
     */
    private void cmbPlotItemStateChanged(ItemEvent evt) {
        if(this.radCal.calFileName == null || this.radCal.calFileName.equals("None")) {
            return;
        }

        int sel = this.cmbPlot.getSelectedIndex();
        // Emptying the combo leaves no selection, so events fired during a refill report -1 and
        // are ignored here; a change of selection fires both a deselect and a select event, each
        // passing this check.
        if(sel < 0) {
            return;
        }

        this.xdata.removeAllElements();
        this.ydata.removeAllElements();
        this.chartdata.removeAllElements();
        if(this.radSpectral.isSelected()) {
            // Column sel of every band with the middle index fixed at 0; picking entry 3 (label 4)
            // plots cal[b][0][3] for b from 0 to bands-1.
            for(int b = 0; b < this.radCal.bands; ++b) {
                this.ydata.addElement(new Float(this.radCal.cal[b][0][sel]));
                this.xdata.addElement(new Float(this.imc.lambda[b]));
            }
        } else {
            // Band sel across every column, with x as the 0-based column number.
            for(int c = 0; c < this.radCal.cols; ++c) {
                this.ydata.addElement(new Float(this.radCal.cal[sel][0][c]));
                this.xdata.addElement(new Float(c));
            }
        }

        this.chartdata.addElement(this.xdata);
        this.chartdata.addElement(this.ydata);
        // The old data view is dropped and a new one attached with this object as source, so the
        // chart uses the rebuilt vectors.
        this.Chart1.removeDataView(0);
        this.Chart1.addDataView(0).setDataSource(this);
        this.setChartLook();
    }

    /**
     * Refills the plot selector with 1-based column labels, so 640 columns give labels 1 to 640
     * and index c selects column c. Index 0 ends up selected, which plots the first column through
     * cmbPlotItemStateChanged.
     */
    private void radSpectralMouseClicked(MouseEvent evt) {
        if(this.radCal.calFileName == null) {
            return;
        }

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(0);
        this.cmbPlot.removeAllItems();
        for(int c = 0; c < this.radCal.cols; ++c) {
            this.cmbPlot.addItem(nf.format(c + 1));
        }

        this.cmbPlot.setSelectedIndex(0);
    }

    /**
     * Refills the selector with each band's wavelength to at most two decimals; index b selects
     * band b, and index 0 ends up plotted.
     */
    private void radSpatialMouseClicked(MouseEvent evt) {
        if(this.radCal.calFileName == null) {
            return;
        }

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        this.cmbPlot.removeAllItems();
        for(int b = 0; b < this.radCal.bands; ++b) {
            this.cmbPlot.addItem(nf.format(this.imc.lambda[b]));
        }

        this.cmbPlot.setSelectedIndex(0);
    }

    /**
     * Reads a dark file into RadCal under a wait cursor. Cancel restores the label to the current
     * dark name, and a failed read sets the name to "None", which makes the Load button refuse to
     * continue.
     */
    private void butDarkMouseClicked(MouseEvent evt) {
        FileDialog hsfcal = new FileDialog(this.parent, "Open file for cal dark file.");
        hsfcal.setVisible(true);
        String file_name = hsfcal.getFile();
        if(file_name == null) {
            hsfcal.dispose();
            this.lblDarkFileName.setText(this.radCal.darkFileName);
        } else {
            String tmpPath = hsfcal.getDirectory();
            hsfcal.dispose();
            String file_string = tmpPath + file_name;
            System.out.println("Cal dark file: " + file_string);
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if(this.radCal.readDark(file_string)) {
                this.radCal.darkFileName = file_name;
                this.lblDarkFileName.setText(file_name);
            } else {
                this.radCal.darkFileName = "None";
            }

            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Resets RadCal and pushes the cleared state into the cube, setting every band scale back to
     * 1. calFileName becomes "None" before the plot combo gets its placeholder entry, so the item
     * event from that add returns without plotting.
     */
    private void butClearMouseClicked(MouseEvent evt) {
        this.radCal.clearCal();
        this.radCal.calFileName = "None";
        this.lblCalFileName.setText("None");
        this.radCal.darkFileName = "None";
        this.lblDarkFileName.setText("None");
        this.cmbPlot.removeAllItems();
        this.cmbPlot.addItem("None");
        this.imc.setCal(this.radCal.getCal());
        this.imc.header.setRadScale(this.radCal.radScale);

        for(int b = 0; b < this.imc.bands; ++b) {
            this.imc.setScale(b, 1.0F);
        }

        // header flag: image not radiometrically calibrated
        this.imc.header.headb[11032] = 0;
    }

    /**
     * Loads a raw calibration file after checks run in order. A dark file must be set, then the
     * Cal IntT field and the image InT field must each parse and be positive. The first failure is
     * reported in the cal file label, and nothing is read.
     */
    private void butLoadMouseClicked(MouseEvent evt) {
        String nval;
        Double val;
        if(this.radCal.darkFileName == "None") {
            this.lblCalFileName.setText("Open Dark First!");
            return;
        }

        nval = this.txtIntTcal.getText();

        try {
            val = new Double(nval);
            this.radCal.intTimeFile = val.floatValue();
        } catch (NumberFormatException ef) {
            this.lblCalFileName.setText("Bad Number: Cal InT!");
            return;
        }

        if(this.radCal.intTimeFile <= 0.0F) {
            this.lblCalFileName.setText("Bad Number: Cal InT!");
            return;
        }

        nval = this.txtIntT.getText();

        try {
            val = new Double(nval);
            this.radCal.intTimeImage = val.floatValue();
        } catch (NumberFormatException ef) {
            this.lblCalFileName.setText("Bad Number: Img InT!");
            return;
        }

        if(this.radCal.intTimeImage <= 0.0F) {
            this.lblCalFileName.setText("Bad Number: Img InT!");
        } else {
            FileDialog hsfcal = new FileDialog(this.parent, "Open file for cal gain file.");
            hsfcal.setVisible(true);
            String file_name = hsfcal.getFile();
            if(file_name == null) {
                hsfcal.dispose();
                this.lblCalFileName.setText(this.radCal.calFileName);
            } else {
                String tmpPath = hsfcal.getDirectory();
                hsfcal.dispose();
                String file_string = tmpPath + file_name;
                System.out.println("Cal file: " + file_string);
                // The ND combo index is passed to RadCal just before readCal, so the selection
                // current at load time is the one RadCal holds for that read.
                this.radCal.setND(this.cmbND.getSelectedIndex());
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                if(this.radCal.readCal(file_string)) {
                    this.radCal.calFileName = file_name;
                    this.lblCalFileName.setText(file_name);
                } else {
                    this.lblCalFileName.setText("Cal File Error");
                    this.radCal.calFileName = "None";
                }

                // setSelected does not fire the mouse listener, so the spectral handler is called
                // directly to refill the plot selector.
                this.radSpectral.setSelected(true);
                this.radSpectralMouseClicked(evt);
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Loads an already processed calibration instead of a raw one; only the image InT field is
     * validated and no dark file is needed. On failure calFileName becomes null, which makes the
     * plot, radio and Save handlers return early.
     */
    private void butLoadCalMouseClicked(MouseEvent evt) {
        String nval = this.txtIntT.getText();

        try {
            Double val = new Double(nval);
            this.radCal.intTimeImage = val.floatValue();
        } catch (NumberFormatException ef) {
            this.lblCalFileName.setText("Bad Number: Img InT!");
            return;
        }

        if(this.radCal.intTimeImage <= 0.0F) {
            this.lblCalFileName.setText("Bad Number: Img InT!");
        } else {
            FileDialog spcF = new FileDialog(this.parent, "Load Processed Cal File");
            spcF.setVisible(true);
            String file_name = spcF.getFile();
            if(spcF.getFile() == null) {
                spcF.dispose();
                return;
            }

            String path_name = spcF.getDirectory();
            String file_string = path_name + file_name;
            spcF.dispose();
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if(!this.radCal.getSavedCal(file_string)) {
                this.lblCalFileName.setText("Error reading cal data!");
                this.radCal.calFileName = null;
            } else {
                this.radCal.calFileName = file_name;
                this.lblCalFileName.setText(file_name);
            }

            this.radSpectral.setSelected(true);
            this.radSpectralMouseClicked(evt);
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Writes the current calibration through RadCal.saveCal and does nothing while calFileName is
     * null; the label changes only on failure.
     */
    private void butSaveMouseClicked(MouseEvent evt) {
        if(this.radCal.calFileName == null) {
            return;
        }

        FileDialog spcF = new FileDialog(this.parent, "Save Calibration File", FileDialog.SAVE);
        spcF.setVisible(true);
        String file_name = spcF.getFile();
        if(spcF.getFile() == null) {
            spcF.dispose();
            return;
        }

        String path_name = spcF.getDirectory();
        String file_string = path_name + file_name;
        spcF.dispose();
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if(!this.radCal.saveCal(file_string)) {
            this.lblCalFileName.setText("Error saving cal data!");
        }

        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Applies the fields and the calibration to the cube, then closes the dialog; unlike Load, the
     * parsed values are not checked for being positive.
     */
    private void butOKMouseClicked(MouseEvent evt) {
        String nval = this.txtIntT.getText();
        Double val;
        try {
            val = new Double(nval);
            // The text fields are parsed in order, and the first bad field returns with the rest
            // unchanged. Fields before it have already been written to both imc and radCal.
            this.imc.intT = this.radCal.intTimeImage = val.floatValue();
        } catch (NumberFormatException ef) {
            this.lblCalFileName.setText("Bad Number: InT!");
            return;
        }

        nval = this.txtFrmT.getText();
        try {
            val = new Double(nval);
            this.imc.frmT = this.radCal.frmTimeImage = val.floatValue();
        } catch (NumberFormatException ef) {
            this.lblCalFileName.setText("Bad Number: FrT!");
            return;
        }

        nval = this.txtGain.getText();
        try {
            val = new Double(nval);
            this.imc.gain = this.radCal.gainImage = val.floatValue();
        } catch (NumberFormatException ef) {
            this.lblCalFileName.setText("Bad Number: Gain!");
            return;
        }

        nval = this.txtFNo.getText();
        try {
            val = new Double(nval);
            this.imc.fNo = this.radCal.fNoImage = val.floatValue();
        } catch (NumberFormatException ef) {
            this.lblCalFileName.setText("Bad Number: FNo!");
            return;
        }

        nval = this.txtLens.getText();
        try {
            val = new Double(nval);
            // Lens is parsed as a decimal and truncated toward zero, so 50.7 becomes 50.
            this.imc.lens = (int) (this.radCal.lensImage = val.intValue());
        } catch (NumberFormatException ef) {
            this.lblCalFileName.setText("Bad Number: Lens!");
            return;
        }

        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        this.imc.setCal(this.radCal.getCal());
        // maxPix starts at -10, so if every scaled pixel is below -10 the recorded maximum stays
        // -10.
        double maxPix = -10.0D;

        // Each band's scale is set before its pixels are scanned, and each raw pixel is multiplied
        // by the cube's imageScale for that band. maxRad is therefore the largest scaled value
        // over all bands, rows and columns.
        for(int b = 0; b < this.imc.bands; ++b) {
            this.imc.setScale(b, this.radCal.radScale[b]);

            for(int r = 0; r < this.imc.rows; ++r) {
                for(int c = 0; c < this.imc.cols; ++c) {
                    maxPix = Math.max(maxPix, this.imc.imageScale[b] * this.imc.getPix(b, r, c));
                }
            }
        }

        System.out.println("Calibrated MaxRad = " + (float)maxPix + "; radScale = " + this.imc.imageScale[0] + " / " + this.radCal.radScale[0]);
        this.imc.maxRad = maxPix;
        // header flag: image radiometrically calibrated
        this.imc.header.headb[11032] = 1;
        this.imc.header.setRadScale(this.radCal.radScale);
        // Called last, after the calibration, scales, maxRad and header scale are stored in the
        // cube.
        this.imc.setRGBFilters();
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.dispose();
    }

    /**
     * Closes without applying the text fields; changes already made to radCal by Dark, Load, Cal
     * or Clear, and Clear's changes to the cube, stay in place.
     */
    private void butQuitMouseClicked(MouseEvent evt) {
        this.dispose();
    }

    /**
     * Window-close path: hides and then disposes, applying nothing.
     */
    private void closeDialog(WindowEvent evt) {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Row 0 is x and row 1 is y; a bad index or cast yields null rather than an exception.
     */
    public Object getDataItem(int row, int column) {
        Object rval = null;

        try {
            rval = ((Vector)this.chartdata.elementAt(row)).elementAt(column);
        } catch (Exception e) {
        }

        return rval;
    }

    /**
     * Returns the x vector for row 0 and the y vector for row 1, or null for any other row.
     */
    public Vector getRow(int row) {
        Vector rval = null;

        try {
            rval = (Vector)this.chartdata.elementAt(row);
        } catch (Exception e) {
        }

        return rval;
    }

    public int getDataInterpretation() {
        return 0;
    }

    /**
     * Two rows after construction or after any plot rebuild.
     */
    public int getNumRows() {
        if(this.chartdata == null) {
            return 0;
        } else {
            int n = this.chartdata.size();
            return n;
        }
    }

    public String[] getPointLabels() {
        return null;
    }

    /**
     * No series names or point labels are supplied, so the chart gets null for these.
     */
    public String getSeriesName(int row) {
        return null;
    }

    public String getSeriesLabel(int row) {
        return this.getSeriesName(row);
    }

    public String getName() {
        return new String("Array Data");
    }

    /**
     * Styles the single series and sets the x axis from the first to the last x value in xdata's
     * order, which in Spectral mode is the order of the cube's wavelengths. The y axis starts at
     * 0. xdata must hold at least one point, since firstElement throws NoSuchElementException on
     * an empty vector.
     */
    private void setChartLook() {
        ChartDataView cV = this.Chart1.getDataView(0);
        cV.getSeries(0).getStyle().setLineColor(Color.black);
        cV.getSeries(0).getStyle().getLineStyle().setPattern(1);
        cV.getSeries(0).getStyle().getSymbolStyle().setShape(0);
        cV.getSeries(0).getStyle().getSymbolStyle().setColor(Color.black);
        cV.getSeries(0).setIsShowingInLegend(true);
        cV.getYAxis().setMin(0.0D);
        Float xMin = (Float)this.xdata.firstElement();
        cV.getXAxis().setMin(xMin.doubleValue());
        Float xMax = (Float)this.xdata.lastElement();
        cV.getXAxis().setMax(xMax.doubleValue());
    }

    // Variables declaration - do not modify
    private JCChartComponent Chart1;
    private JButton butClear;
    private JButton butDark;
    private JButton butLoad;
    private JButton butLoadCal;
    private JButton butOK;
    private JButton butQuit;
    private JButton butSave;
    /**
     * cmbND's index is read by Load and by its own action listener; cmbPlot's index selects a
     * column or a band depending on which radio button is set.
     */
    private JComboBox cmbND;
    private JComboBox cmbPlot;
    private JPanel jPanel1;
    private JLabel lblCalFileName;
    private JLabel lblDarkFileName;
    private JLabel lblFNo;
    private JLabel lblGain;
    private JLabel lblImage;
    private JLabel lblInt;
    private JLabel lblIntTcal;
    private JLabel lblLens;
    private JLabel lblfrm;
    private ButtonGroup pltSelect;
    private JRadioButton radSpatial;
    private JRadioButton radSpectral;
    private JTextField txtFNo;
    private JTextField txtFrmT;
    private JTextField txtGain;
    /**
     * txtIntT is parsed by Load, Cal and OK, while txtIntTcal is parsed only by Load.
     */
    private JTextField txtIntT;
    private JTextField txtIntTcal;
    private JTextField txtLens;
    // End of variables declaration
}
