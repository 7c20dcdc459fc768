/*
 * Shows one spectrum of an ImageCube in a non-modal dialog and fits peaks to it. The dialog is its
 * own chart data source: chartdata is loaded with an x and a y vector just before each
 * addDataView(...).setDataSource(this) call, with view 0 carrying the data curve and view 1 the
 * fit or regression curve. Dragging a rectangle over the chart picks an index range. On release,
 * LMFitter refines a baseline plus three parameters per line, seeded by initFit. Fit Image repeats
 * that fit for every interior column using five summed rows and plots how far the chosen line's
 * position falls below its largest value; Regression then fits that shift with a cubic in distance
 * from the peak column. LineFit reads wavelength and position pairs and fits a quadratic with SVD,
 * and Save writes the raw spectrum as text.
 */
package lordalin;

import MyMath.LMFitter;
import MyMath.SVD;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import jclass.chart.ChartDataView;
import jclass.chart.Chartable;
import jclass.chart.JCChartComponent;
import jclass.chart.JCDataCoord;

/**
 * Holds state that passes between handlers: dp1 and dp2 from the last drag feed Fit Image;
 * peakFit, maxPos and maxCol from Fit Image feed the combo and Regression handlers; and xfit and
 * yfit from the last range fit are restored when Fit Image is unticked.
 */
public class SpecFitFrame extends Dialog implements Chartable
{
    private Frame parent;
    private int xf1=0,xf2=0;                 //Returned coordinates of End1 rectangle selected
    private int yf1=0,yf2=0;                 //Returned coordinates of End2 rectangle selected
    /**
     * row is the centre of the five rows summed in Fit Image; col is only shown in the row/column
     * label and written in the saved file header.
     */
    private int row, col;
    /**
     * Inclusive index range into xdata and ydata used by both fits; it starts as the whole
     * spectrum and is replaced on each mouse release.
     */
    private int dp1,dp2;
    /**
     * Directory chosen in the LineFit dialog; lineCal prefixes it to the file name, so the button
     * handler sets it before calling lineCal.
     */
    String pathname;
    /**
     * Fitted position of each line from the last range fit, one entry per line.
     */
    double[] linePos;
    /**
     * Parsed from txtNoLines at the start of each fit; it sets the parameter count ma =
     * 3*numLines+1.
     */
    int numLines;           //Number of lines read in
    ImageCube imc;
    /**
     * Number of cube columns; image fits skip the first and last, covering columns 1 to wide-2.
     */
    int wide;
    /**
     * Indexed [column][line]: the fitted position of each line in each column; columns 0 and
     * wide-1 stay 0.
     */
    double[][] peakFit;
    /**
     * Per line, the largest fitted position over all columns, starting from 0, so only positive
     * positions replace it.
     */
    double[] maxPos;
    /**
     * Per line, the column where maxPos was reached; it stays 0 if no position exceeded 0.
     */
    double[] maxCol;
    /**
     * Column numbers 1 to wide-2 and, in step, maxPos minus that column's position for the line
     * chosen in the combo.
     */
    Vector xsmile;
    Vector ysmile;
    /**
     * The caller's vector, reused as the Chartable rows: row 0 is x and row 1 is y of the series
     * being attached.
     */
    Vector chartdata;
    /**
     * xdata and ydata are the spectrum passed in; xfit and yfit are the latest fitted curve, a
     * one-point placeholder until the first range fit.
     */
    Vector xdata, xfit;
    Vector ydata, yfit;

    /** Creates new form SpecFitFrame */
    public SpecFitFrame(Frame pf, int specRow,int specCol, Vector specData, ImageCube cube) {
        super(pf, false);   //non-modal dialog
        parent = pf;
        chartdata = specData;
        // specData must hold the x values at index 0 and the y values at index 1; later handlers
        // cast each element to Double.
        xdata = (Vector)chartdata.get(0);
        ydata= (Vector)chartdata.get(1);
        row = specRow;
        // Clamps row to the range 2 to rows-3 so that rows row-2 to row+2, summed in Fit Image,
        // lie inside the cube. For example, with 100 rows a request for row 99 becomes 97, which
        // reaches row 99.
        if(row <=2) row = 2;
        if(row >= (cube.rows - 3)) row = cube.rows - 3;
        col = specCol;
        pathname = null;
        imc = cube;
        wide = imc.cols();
        xsmile = new Vector();
        ysmile = new Vector();

        // The initial fit range covers the whole spectrum; indexOf returns the first index whose
        // element equals the last one, which is size-1 unless an earlier element is equal.
        dp1 = 0;
        dp2 = xdata.indexOf(xdata.lastElement());
        initComponents();

        // Sizes the dialog, then centres it, shrinking the size used for centring to the screen
        // size when the dialog is larger.
        this.setBounds(0,0,500,450);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
                frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
                frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        this.setTitle("Spectrum Display/Fit");
        this.setResizable(false);
        // Immediately validate and show the newly built dialog.
        this.validate();
        this.setVisible(true);
        // The cursor readouts show only while the mouse is over the chart; the enter and exit
        // handlers toggle them.
        lblXY.setVisible(false);
        lblWvl.setVisible(false);
        lblRowCol.setText("Row = "+row+", Col = "+col);
        // View 0 takes the spectrum while chartdata still holds xdata and ydata.
        Chart1.addDataView(0).setDataSource(this);
        // clear() empties only the outer vector, which is also the caller's specData; xdata and
        // ydata keep their points.
        chartdata.clear();
        // View 1 gets a one-point placeholder so that it exists before setChartLook, which styles
        // view 1 as well.
        xfit = new Vector(1);
        xfit.add(xdata.get(0));
        yfit = new Vector(1);
        yfit.add(ydata.get(0));
        chartdata.add(xfit);
        chartdata.add(yfit);
        Chart1.addDataView(1).setDataSource(this);
        Chart1.setBorder(BorderFactory.createLoweredBevelBorder());
        setChartLook();

    }

