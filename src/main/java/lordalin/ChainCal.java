package lordalin;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class ChainCal extends Thread {

   /* This is the main class that implements the Batch Processing Option.  The
    * batch input file is structured as follows:
    *
    * SaveCube:  <true or false> Save calibrated cube to disk?
    * OrderSort: <true or false>
    * DefCalFile: <path> Default calibration file
    * XtraGainFile: <path> Xtra Gain file
    * FOV: <IFOV> <Range> <Wave Beg> <Wave End>  FOV specs
    * NoFiles: <no images> Number of following lines for images
    * CubeFile: <path> <DarkFile> <IntTime> <CalFile> <TargetFile>
    *
    * When processing, this information is read and then each image is read,
    * calibrated and processed and the results (radiant intensity) sent to
    * a results file.
    *
    */

   public SRFrame pf;

   // Batch input variables
   public boolean saveCube;
   public boolean orderSort;
   public String defcalFile;
   public String xGainFile;
   public int noFiles;
   public String[] cubeFile;
   public String[] darkFile;
   public String[] calFile;
   public String[] maskFile;
   public String[] outFile;
   public String[] imgFile;
   public String label;
   public String path_name;

   public double intTime[];
   // Input FOV settings
   public double ifov;
   public double range;
   public double wlBeg;
   public double wlEnd;

   // Output filename
   public String resultFile;

   public ChainCal(SRFrame parent) {
      pf = parent;
   }

   public void run() {
      try {
         runChain();
      } catch (InterruptedException ep) {
         pf.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
   }

   /* This method reads the given batch file */

   public boolean readBatch(String batchFile) {

      byte buf[];

      try {
         InputStream f = new FileInputStream(batchFile);

         int bs = f.available();
         buf = new byte[bs];

         f.read(buf);
         f.close();

      } catch (FileNotFoundException ef) {
         System.out.println("File not found");
         return false;
      } catch (IOException eio) {
         System.out.println("Error during read");
         return false;
      }

      // The result name is the batch path up to the last dot of its file name plus "_res.txt", so
      // "run1.bat" gives "run1_res.txt" and "run1" gives "run1_res.txt".
      int len = batchFile.lastIndexOf(".");
      if (len <= batchFile.lastIndexOf(File.separator)) {
         len = batchFile.length();
      }
      resultFile = new String(batchFile.substring(0, len) + "_res.txt");
      System.out.println("Results written to: " + resultFile);

      // Read in batch data from file
      String str = new String(buf);
      // Lines are split on "\n" only, so a file with CRLF endings leaves a trailing "\r" on each
      // token; the boolean and filename lines are trimmed and the FOV values tokenized by space.
      StringTokenizer datLine = new StringTokenizer(str, "\n");

      // Skip header line

      String line = new String(datLine.nextToken());

      // saveCube

      line = new String(datLine.nextToken());

      // Boolean parsing is case-insensitive and yields false for anything other than "true".
      Boolean bval = new Boolean(line.trim());
      saveCube = bval.booleanValue();

      // orderSort

      line = new String(datLine.nextToken());
      // The label line is consumed first and the value sits on the following line; this two-line
      // pattern repeats for every setting below.
      line = new String(datLine.nextToken());

      bval = new Boolean(line.trim());
      orderSort = bval.booleanValue();

      // defcalFile

      line = new String(datLine.nextToken());
      defcalFile = new String(datLine.nextToken().trim());

      System.out.println(defcalFile);

      // xGainFile

      line = new String(datLine.nextToken());
      xGainFile = new String(datLine.nextToken().trim());

      // Get FOV specs

      line = new String(datLine.nextToken());
      line = new String(datLine.nextToken());

      Double val;
      // The four FOV values must be separated by single spaces in the order IFOV, range, begin and
      // end wavelength; a missing value throws NoSuchElementException.
      StringTokenizer datItem = new StringTokenizer(line, " ");

      val = new Double(datItem.nextToken());
      ifov = val.doubleValue();

      val = new Double(datItem.nextToken());
      range = val.doubleValue();

      val = new Double(datItem.nextToken());
      wlBeg = val.doubleValue();

      val = new Double(datItem.nextToken());
      wlEnd = val.doubleValue();

      NumberFormat nf = NumberFormat.getInstance();
      nf.setGroupingUsed(false);
      nf.setMaximumFractionDigits(4);
      nf.setMinimumFractionDigits(4);
      pf.txtIFOV.setText(nf.format(ifov));
      nf.setMaximumFractionDigits(2);
      nf.setMinimumFractionDigits(2);
      pf.txtRng.setText(nf.format(range));

      // Skip header line

      line = new String(datLine.nextToken());
      line = new String(datLine.nextToken());

      // Get no image files

      val = new Double(line);
      noFiles = val.intValue();

      // This skips one more line, the column header, before the image lines start.
      line = new String(datLine.nextToken());

      cubeFile = new String[noFiles];
      darkFile = new String[noFiles];
      calFile = new String[noFiles];
      maskFile = new String[noFiles];
      outFile = new String[noFiles];
      intTime = new double[noFiles];

      String leader = null;

      // Parse allImage data

      for (int f = 0; f < noFiles; ++f) {

         line = datLine.nextToken();

         // cubeFile

         datItem = new StringTokenizer(line, "\"");
         String lineItem = datItem.nextToken();
         cubeFile[f] = new String(lineItem);

         // Create output filename
         StringTokenizer getLeader = new StringTokenizer(lineItem, ".");
         // The output name keeps only the text before the first dot, so "a.b.cube" becomes "a"
         // plus label plus ".cube"; label is not set here and prints as "null" if still unset.
         leader = getLeader.nextToken();
         outFile[f] = new String(leader + label + ".cube");

         // Skip next field
         lineItem = datItem.nextToken();

         // Dark file
         lineItem = datItem.nextToken();
         darkFile[f] = new String(lineItem);

         // Integration Time
         lineItem = datItem.nextToken();
         // The integration time token sits between the dark and cal quotes, so any surrounding
         // spaces must parse as a double.
         val = new Double(lineItem);
         intTime[f] = val.doubleValue();

         // Cal file
         lineItem = datItem.nextToken();
         calFile[f] = new String(lineItem);

         // Skip next field
         lineItem = datItem.nextToken();

         // Target mask file
         lineItem = datItem.nextToken();
         maskFile[f] = new String(lineItem);

      }
      return true;
   }

   /* This method assumes that initially all file pathnames are set.  It does the
    * following:  Loads corresponding dark and cal files and target
    * masks.  Then it calculates the total intensity and area for the target
    * defined by the target mask for those bands selected.
    */

   public boolean runChain() throws InterruptedException {

      double rdtime = 0;
      double caltime = 0;
      double rgbtime = 0;
      double protime = 0;

      String progress = null;

      String results = new String();

      // Read default wavelength calibration

      WvlCal batCal = new WvlCal();
      if (!batCal.readCalFile(path_name + defcalFile)) {
        System.out.println("Bad wavelength calibration file!");
        return false;
      }

      // For each file specified, do the following:
      for (int f = 0; f < noFiles; ++f) {

        long cTick1 = System.currentTimeMillis();

        // Any previous cube is released before a new one is loaded, so only one cube is held per
        // iteration.
        if (pf.hsFileName != null) {
          pf.imc.killCube();
        }
        pf.hsFileName = null;

        // Show busy cursor
        pf.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        progress = "Reading File " + (f + 1) + "/" + noFiles;
        pf.lblBatchProg.setText(progress);
        // The short sleeps yield the thread so the progress label can repaint and let an interrupt
        // end the run.
        sleep(1);

        // Load data cube
        pf.imc = new ImageCube(batCal);
        if (!pf.imc.loadCube(path_name + cubeFile[f])) {
          pf.txtFileName.setText("Bad file format!");
          pf.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          return false;
        }

        // Set wavelength bounds
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        nf.setGroupingUsed(false);

        pf.wsr = new RadioCal(pf.imc);
        // A begin or end wavelength of zero or less means use the cube's first or last band.
        if (wlBeg <= 0.) {
          pf.txtBegWvl.setText(nf.format(pf.imc.lambda[0]));
        } else {
          pf.txtBegWvl.setText(nf.format(wlBeg));
        }

        if (wlEnd <= 0.) {
          pf.txtEndWvl.setText(nf.format(pf.imc.lambda[pf.imc.bands-1]));
        } else {
          pf.txtEndWvl.setText(nf.format(wlEnd));
        }

        pf.spcflt = new SpecFilter[4];
        pf.idxFlt = 0;
        pf.spcflt[0] = new SpecFilter(pf.imc);
        pf.spcflt[0].kset = false;

        pf.cmbWvl.removeAllItems();
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        nf.setGroupingUsed(false);
        for (int i=0; i<pf.imc.bands; i++) {
          pf.cmbWvl.addItem(nf.format(pf.imc.wavelength(i)));
        }
        // The middle band is selected by default; for 9 images this is index 4.
        pf.cmbWvl.setSelectedIndex(pf.imc.noImages()/2);

        long cTick2 = System.currentTimeMillis();
        rdtime += (cTick2 - cTick1)/1000.;
        System.out.println("Total Image read Time = " + rdtime + " s");
        System.out.println("Avg Image read Time = " + rdtime/(f+1) + " s");

        // Reset cursor and load image file name into display
        pf.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        pf.hsFileName = pf.imc.getFileName();
        pf.txtFileName.setText(cubeFile[f]);

        // Calibrate data cube

        progress = "Calibrating File " + (f + 1) + "/" + noFiles;
        pf.lblBatchProg.setText(progress);
        sleep(1);

        cTick1 = System.currentTimeMillis();

        // Set dark frame

        if(pf.imc.setOffset(path_name + darkFile[f])) {
           pf.lblDarkFile.setText("Dark: " + darkFile[f]);
           pf.imc.setDrkFileName(darkFile[f]);
           pf.drkFileDef = darkFile[f];

           // Get calibration file and set scaling factors
           pf.radCal = new RadCal(pf.imc);
           pf.radCal.intTimeImage = (float)intTime[f];

           if (pf.radCal.getSavedCal(path_name + calFile[f])) {
             pf.radCal.calFileName = calFile[f];
             pf.radCal.calFilePath = path_name;
             // Turn on the real calibration switch and set title
             pf.chkRadScale.setSelected(true);
             pf.lblCalFile.setText("Cal: " + calFile[f]);
             pf.imc.setCalFileName(calFile[f]);
             pf.imc.setCal(pf.radCal.getCal());
             for (int b=0; b<pf.imc.bands; b++) {
               pf.imc.setScale(b, pf.radCal.radScale[b]);
             }
             // This header byte is set to 1 to mark the cube as radiometrically scaled before the
             // scale array is stored.
             pf.imc.header.headb[11032] = 1;
             pf.imc.header.setRadScale(pf.radCal.radScale);

             // Get xtra gain response file (if designated) and apply it to the image
             if (!xGainFile.equals("none")) {
               if (!pf.imc.getXGain(path_name + xGainFile)) {
                  System.out.println("Error reading Xtra Gain Response file!");
                  pf.lblXGainFile.setText("Error reading Xtra Gain Response file!");
               } else {
                  pf.lblXGainFile.setText(xGainFile);
               }
             }
             System.out.println("Xtra gain file: " + xGainFile);

             // Applying the selected wavelength after calibration refreshes the display with
             // scaled data before the cube is saved.
             pf.cmbWvlAction(null);
             sleep(1);

             if (saveCube) {
                if (pf.imc.saveCube(path_name + outFile[f])) {
                   System.out.println("Calibrated image cube written to: " +
                     outFile[f]);
                } else {
                  pf.txtFileName.setText("Error saving image cube!");
                }
             }
        	} else {
              pf.lblCalFile.setText("Dark: Bad Cal File!");
              System.out.println("Error reading cal data!");
              pf.radCal.calFileName = null;
              return false;
           }
        } else {
           pf.lblDarkFile.setText("Dark: Bad Dark File!");
           System.out.println("Dark: Bad Dark File!");
           return false;
        }
        sleep(1);

        cTick2 = System.currentTimeMillis();
        caltime += (cTick2 - cTick1)/1000.;
        System.out.println("Total Image Calibration Time = " + caltime + " s");
        System.out.println("Avg Image Calibration Time = " + caltime/(f+1) +
          " s");

        cTick1 = System.currentTimeMillis();

        // Mask for signal
        if(!pf.wsr.readTgtMask(path_name + maskFile[f])){
          System.out.println("Error reading target mask file!");
          pf.txtFileName.setText("Error reading target mask file!");
          return false;
        }
        System.out.println("Target Mask read from: " + maskFile[f]);
        // The target mask polygon becomes both the current and target polygon used by the
        // intensity calculation below.
        pf.polyp = pf.polyTgt = pf.wsr.tgt;

        sleep(1);
        // Get and display total intensity and area for target
        pf.calcRadIntensity(null);

        // Each result line holds the cube file, target intensity and area as shown in the labels,
        // so the labels must be updated first.
        results += cubeFile[f] + "  " + pf.lblTgtInt.getText() + "  " +
          pf.lblTgtArea.getText() + "\n";

        sleep(1);

        cTick2 = System.currentTimeMillis();
        protime += (cTick2 - cTick1)/1000.;
        System.out.println("Total Image Process Time = " + protime + " s");
        System.out.println("Avg Image Process Time = " + protime/(f+1) + " s");

      }
      pf.lblBatchProg.setText("Finished!");
      // rgbtime is never incremented here, so the total is read, calibration and process time.
      double time = rdtime + caltime + rgbtime + protime;
      System.out.println("\nTotal Batch Process Time = " + time + " s");

      // Write results file

      byte buf[] = results.getBytes();
      try {
        OutputStream f = new FileOutputStream(resultFile);
        f.write(buf);
        f.close();
        return true;
      } catch (IOException e) {
        pf.lblBatchProg.setText("Error writing results file!");
        return false;
      }
   }

}