       /**
        * This method is called from within the constructor to
        * initialize the form.
        */

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel1 = new JPanel();
        Chart1 = new JCChartComponent();
        chkFitImage = new javax.swing.JCheckBox();
        butQuit = new javax.swing.JButton();
        chkRegression = new javax.swing.JCheckBox();
        lblFitRange = new javax.swing.JLabel();
        lblNoLines = new javax.swing.JLabel();
        txtNoLines = new javax.swing.JTextField();
        cmbFitResult = new javax.swing.JComboBox();
        lblFitResult = new javax.swing.JLabel();
        lblRowCol = new javax.swing.JLabel();
        lblXY = new javax.swing.JLabel();
        lblWvl = new javax.swing.JLabel();
        butLineCal = new javax.swing.JButton();
        lblLineFit = new javax.swing.JLabel();
        lblChiSq = new javax.swing.JLabel();
        lblChiSqRes = new javax.swing.JLabel();
        lblMaxPos = new javax.swing.JLabel();
        lblMaxPosRes = new javax.swing.JLabel();
        lblPix0 = new javax.swing.JLabel();
        lblPix0Res = new javax.swing.JLabel();
        lblCoef1 = new javax.swing.JLabel();
        lblCoef1Res = new javax.swing.JLabel();
        lblCoef2 = new javax.swing.JLabel();
        lblCoef2Res = new javax.swing.JLabel();
        lblCoef3 = new javax.swing.JLabel();
        lblCoef3Res = new javax.swing.JLabel();
        butSave = new javax.swing.JButton();

        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        }
        );

        // With no layout manager, each component is placed only by its own setBounds call.
        jPanel1.setLayout(null);

        Chart1.setAllowUserChanges(true);
        Chart1.setAxisBoundingBox(true);
        Chart1.setBackground(new java.awt.Color(255, 255, 255));
        // Press, drag and release on the chart select the fit range; enter and exit toggle the
        // coordinate labels.
        Chart1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                Chart1MouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                Chart1MouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                Chart1MousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                Chart1MouseReleased(evt);
            }
        }
        );

        Chart1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                Chart1MouseDragged(evt);
            }
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                Chart1MouseMoved(evt);
            }
        }
        );

        jPanel1.add(Chart1);
        Chart1.setBounds(20, 20, 454, 254);

        chkFitImage.setText("Fit Image");
        chkFitImage.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                chkFitImageMouseClicked(evt);
            }
        }
        );

        jPanel1.add(chkFitImage);
        chkFitImage.setBounds(225, 275, 90, 20);

        butQuit.setText("Quit");
        butQuit.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butQuitMouseClicked(evt);
            }
        }
        );

        jPanel1.add(butQuit);
        butQuit.setBounds(400, 280, 65, 25);

        chkRegression.setText("Regression");
        chkRegression.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                chkRegressionMouseClicked(evt);
            }
        }
        );

        jPanel1.add(chkRegression);
        chkRegression.setBounds(225, 295, 95, 20);

        lblFitRange.setBackground(new java.awt.Color(255, 255, 255));
        lblFitRange.setText("Fit Range:");
        lblFitRange.setBorder(new javax.swing.border.EtchedBorder());
        lblFitRange.setOpaque(true);
        jPanel1.add(lblFitRange);
        lblFitRange.setBounds(15, 280, 120, 20);

        lblNoLines.setText("No Lines");
        jPanel1.add(lblNoLines);
        lblNoLines.setBounds(145, 280, 60, 20);

        // Defaults to one line; the handlers parse this text as an integer on each fit.
        txtNoLines.setText("1");
        jPanel1.add(txtNoLines);
        txtNoLines.setBounds(200, 280, 20, 20);

        cmbFitResult.addItem("Line Parameters:");
        cmbFitResult.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cmbFitResultItemStateChanged(evt);
            }
        }
        );

        jPanel1.add(cmbFitResult);
        cmbFitResult.setBounds(240, 320, 230, 20);

        lblFitResult.setBackground(new java.awt.Color(255, 255, 255));
        lblFitResult.setText("Fit Result:");
        lblFitResult.setBorder(new javax.swing.border.EtchedBorder());
        lblFitResult.setOpaque(true);
        jPanel1.add(lblFitResult);
        lblFitResult.setBounds(15, 320, 210, 20);

        lblRowCol.setText("Row=   ,Col= ");
        jPanel1.add(lblRowCol);
        lblRowCol.setBounds(170, 5, 150, 15);

        lblXY.setText("0, 0");
        jPanel1.add(lblXY);
        lblXY.setBounds(330, 5, 135, 15);

        lblWvl.setText("000.00");
        jPanel1.add(lblWvl);
        lblWvl.setBounds(20, 5, 135, 15);

        butLineCal.setText("LineFit");
        butLineCal.setMargin(new java.awt.Insets(2, 2, 2, 2));
        butLineCal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butLineCalMouseClicked(evt);
            }
        }
        );

        jPanel1.add(butLineCal);
        butLineCal.setBounds(15, 355, 75, 20);

        lblLineFit.setBackground(new java.awt.Color(255, 255, 255));
        lblLineFit.setText("File Name");
        lblLineFit.setBorder(new javax.swing.border.EtchedBorder());
        lblLineFit.setOpaque(true);
        jPanel1.add(lblLineFit);
        lblLineFit.setBounds(100, 355, 165, 20);

        lblChiSq.setText("ChiSq");
        jPanel1.add(lblChiSq);
        lblChiSq.setBounds(275, 355, 40, 20);

        lblChiSqRes.setBackground(new java.awt.Color(255, 255, 255));
        lblChiSqRes.setBorder(new javax.swing.border.EtchedBorder());
        lblChiSqRes.setOpaque(true);
        jPanel1.add(lblChiSqRes);
        lblChiSqRes.setBounds(315, 355, 60, 20);

        lblMaxPos.setText("MaxPos");
        jPanel1.add(lblMaxPos);
        lblMaxPos.setBounds(385, 355, 50, 20);

        lblMaxPosRes.setBackground(new java.awt.Color(255, 255, 255));
        lblMaxPosRes.setBorder(new javax.swing.border.EtchedBorder());
        lblMaxPosRes.setOpaque(true);
        jPanel1.add(lblMaxPosRes);
        lblMaxPosRes.setBounds(435, 355, 40, 20);

        lblPix0.setText("Pix0");
        jPanel1.add(lblPix0);
        lblPix0.setBounds(15, 390, 30, 20);

        lblPix0Res.setBackground(new java.awt.Color(255, 255, 255));
        lblPix0Res.setBorder(new javax.swing.border.EtchedBorder());
        lblPix0Res.setOpaque(true);
        jPanel1.add(lblPix0Res);
        lblPix0Res.setBounds(45, 390, 50, 20);

        lblCoef1.setText("Coef1");
        jPanel1.add(lblCoef1);
        lblCoef1.setBounds(97, 390, 40, 20);

        lblCoef1Res.setBackground(new java.awt.Color(255, 255, 255));
        lblCoef1Res.setBorder(new javax.swing.border.EtchedBorder());
        lblCoef1Res.setOpaque(true);
        jPanel1.add(lblCoef1Res);
        lblCoef1Res.setBounds(135, 390, 80, 20);

        lblCoef2.setText("Coef2");
        jPanel1.add(lblCoef2);
        lblCoef2.setBounds(220, 390, 40, 20);

        lblCoef2Res.setBackground(new java.awt.Color(255, 255, 255));
        lblCoef2Res.setBorder(new javax.swing.border.EtchedBorder());
        lblCoef2Res.setOpaque(true);
        jPanel1.add(lblCoef2Res);
        lblCoef2Res.setBounds(260, 390, 80, 20);

        lblCoef3.setText("Coef3");
        jPanel1.add(lblCoef3);
        lblCoef3.setBounds(345, 390, 40, 20);

        lblCoef3Res.setBackground(new java.awt.Color(255, 255, 255));
        lblCoef3Res.setBorder(new javax.swing.border.EtchedBorder());
        lblCoef3Res.setOpaque(true);
        jPanel1.add(lblCoef3Res);
        lblCoef3Res.setBounds(385, 390, 80, 20);

        butSave.setText("Save");
        butSave.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                butSaveMouseClicked(evt);
            }
        }
        );

        jPanel1.add(butSave);
        butSave.setBounds(325, 280, 65, 25);

        add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * Writes a "#Raw Data" header and the column and row, then one line per point with its 1-based
     * index and its y value, not its x value. Numbers have at most six decimals and no grouping.
     */
    private void butSaveMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_butSaveMouseClicked
        //Open and save the Raw Data
        FileDialog hsfd = new FileDialog(parent,"Save Raw Spectra File");
        hsfd.setMode(FileDialog.SAVE);
        hsfd.setVisible(true);
        String file_name = hsfd.getFile();
        if(hsfd.getFile() == null)
        {
           hsfd.dispose();
           return;
        }
        String tmpPath = hsfd.getDirectory();
        String file_string = tmpPath + file_name;
        hsfd.dispose();
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(6);
        nf.setGroupingUsed(false);
        String source = "#Raw Data\r\n";
        source += "X = "+col +", Y = " + row +" \r\n";
        // The count comes from xdata while the values come from ydata, so ydata needs at least as
        // many entries.
        int npts = xdata.size();
        for(int b=0;b<npts; b++)
        {
            Double yval = (Double)ydata.get(b);
            source += nf.format(b+1) + "   "+nf.format(yval.doubleValue())+" \r\n";
        }
        // getBytes() with no charset encodes with the platform default.
        byte[] buf =source.getBytes();
        // try-with-resources closes the file even when the write fails; a failure only changes the
        // label, and the cursor is reset afterwards in either case.
        try (OutputStream outStream = new FileOutputStream(file_string))
        {
            outStream.write(buf);
        }
        catch(IOException eio)
        {
            lblLineFit.setText("Error saving spectra file!");
        }
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_butSaveMouseClicked

    private void butLineCalMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_butLineCalMouseClicked
        //Open and read the spectral calibration file
        FileDialog spcFile= new FileDialog(parent,
                                   "Read Spectral Calibration Data File",FileDialog.LOAD);
        spcFile.setVisible(true);
        String file_name = spcFile.getFile();
        // getFile() is null when the dialog is cancelled, which leaves pathname unchanged.
        if(spcFile.getFile() == null)
        {
           lblLineFit.setText("File Not Found");
           spcFile.dispose();
           return;
        }
        pathname = spcFile.getDirectory();
        spcFile.dispose();
        lineCal(file_name);
    }//GEN-LAST:event_butLineCalMouseClicked

    /**
     * The steps of Line Cal once a file is chosen: fits wavelength against pixel position for the
     * lines in pathname + file_name and shows the coefficients.
     */
    void lineCal(String file_name) {
        // Expects one calibration point per line: a wavelength, then a pixel position, separated
        // by spaces.
        String file_string = pathname + file_name;
        System.out.println("Spectral calibration data read from: "+ file_string);
        try (InputStream inStream = new FileInputStream(file_string))
        {
            // Reads the file in a single call sized by available().
            int bs = inStream.available();
            byte[] buf = new byte[bs];
            inStream.read(buf);
           lblLineFit.setText("File: " + file_name);
            String s = new String(buf);
            // Consecutive delimiters produce no empty tokens, so blank lines and repeated spaces
            // are skipped; a carriage return left by CRLF endings does no harm because Double
            // parsing trims whitespace.
            StringTokenizer datLine = new StringTokenizer(s,"\n");
            // At most 100 points are read; when the tokenizer runs out, noCalPts shrinks to the
            // count read, so a 12-line file gives 12.
            int noCalPts=100;
            String line;
            double[] wvlcal= new double[noCalPts];
            double[] pixpos= new double[noCalPts];
            for(int b=0;b<noCalPts;b++)
            {
                 try{
                   line = new String(datLine.nextToken());
                 }
                 catch(NoSuchElementException ne)
                 {
                     noCalPts = b;
                     break;
                 }
                 // A line without two numbers throws NoSuchElementException or
                 // NumberFormatException out of lineCal; neither is caught by the handlers below.
                 StringTokenizer datItem = new StringTokenizer(line," ");
                 wvlcal[b]=(new Double(datItem.nextToken())).doubleValue();
                 pixpos[b]=(new Double(datItem.nextToken())).doubleValue();
            }
            // Every point gets a sig of 1.0. The returned coefficients are evaluated below as
            // coef[0] + coef[1]*p + coef[2]*p*p in pixel position p.
            SVD fit = new SVD();
            double[] sig = new double[noCalPts];
            for(int i=0;i<noCalPts;i++)sig[i]=1.0;
            double[] coef=new double[4];
            coef=fit.svdFit(pixpos,wvlcal,sig,noCalPts,3);
            System.out.println(fit.nrerror);
            // NumberFormat.getInstance() follows the default locale, so the decimal separator in
            // labels and console output can be a comma.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            String outLine = "  Wvl      Pos      Cal     Dif \r\n";
            // Here chisq is the plain sum of squared residuals; for example, residuals 0.3 and
            // -0.4 give 0.25.
            double chisq = 0.0;
            for(int i=0; i<noCalPts; i++)
            {
                double wvl2 = coef[0]+pixpos[i]*coef[1]+pixpos[i]*pixpos[i]*coef[2];
                double dif = wvlcal[i]-wvl2;
               outLine +=  nf.format(wvlcal[i]) +"    " +nf.format(pixpos[i])
                        +"    " +nf.format(wvl2) +"    "+ nf.format(dif)+"\r\n";
               chisq += dif*dif;
            }
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            lblPix0Res.setText(nf.format(coef[0]));
            nf.setMaximumFractionDigits(6);
            nf.setMinimumFractionDigits(6);
            lblCoef1Res.setText(nf.format(coef[1]));
            lblCoef2Res.setText(nf.format(coef[2]));
            // Only three coefficients are fitted, so the third-order slot shows N/A.
            lblCoef3Res.setText("N/A");
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            lblChiSqRes.setText(nf.format(chisq));
            System.out.print(outLine);
            System.out.println("\r\nChi-Sqr = "+nf.format(chisq));
        }
        catch(FileNotFoundException fe)
        {
            lblLineFit.setText("File not found!");
        }
        catch(IOException ioe)
        {
           lblLineFit.setText("File: Bad Spectra File!");
           System.out.println("Error reading Spectral calibration data file!");
        }
    }

    /**
     * When ticked, fits every interior column over the current dp1 to dp2 range and plots the line
     * shift per column; when unticked, restores the spectrum and the last range fit.
     */
    private void chkFitImageMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_chkFitImageMouseClicked
        if(chkFitImage.isSelected())
        {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            nf.setMaximumIntegerDigits(4);
            nf.setGroupingUsed(false);
            // A non-numeric entry throws NumberFormatException out of the handler. ma is three
            // parameters per line plus the baseline, so 2 lines give 7.
            Integer noLines = new Integer(txtNoLines.getText());
            numLines = noLines.intValue();
            linePos = new double[numLines];
            int ma=3*numLines+1;
            int ndata = dp2-dp1+1;
            int id;
            int id1;
            System.out.println("No. Points fit: "+ndata);
            // A range with fewer points than parameters is rejected; for example, 2 lines need at
            // least 7 points.
            if(ndata<ma)
            {
                lblFitResult.setText("More Points!");
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            LMFitter gFit = new LMFitter(ma);
            peakFit = new double[wide][numLines];
            maxPos = new double[numLines];
            maxCol = new double[numLines];
            double[] x=new double[ndata];
            double[] y=new double[ndata];
            double[] sig=new double[ndata];
            id = 0;
            // x is the same for every column, so it is filled once from xdata over the range.
            for(int dp=dp1;dp<=dp2;dp++)
            {
               Double xD = (Double)(xdata.get(dp));
               x[id]=xD.doubleValue();
               sig[id]=1.0;
               id++;
            }
            for(int c=1;c<(wide-1);c++)
            {
                // Sum five rows around the selected row for each band
                id1 = 0;
                for(int dp=dp1;dp<=dp2;dp++)
                {
                    y[id1]=0.0;
                    for(int rc=row-2;rc<row+3;rc++)
                    {
                       y[id1]+=imc.getPix(dp,rc,c);
                    }
                    id1++;
                }
                // Each column gets fresh parameters, covariance and one-element alam and chisq
                // arrays; the one-element arrays let mrqmin hand back new values.
                double[] a=new double[ma];
                int[] ia= new int[ma];
                for(int i=0; i<ma; i++)ia[i]=1;
                double[][] covar = new double[ma][ma];
                double[] alam=new double[1];alam[0]=-1.0;
                double[] chisq=new double[1]; chisq[0]=0.0;
                initFit(x,y,ndata,a,ma);
                int line=0;
                // Seeds this column's positions with initFit's estimates, which are overwritten
                // after the fit succeeds.
                for(int i=1;i<ma;i+=3)peakFit[c][line++]=a[i+2];
                // Makes exactly 15 refinement calls with no convergence test. LMFitter.nrerror is
                // read after each call, and an error in any column aborts the whole image fit,
                // unticks the box and leaves peakFit partly filled.
                for(int it=0;it<15;it++)
                {
                    gFit.mrqmin(x,y,sig,ndata,a, ia,ma,covar,chisq,alam);
                    if(LMFitter.nrerror!=null)
                    {
                        System.out.println("MrqMin Error: "+LMFitter.nrerror+" Col "+c);
                        lblFitResult.setText("MrqMin Error! "+c);
                        chkFitImage.setSelected(false);
                        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        return;
                    }
                }
                int line1=0;
                for(int i=1;i<ma;i+=3)
                {
                    peakFit[c][line1]=a[i+2];
                    // maxPos keeps the largest position per line and maxCol its column; the strict
                    // comparison keeps the first column on ties. For example, positions 101.2,
                    // 101.8 and 101.5 in columns 1 to 3 give maxPos 101.8 at column 2.
                    if(a[i+2]>maxPos[line1])
                    {
                        maxPos[line1]=a[i+2];
                        maxCol[line1]=c;
                    }
                    line1++;
                }
            }
               System.out.println("MaxPos = "+maxPos[0]);
               xsmile = new Vector();
               ysmile = new Vector();
               // The combo index picks which line's shift is plotted; it is -1 only while the
               // combo is empty.
               int line = cmbFitResult.getSelectedIndex();
               System.out.println("line "+line);
               if(line<0)return;
               for(int c=1;c<(wide-1);c++)
               {
                  xsmile.add(new Double(c));
                  // The shift is maxPos minus the column's position, for example 101.8 - 101.2 =
                  // 0.6. It is never negative, because maxPos is at least 0 and at least every
                  // positive position.
                  ysmile.add(new Double(maxPos[line]-peakFit[c][line]));
               }
               // Only view 0 is attached in image mode, so it is styled inline instead of with
               // setChartLook, which also reads view 1; the x axis spans columns up to wide.
               clearChartData();
               chartdata.clear();
               chartdata.add(xsmile);
               chartdata.add(ysmile);
               Chart1.addDataView(0).setDataSource(this);
               ChartDataView cV = Chart1.getDataView(0);
               cV.getSeries(0).getStyle().setLineColor(Color.black);
               cV.getSeries(0).getStyle().getLineStyle().setPattern(1);
               cV.getSeries(0).getStyle().getSymbolStyle().setShape(0);
               cV.getSeries(0).getStyle().getSymbolStyle().setColor(Color.black);
               cV.getSeries(0).setIsShowingInLegend(true);
               cV.getYAxis().setMin(0d);
               cV.getXAxis().setMax((double)wide);
               this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        else
        {
            // Reattaches the spectrum as view 0 and the last range fit as view 1, refilling
            // chartdata before each attachment.
            clearChartData();
            chartdata.clear();
            chartdata.add(xdata);
            chartdata.add(ydata);
            Chart1.addDataView(0).setDataSource(this);
            chartdata.clear();
            chartdata.add(xfit);
            chartdata.add(yfit);
            Chart1.addDataView(1).setDataSource(this);
            setChartLook();
        }
    }//GEN-LAST:event_chkFitImageMouseClicked

    private void cmbFitResultItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cmbFitResultItemStateChanged
        // Acts only in image mode; in range mode, changing the choice redraws nothing.
        if(chkFitImage.isSelected())
        {
            xsmile = new Vector();
            ysmile = new Vector();
            // Rebuilds the shift curve for the newly chosen line from the stored fits without
            // fitting again; with no line chosen or no image fit stored there is nothing to show.
            int line = cmbFitResult.getSelectedIndex();
            if(line<0 || maxPos==null) return;
            for(int c=1;c<(wide-1);c++)
            {
               xsmile.add(new Double(c));
               ysmile.add(new Double(maxPos[line]-peakFit[c][line]));
            }
            // Repeats the redraw at the end of the Fit Image handler, for the newly chosen line.
            clearChartData();
            chartdata.clear();
            chartdata.add(xsmile);
            chartdata.add(ysmile);
            Chart1.addDataView(0).setDataSource(this);
            ChartDataView cV = Chart1.getDataView(0);
            cV.getSeries(0).getStyle().setLineColor(Color.black);
            cV.getSeries(0).getStyle().getLineStyle().setPattern(1);
            cV.getSeries(0).getStyle().getSymbolStyle().setShape(0);
            cV.getSeries(0).getStyle().getSymbolStyle().setColor(Color.black);
            cV.getSeries(0).setIsShowingInLegend(true);
            cV.getYAxis().setMin(0d);
            cV.getXAxis().setMax((double)wide);
        }
    }//GEN-LAST:event_cmbFitResultItemStateChanged

    /**
     * Needs both boxes ticked and an image fit already stored in maxPos, maxCol and peakFit; it
     * fits the chosen line's shift against distance from its peak column.
     */
    private void chkRegressionMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_chkRegressionMouseClicked
        if(!chkRegression.isSelected())return;
        if(!chkFitImage.isSelected())return;
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        NumberFormat nf = NumberFormat.getInstance();
        SVD fit = new SVD();
        double[] coef=new double[4];
        // Sized wide-2, one entry per interior column from 1 to wide-2.
        double[] xs = new double[wide-2];
        double[] ys = new double[wide-2];
        double[] sig = new double[wide-2];
        int line = cmbFitResult.getSelectedIndex();
        System.out.println("Max Col = "+ maxCol[line]);
        int i=0;
        for(int c=1;c<(wide-1);c++)
        {
           // x is the distance in columns from maxCol, so with maxCol 120 both column 118 and
           // column 122 give 2, and the two sides of the peak share one curve.
           xs[i] = Math.abs(maxCol[line]-c);
           ys[i] = maxPos[line]-peakFit[c][line];
           sig[i++] = 1.0;
        }
        // Four coefficients, read below as coef[0] + coef[1]*d + coef[2]*d^2 + coef[3]*d^3 in
        // distance d.
        coef=fit.svdFit(xs,ys,sig,wide-2,4);
        System.out.println(fit.nrerror);
        System.out.println("Chi-Sqr = "+fit.chisq);
        nf.setMaximumFractionDigits(2);
        lblPix0Res.setText(nf.format(coef[0]));
        nf.setMaximumFractionDigits(8);
        lblCoef1Res.setText(nf.format(coef[1]));
        lblCoef2Res.setText(nf.format(coef[2]));
        lblCoef3Res.setText(nf.format(coef[3]));
        nf.setMaximumFractionDigits(2);
        lblChiSqRes.setText(nf.format(fit.chisq));
        // MaxPos shows the peak column truncated to an int, not the fitted position.
        lblMaxPosRes.setText(nf.format((int)maxCol[line]));
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        Vector ysmileFit = new Vector();
        // Evaluates the fitted cubic at every interior column for the overlay curve.
        for(int c=1;c<(wide-1);c++)
        {
            double xval = Math.abs(c-maxCol[line]);
            double yval = coef[0]+xval*coef[1]+xval*xval*coef[2]+xval*xval*xval*coef[3];
            ysmileFit.add(new Double(yval));
        }
        // View 0 gets the shift curve and view 1 the fit; setChartLook leaves the x maximum alone
        // because Fit Image is ticked here.
        clearChartData();
        chartdata.clear();
        chartdata.add(xsmile);
        chartdata.add(ysmile);
        Chart1.addDataView(0).setDataSource(this);

        chartdata.clear();
        chartdata.add(xsmile);
        chartdata.add(ysmileFit);
        Chart1.addDataView(1).setDataSource(this);
        setChartLook();
    }//GEN-LAST:event_chkRegressionMouseClicked
        
    /**
     * Converts the pointer to data coordinates of view 0, truncating both, and looks up the cube
     * wavelength for that x.
     */
    private void Chart1MouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_Chart1MouseMoved
        int xp = evt.getX();
        int yp = evt.getY();
        JCDataCoord cd1 = Chart1.getDataView(0).coordToDataCoord(xp,yp);
        int dpX = (int)cd1.getX();
        int dpY = (int)cd1.getY();
        lblXY.setText("X = "+dpX+", Y = "+dpY);
        double defWvl = 0;
        // Index 0 and values at or beyond bands show 0 instead of reading lambda.
        if(dpX > 0 && dpX < imc.bands)
        {
            defWvl = imc.lambda[dpX];
        }
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(6);
        lblWvl.setText("Wvl = "+nf.format(defWvl));
    }//GEN-LAST:event_Chart1MouseMoved

    /**
     * Records the pixel corner where a drag starts; the drag and release handlers use it as the
     * anchor.
     */
    private void Chart1MousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_Chart1MousePressed
        int xp = evt.getX();
        int yp = evt.getY();
        xf1=xp;
        yf1=yp;
    }//GEN-LAST:event_Chart1MousePressed

    /**
     * Fits the dragged range of the spectrum: the corners become dp1 and dp2, the LM fit runs, and
     * both curves are redrawn.
     */
    private void Chart1MouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_Chart1MouseReleased
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        nf.setMaximumIntegerDigits(4);
        nf.setGroupingUsed(false);
        int xp = evt.getX();
        int yp = evt.getY();
        // Orders the corners so that (xf1, yf1) is the top-left and (xf2, yf2) the bottom-right
        // before drawing and converting.
        if(xp< xf1)
        {
            xf2=xf1;
            xf1=xp;
        }
        else
        {
            xf2=xp;
        }
        if(yp< yf1)
        {
            yf2=yf1;
            yf1=yp;
        }
        else
        {
            yf2=yp;
        }
        // The rectangle is drawn straight onto the chart's Graphics, so the next repaint removes
        // it.
        Graphics gc=Chart1.getGraphics();
        gc.setColor(Color.red);
        gc.drawRect(xf1,yf1,xf2-xf1,yf2-yf1);
        gc.dispose();
        // Pixel corners become data coordinates of view 0; their x values are then used as indexes
        // into xdata.
        JCDataCoord cd1 = Chart1.getDataView(0).coordToDataCoord(xf1,yf1);
        JCDataCoord cd2 = Chart1.getDataView(0).coordToDataCoord(xf2,yf2);
        // Truncating casts: the x coordinates of the left and right edges become the range ends,
        // kept within the data.
        dp1 = Math.max(0, (int)cd1.getX());
        dp2 = Math.min(xdata.size() - 1, (int)cd2.getX());
        lblFitRange.setText("Fit: From "+dp1+" To "+dp2);
        // A non-numeric entry throws NumberFormatException out of the handler.
        Integer noLines = new Integer(txtNoLines.getText());
        numLines = noLines.intValue();
        linePos = new double[numLines];
       // 3 equation coefficients per line + 1 baseline
        int ma=3*numLines+1;
        // For example, a drag from x 12.7 to x 40.3 gives dp1 12, dp2 40 and 29 points.
        int ndata = dp2-dp1+1;
        System.out.println("No. Points fit: "+ndata);
        if(ndata<ma)
        {
            lblFitResult.setText("More Points!");
            return;
        }
        LMFitter gFit = new LMFitter(ma);
        double[] x=new double[ndata];
        double[] y=new double[ndata];
        double[] sig=new double[ndata];
        int id = 0;
        for(int dp=dp1;dp<=dp2;dp++)
        {
           Double xD = (Double)(xdata.get(dp));
           x[id]=xD.doubleValue();
           Double yD = (Double)(ydata.get(dp));
           y[id]=yD.doubleValue();
           sig[id]=1.0;
           id++;
        }
        // Every ia entry is 1 and alam starts at -1.0; these, together with a, covar and chisq,
        // are passed to every mrqmin call.
        double[] a=new double[ma];
        int[] ia= new int[ma];
        for(int i=0; i<ma; i++)ia[i]=1;
        double[][] covar = new double[ma][ma];
        double[] alam=new double[1];alam[0]=-1.0;
        double[] chisq=new double[1]; chisq[0]=0.0;
        // initFit fills a[0] with the offset and, for each line starting at i = 1, 4, 7 and so on,
        // a[i], a[i+1] and a[i+2], which are printed as P, W and C.
        initFit(x,y,ndata,a,ma);
        System.out.println("Initial Fit:");
        String outLine = "Offset = "+nf.format(a[0])+"\n";
        for(int i=1;i<ma;i+=3)outLine +=" C="+nf.format(a[i+2])+"; P="+nf.format(a[i])+"; W="+nf.format(a[i+1])+"\n";
        System.out.print(outLine);
        for(int it=0;it<15;it++)
        {
            gFit.mrqmin(x,y,sig,ndata,a, ia,ma,covar,chisq,alam);
            if(LMFitter.nrerror!=null)
            {
                System.out.println("MrqMin Error: "+LMFitter.nrerror);
                lblFitResult.setText("MrqMin Error!");
                return;
            }
            // Console trace per iteration: alam, and chisq divided by the number of points.
            outLine = "Fit Alam="+alam[0]+"; Csq="+nf.format(chisq[0]/ndata);
            System.out.println(outLine);
        }
        System.out.println("Final Fit:");
        outLine = "Offset = "+nf.format(a[0])+"; Csq="+nf.format(chisq[0]/ndata);
        System.out.println(outLine);
        lblFitResult.setText(outLine);
        // Refilling the combo gives one entry per line in order, so a selected index is the line
        // number the image handlers use.
        cmbFitResult.removeAllItems();
        int line=0;
        for(int i=1;i<ma;i+=3)
        {
          linePos[line++] = a[i+2];
          outLine = "C="+nf.format(a[i+2])+"; P="+nf.format(a[i])+"; W="+nf.format(a[i+1]);
          System.out.println(outLine);
          cmbFitResult.addItem(outLine);
        }
        // The fit curve is sampled only at the range's x values, using florentz with the final
        // parameters; dyda is scratch space sized to ndata.
        xfit = new Vector(ndata);
        yfit = new Vector(ndata);
        double dyda[]=new double[ndata];
        for(int i=0; i<ndata; i++)
        {
            xfit.add(new Double(x[i]));
            double yval = gFit.florentz(x[i],a,dyda,ma);
            yfit.add(new Double(yval));
        }
        // View 0 is the full spectrum and view 1 the fit; chartdata is refilled before each view
        // is attached.
        clearChartData();
        chartdata.clear();
        chartdata.add(xdata);
        chartdata.add(ydata);
        Chart1.addDataView(0).setDataSource(this);

        chartdata.clear();
        chartdata.add(xfit);
        chartdata.add(yfit);
        Chart1.addDataView(1).setDataSource(this);
        setChartLook();
    }//GEN-LAST:event_Chart1MouseReleased

    /**
     * paintImmediately redraws the chart to wipe the previous rectangle before the current one is
     * drawn between the anchor and the pointer.
     */
    private void Chart1MouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_Chart1MouseDragged
        int xp = evt.getX();
        int yp = evt.getY();
        Graphics gc=Chart1.getGraphics();
        Chart1.paintImmediately(0, 0, Chart1.getWidth(), Chart1.getHeight());
        gc.setColor(Color.red);
        if(xp>xf1)
        {
            gc.drawRect(xf1,yf1,xp-xf1,yp-yf1);
        }
        else
           gc.drawRect(xp,yp,xf1-xp,yf1-yp);
        gc.dispose();
    }//GEN-LAST:event_Chart1MouseDragged

    private void Chart1MouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_Chart1MouseExited
        Chart1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        lblXY.setVisible(false);
        lblWvl.setVisible(false);
    }//GEN-LAST:event_Chart1MouseExited

    /**
     * Shows the readouts and a hand cursor while the mouse is over the chart; the exit handler
     * reverses both.
     */
    private void Chart1MouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_Chart1MouseEntered
        Chart1.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lblXY.setVisible(true);
        lblWvl.setVisible(true);
    }//GEN-LAST:event_Chart1MouseEntered

    /**
     * Disposes without hiding first, unlike closeDialog.
     */
    private void butQuitMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_butQuitMouseClicked
        this.dispose();
    }//GEN-LAST:event_butQuitMouseClicked
    
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // Runs on the window-closing event.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog
            
    
    private void initFit(double x[], double y[], int ndata, double a[], int ma)
    {
        int iLine;
        double xMax;
        double yMax;
        double yLast;
        xMax=0.0;
        yMax=0.0;
        // No ceiling for the first line; each later line must be strictly lower than the one
        // before it, so the lines are found in falling height.
        yLast=Double.MAX_VALUE;
        iLine = 0;
        a[iLine]=0.0;
        // Runs (ma-1)/3 times, once per line.
        for(int i=0; i<(ma-1)/3;i++)
        {
           yMax=0.0;
           for(int ip=0;ip<ndata;ip++)
           {
             // Candidates must be above 0 and strictly below the previous line's height, so two
             // equal peaks cannot both be picked.
             if(y[ip]>yMax && y[ip]<yLast)
             {
                int k=3;
                for(;k<ma;k+=3)
                {
                    // Interior points are skipped when their left or right neighbour's x equals a
                    // position slot a[3], a[6] and so on; the first and last points are never
                    // skipped this way.
                    if((ip>0 && ip<(ndata-1)) && (x[ip+1]==a[k] ||x[ip-1]==a[k]))
                        break;
                }
                if(k>=ma)
                {
                   yMax = y[ip];
                   xMax = x[ip];
                }
             }
           }
           // If nothing qualified, yMax stays 0 and xMax keeps the previous line's position, and a
           // yLast of 0 then rules out every later line as well.
           yLast = yMax;
           a[++iLine]=yMax;
           a[++iLine]=0.5;
           a[++iLine]=xMax;
           }
    }
   
    
    /** Delete chart data from previous sessions
     */
    private void clearChartData(){
      // Removes views from index getNumData() down to 1; index 0 is never passed to
      // removeDataView, and every caller follows with addDataView(0).
      int j = Chart1.getNumData();
      if (j > 0){
        for (int i=j; i>0; i--){
          Chart1.removeDataView(i);
        }
      };
    }
       

    /**
     * Returns object in row and point(column) 
     * specified by the parameters
     */
    public Object getDataItem(int row, int column){
      Object rval = null;
      // row 0 is x and row 1 is y of the series being attached; any failure, such as an index past
      // the end, returns null instead of throwing.
      try{
        rval = ((Vector)chartdata.elementAt(row)).elementAt(column);
      } catch (Exception e){};
      return(rval);
    }

    /**
     * Returns a row(Vector) of objects from row 
     * specified by the parameter
     */ 
    public Vector getRow(int row) {
      Vector rval = null;
      try{
        // Returns the x or y vector itself, or null when row is out of range.
        rval = (Vector)chartdata.elementAt(row);
      } catch (Exception e){};
      return(rval);
    }

    /**
     * Returns an integer indicating how to 
     * chart data is to be presented
     * 0=single series, 1=multiple series, 2=function
     */
    public int getDataInterpretation() {
      return(0);
    }
    
    /**
     * Returns a count of how many rows(series) of objects
     * are present in the class.
     */
    public int getNumRows(){
      // 2 while a series pair is loaded, and 0 right after chartdata.clear().
      if (chartdata == null){
        return(0);
      } else {
        return(chartdata.size());
      }
    }
    
    /**
     * Returns an array of strings that label the individual
     * points of the chart.
     */
    public String[] getPointLabels(){
      // No point labels, series names or series labels are supplied; getSeriesLabel delegates to
      // getSeriesName and also yields null.
      return(null);
    }
    
    /**
     * Returns string to be used as the row(series) legend
     */
    public String getSeriesName(int row){
      return(null);
    }
    
    /**
     * Returns string to be used to label plot on y-axis
     */
    public String getSeriesLabel(int row){
      return(getSeriesName(row));
    }
    
    /**
     * Returns string to be used to label plot
     */
    public String getName(){
      return(new String("Array Data"));
    }
    
     /**
      * Styles view 0 black and view 1 red, so both views must be attached first. The x maximum is
      * set from the last xdata value only outside image mode, where the axis counts columns
      * instead.
      */
     private void setChartLook()
    {
        
        ChartDataView cV = Chart1.getDataView(0);
        cV.getSeries(0).getStyle().setLineColor(Color.black);
        cV.getSeries(0).getStyle().getLineStyle().setPattern(1);
        cV.getSeries(0).getStyle().getSymbolStyle().setShape(0);
        cV.getSeries(0).getStyle().getSymbolStyle().setColor(Color.black);
        cV.getSeries(0).setIsShowingInLegend(true);
        cV.getYAxis().setMin(0d);
        Double xMax = (Double)xdata.lastElement();
        if(!chkFitImage.isSelected())
            cV.getXAxis().setMax(xMax.doubleValue());

        ChartDataView cV1 = Chart1.getDataView(1);
        cV1.getSeries(0).getStyle().setLineColor(Color.red);
        cV1.getSeries(0).getStyle().getLineStyle().setPattern(1);
        cV1.getSeries(0).getStyle().getSymbolStyle().setShape(0);
        cV1.getSeries(0).getStyle().getSymbolStyle().setColor(Color.black);
        cV1.getSeries(0).setIsShowingInLegend(true);
        
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCChartComponent Chart1;
    private javax.swing.JButton butLineCal;
    private javax.swing.JButton butQuit;
    private javax.swing.JButton butSave;
    private javax.swing.JCheckBox chkFitImage;
    private javax.swing.JCheckBox chkRegression;
    private javax.swing.JComboBox cmbFitResult;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblChiSq;
    private javax.swing.JLabel lblChiSqRes;
    private javax.swing.JLabel lblCoef1;
    private javax.swing.JLabel lblCoef1Res;
    private javax.swing.JLabel lblCoef2;
    private javax.swing.JLabel lblCoef2Res;
    private javax.swing.JLabel lblCoef3;
    private javax.swing.JLabel lblCoef3Res;
    private javax.swing.JLabel lblFitRange;
    private javax.swing.JLabel lblFitResult;
    private javax.swing.JLabel lblLineFit;
    private javax.swing.JLabel lblMaxPos;
    private javax.swing.JLabel lblMaxPosRes;
    private javax.swing.JLabel lblNoLines;
    private javax.swing.JLabel lblPix0;
    private javax.swing.JLabel lblPix0Res;
    private javax.swing.JLabel lblRowCol;
    private javax.swing.JLabel lblWvl;
    private javax.swing.JLabel lblXY;
    private javax.swing.JTextField txtNoLines;
    // End of variables declaration//GEN-END:variables
    
}
