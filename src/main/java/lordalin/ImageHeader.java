package lordalin;

import MyMath.Endian;

/***************************************************************************************
* This class contains all of the information stored in the 32k byte64 header of HYPERCUBE
* image files (byte64.cub). The information in the header is required for interpreting
* and performing calibration on the image.
 * 
 * INSTRUCTIONS:
 * 1.   Create the ImageHeader object from a raw header byte array.
 * 2.   set the values of the header - calFileName, lightFileName, darkFileName,
 *      cols, rows, bands, intTime, radScale and wvlCal
 * 3.   Call the cubHeader() method to create the header byte array
 * 
***************************************************************************************/


public class ImageHeader
{
    /**
     * Raw header as last supplied; every getter reads its value from here, while every setter
     * writes only to the m_ fields, so a set is not seen by the matching get.
     */
    byte[] headb = new byte[ImageCube.HEAD_MIDIS];
    byte[] m_Header = new byte[6]; // byte offset 0
    byte[] m_Revision = new byte[9]; // byte offset 6
    int m_PixelDataOffset = 0;  // byte offset 15 - in bytes
    byte m_ImageTypesPresentFlag = 0;        // byte offset 19 - 1 = data on head 0, 2 = data on head 1, 4 = data on head 2
    byte[] m_HeadsOn = new byte[3];                // byte offset 20
    short[] m_nWidth = new short[3];               // byte offset 22
    short[] m_nHeight = new short[3];              // byte offset 28
    short[] m_LambdaCount = new short[3];   // byte offset 34 - number of spectral bands in data cube
    float[] m_LambdaMin = new float[3];            // byte offset 41 - wavelength of first band in spectral cube
    float[] m_LambdaMax = new float[3];            // byte offset 53 is last wavelength in cube (not always used)
    float[] m_LambdaIrradCal = new float[768];      // byte offset 65 Wavelength cal array for irradiance curve
    float[] m_DispersionSlopeA = new float[3];  // byte offset 3137 - slope parameter for smile eq (hi curved)
    float[] m_DispersionCurveA = new float[3];   // byte offset 3149 - curve parameter for smile eq (hi curved)
    float[] m_DispersionSlopeB = new float[3];  // byte offset 3161 - slope parameter for smile eq (lo curved)
    float[] m_DispersionCurveB = new float[3];   // byte offset 3173 - curve parameter for smilie eq (lo curved)
    float[] m_LambdaCrossover = new float[3];   // byte offset 3185 - Crossover wavelength for unique idx @ that wvl
    float[][] m_IntegrationTime = new float[3][256];   // byte offset 3197                                                                      // at 768 * 4 = 3072 bytes
    short[] m_ImageOffsetX = new short[3];          // byte offset 6269
    short[] m_ImageOffsetY = new short[3];          // byte offset 6275
    float[] m_ImageScaleX = new float[3];           // byte offset 6281
    float[] m_ImageScaleY = new float[3];           // byte offset 6293
    float[] m_ImageRotation = new float[3];         // byte offset 6305
    int[] m_LensID = new int[3];                  // byte offset 6317
    float[] m_LensZoom = new float[3];              // byte offset 6329
    byte[] m_bTeleExtender = new byte[3];          // byte offset 6343
    float[] m_FocusSetting = new float[3];          // byte offset 6346
    int m_IntensifierGainSetting = 0; // byte offset 6358
    float[] m_DetectorBiasVoltage = new float[2];   // byte offset 6362
    short m_SpectralImagingMode = 0; // byte offset 6368 - rowcolumn is 2
    float m_ScanSpeed = 0; // byte offset 6370 - meters per second
    byte[] m_bSnapshotImagingMode = new byte[3];   // byte offset 6374
    float[] m_AmplifierGain = new float[3];         // byte offset 6377
    float m_InternalCalSourceLoSetting = 0; // byte offset 6389
    float m_InternalCalSourceHiSetting = 0; // byte offset 6393
    float m_RecalInterval = 0;   // byte offset 6397 - in hours
    float m_TimeSinceLastSelfRecal = 0; // byte offset 6401 - hours since last self recal
    float m_TimeSinceLastLabRecal = 0; // byte offset 6405 - hours since last lab recal
    float[] m_ArrayGlobalOffsetLevel = new float[3];// byte offset 6409
    float[][] m_LinearityCalFileName = new float[3][128];   // byte offset 6421                                                    // at 128 * 4 = 512 bytes
    float[] m_IrradCalData = new float[768];       // byte offset 7957
    byte m_bFixedOffsetCorrection = 0;                      // byte offset 11029
    byte m_bVariableOffsetCorrection = 0;                   // byte offset 11030
    byte m_bUniformityCorrection = 0;                       // byte offset 11031
    byte m_bAbsoluteCorrection = 0; // corrected by default // byte offset 11032
    short m_StoredRegionCount = 0; // byte offset 11033
    int[] m_StoredRegionFileOffset = new int[50];         // byte offset 11035
    short[] m_StoredRegionStartPixel = new short[50];             // byte offset 11235
    short[] m_StoredRegionStopPixel = new short[50];  // byte offset 11335
    short m_StoredWavelengthCount = 0; // byte offset 11435
    float[] m_StoredWavelength = new float[768]; // byte offset 11437
    short m_AcquisitionTriggerSource = 0; // byte offset 14509 - 0 = internal
    byte[] m_AcquisitionDate = new byte[11];       // byte offset 14511
    byte[] m_AcquisitionTime = new byte[9];        // byte offset 14522
    float[]  m_CubeScaleFactors = new float[768];  // byte offset 14531 is brad units / DN
    

    float [][] m_IntegratorChannelScale = new float[3][3]; // byte offset 17603
    byte[] m_Comments = new byte[1024];       // byte offset 20675


    byte[] m_CalFileName = new byte[80];        // byte offset 21699
    byte[] m_DarkFileName = new byte[80];       // byte offset 21779
    int[] m_SmilePosition = new int[3];         // byte offset 21859
    float [] m_SpectrometerDispersion = new float[3]; // byte offset 21871 - disp0, disp1, disp2
    byte[] m_LightFileName = new byte[80];    // byte offset 21883
    WvlCal wvlCal;
   
    //*******************************************************************************
    /**
    * Creates an ImageHeader from a raw header byte array
    */
    public ImageHeader(byte[] newHeader)
    {
        // The array is kept by reference, not copied, so the getters below read from it and later
        // edits by the caller show through; it must be at least 21963 bytes (the light file name
        // ends at 21883 + 80).
        headb = newHeader;
            
        System.arraycopy(headb, 0, m_Header, 0, 6);
        System.arraycopy(headb, 6, m_Revision, 0, 9);
        // Forced on for every header, so cubHeader always writes 1 at offset 11032 unless the
        // field is changed directly; setCalStatus does not change it.
        m_bAbsoluteCorrection = 1;
        wvlCal = new WvlCal();
    }//end constructor

    //*******************************************************************************
    /**
     * Writes the title to the start of the raw header and refreshes the
     * header and revision fields from it.
     */
    public void setCalTitle(String s)
    {
       byte[] ba = s.getBytes();
       int ns =s.length();
       // Copies s.length() bytes, which is the char count; a string with multibyte characters has
       // more bytes than chars and is truncated. A string of fewer than 15 chars leaves the
       // remaining header and revision bytes as they were.
       System.arraycopy(ba, 0, headb, 0, ns);
              
       // Refresh the copies so that cubHeader, which writes only from the m_ fields, picks up the
       // new title.
       System.arraycopy(headb, 0, m_Header, 0, 6);       
       System.arraycopy(headb, 6, m_Revision, 0, 9);
          
    }   

    public boolean calStatus()
    {
        // Only the exact value 1 counts as calibrated; any other byte, such as 2, reads as false.
        if (headb[11032] == 1)
            {
                return (true);
            }//end if (headb[1103 ..
        return (false);
    }//end public boolean calStatus()
        

    /**
     * Writes straight into headb at offset 11032, the byte read by calStatus;
     * m_bAbsoluteCorrection, which cubHeader writes there, is left unchanged.
     */
    public void setCalStatus(boolean cal)
    {
        if (cal)
        {headb[11032] = 1;}
        else
        {headb[11032] = 0;}
    }//end public void setCalStatus(boolean cal) {
    
    public int getCols()
    {
       byte[] sbyte = new byte[2];                        // buffers for reading data and converting types
           
       System.arraycopy(headb, 22, sbyte, 0, 2); //start location (22) hard-coded
       m_nWidth[0] = Endian.getLittleShort(sbyte);        
      
       return (m_nWidth[0]);    
    }// end public int getCols() {

    public void setCols( int ncol) {
        m_nWidth[0] = (short) ncol;
    }// end public void setCols(int ncol) {
   
    public int getRows()
    {
      byte[] sbyte = new byte[2];                        // buffers for reading data and converting types
  
      System.arraycopy(headb, 28, sbyte, 0, 2);  //start location (28) hard-coded
      m_nHeight[0] = Endian.getLittleShort(sbyte);
        
      return (m_nHeight[0]); 
    }// end public int getRows()

    public void setRows(int rows)
    {
        m_nHeight[0] = (short) rows;
    }// end public void setRows(int rows)

    public int getBands()
    {
      byte []sbyte = new byte[2];                        // buffers for reading image data and converting types

      System.arraycopy(headb, 34, sbyte, 0, 2);
      m_LambdaCount[0] = Endian.getLittleShort(sbyte);
        
      return(m_LambdaCount[0]);
    }//end public int getBands

    public void setBands(int bands)
    {
      m_LambdaCount[0] = (short) bands;
    } // end public void setBands
 
 
    public String getDarkFileName()
    {
    	String s;
    	
    	System.arraycopy(headb, 21779, m_DarkFileName, 0, 80);
    	int len = 0;
        
        while (len <80 && m_DarkFileName[len]!=0) len++;
        byte[] sbytes = new byte[len];
        System.arraycopy(m_DarkFileName, 0, sbytes, 0, len);
        s = new String(sbytes);	
        
        return (s);

    }//end public String getDarkFileName()
    
    
    public void setDarkFileName(String fname)
    {
    	m_DarkFileName = new byte[80];
    	byte[] nameBytes = fname.getBytes();
    	// The field is cleared first, so a shorter name leaves zeros after it; those zeros end the
    	// name when it is read back. Names longer than 80 bytes are cut, and an 80 byte name has
    	// no terminator.
    	System.arraycopy(nameBytes, 0, m_DarkFileName, 0, Math.min(nameBytes.length, 80));
    	
    } // end public void setDarkFileName(String fname)
   

    public String getLightFileName()
    {
    	String s;
    	
    	System.arraycopy(headb, 21883, m_LightFileName, 0, 80);
    	int len = 0;
    	while (len <80 && m_LightFileName[len]!=0) len++;
        byte[] sbytes = new byte[len];
        System.arraycopy(m_LightFileName, 0, sbytes, 0, len);
        s = new String(sbytes);	
        return (s);
    }//end public String getLightFileName()
    
    public void setLightFileName(String fname)
    {
    	m_LightFileName = new byte[80];
    	byte[] nameBytes = fname.getBytes();
    	System.arraycopy(nameBytes, 0, m_LightFileName, 0, Math.min(nameBytes.length, 80));
    	
    }//end public void setLightFileName(String fname)


    public void setLight(float[][] waveData)
    {
        // Uses the band count currently in m_LambdaCount[0], set by setBands or getBands; it must
        // not exceed 768 or the length of waveData. The centre column, for example 320 of 640
        // columns, follows the width in m_nWidth[0], set by setCols or getCols.
        for (int b = 0; b < m_LambdaCount[0]; b++)
        {
            m_IrradCalData[b] = waveData[b][m_nWidth[0] / 2];
        }//end for (int b =0; b < .... 
    }//end setLight
    
    public double[] getLight()
    {
      byte[] floatB = new byte[4];
      double[] irradData = new double[m_LambdaCount[0]];
      // Starts below any possible stored value so the first band always sets the maximum.
      double maxLight = -99999999999999999999.0f;

      for (int b = 0; b < m_LambdaCount[0]; b++)
        {
        // Each band is a 4 byte little-endian float; band 3 is read at 7957 + 12 = 7969.
        System.arraycopy(headb, 7957+(b*4),floatB,0,4);
        irradData[b] = Endian.getLittleFloat(floatB);
        m_IrradCalData[b] = (float) irradData[b];
        maxLight = Math.max(maxLight, irradData[b]);
        }

        // no positive light values stored: fall back to unity
        if (maxLight <= 0.0)
        {
            for (int b = 0; b < m_LambdaCount[0]; b++)
            {
            irradData[b] = 1.0;
            }
        }//end if (maxLight <= 0.0)
        
 	  return irradData;
    }//end public double[] getLight()
    
    public void setLightWvl(float[] irradWvl)
    {
        for (int b = 0; b < m_LambdaCount[0]; b++)
        {
            m_LambdaIrradCal[b] = irradWvl[b];
        }//end for (int b =0; b < .... 
    }//end setLightWvl
    
    public double[] getLightWvl()
    {
      double[] irradWvl=new double[m_LambdaCount[0]];
      byte[] floatB = new byte[4];
      
      for (int b = 0; b<m_LambdaCount[0]; b++)
        {
        // Band b's wavelength is at 65 + 4*b; with 768 slots this area ends at 3137, where the
        // smile terms begin.
        System.arraycopy(headb, 65+(b*4), floatB, 0, 4);
        irradWvl[b] = Endian.getLittleFloat(floatB);
        m_LambdaIrradCal[b] = (float) irradWvl[b];
        }
   
      
      return irradWvl;
    } // public double[] getLightWvl()


    public String getCalFileName()
    {
        String s=null;
    	
    	System.arraycopy(headb, 21699, m_CalFileName, 0, 80);
    	int len = 0;
        
        while (len <80 && m_CalFileName[len]!=0) len++;
        byte[] sbytes = new byte[len];
        System.arraycopy(m_CalFileName, 0, sbytes, 0, len);
        s = new String(sbytes);	
        
        return (s);
    }//end public String getCalFileName()
    
    
    public void setCalFileName(String fname)
    {
    	m_CalFileName = new byte[80];
    	byte[] nameBytes = fname.getBytes();
    	System.arraycopy(nameBytes, 0, m_CalFileName, 0, Math.min(nameBytes.length, 80));
    	
    }//end public void setCalFileName(String fname)

     /**
     * Get the integration time
     */
    public float getIntTime()
    {
      byte []intByte = new byte[4];
      
      // Only the first entry of the first head's 256 integration times is used.
      System.arraycopy(headb, 3197, intByte, 0, 4);
      m_IntegrationTime[0][0] = Endian.getLittleFloat(intByte);
                
      return(m_IntegrationTime[0][0]);
    } // public float getIntTime()
    
    public void setIntTime(float intTime)
    {
      m_IntegrationTime[0][0] = intTime;
        
    }//end public void setIntTime(float intTime)

     /**
     * Get the scale Factors
     * A) Scale Factors - The data in the cube can be converted to units of
     *           watts/(cm^2 um sr) by multiplying by the scale factor.
     * @return A) float [] containing the cube scale factors
     *
     */
    public float[] getRadScale()  
    {
      byte[] floatB = new byte[4];
      float[] radScale = new float [m_LambdaCount[0]];
      for (int b = 0; b<m_LambdaCount[0]; b++)
        {
        // Band b's scale factor is at 14531 + 4*b; multiplying a cube value by it gives the
        // radiance units named above.
        System.arraycopy(headb, 14531+(b*4), floatB, 0 , 4);
        radScale[b] = Endian.getLittleFloat(floatB);
        m_CubeScaleFactors[b] = radScale[b];
        }
      return(radScale);
    } // public float [] getRadScale()
    
    public void setRadScale(float[] radScale)
    {
    	
    		for (int b = 0; b <m_LambdaCount[0]; b++)
    		{
    			m_CubeScaleFactors[b] =  radScale[b];
    		}//end for (int b =0; ...
    	
    }//end public void setRadScale(float[] radScale)
   
    public float getMaxRad()
    {
      byte[] floatB = new byte[4];

 
      // Reads the same slot as band 0 of getRadScale, so setMaxRad and setRadScale overwrite each
      // other's first entry.
      System.arraycopy(headb, 14531, floatB, 0 , 4);
      float radScale = Endian.getLittleFloat(floatB);
      m_CubeScaleFactors[0] = radScale;
  
      
      return(radScale);
    } // public float getMaxRad()
    
    public void setMaxRad(float maxR)
    {
    	m_CubeScaleFactors[0] = maxR;
    } // end public void setMaxRad(float maxR)
   
    public void setWvlCal(WvlCal newCal)
    {
        this.wvlCal = newCal;

        for (int b = 0; b<m_LambdaCount[0]; b++)
        {
        	// Wavelength of band b is disp0 + disp1*b + disp2*b*b; for example disp0 = 400, disp1
        	// = 2, disp2 = 0.001 gives 420.1 at b = 10.
        	m_StoredWavelength[b] = wvlCal.getDisp0() + (wvlCal.getDisp1() * b) + (wvlCal.getDisp2() * b * b);
        }//end  for (int b = 0;
        
        m_SpectrometerDispersion[0] = wvlCal.getDisp0();
        m_SpectrometerDispersion[1] = wvlCal.getDisp1();
        m_SpectrometerDispersion[2] = wvlCal.getDisp2();


        // WvlCal.maxSmile must not exceed 3, the length of the smile arrays.
        for (int pix=0; pix<WvlCal.maxSmile; pix++)
        {
            m_DispersionSlopeA[pix] = wvlCal.getSmile0(pix);
            m_DispersionCurveA[pix] = wvlCal.getSmile1(pix);
            m_DispersionSlopeB[pix] = wvlCal.getSmile2(pix);
            m_DispersionCurveB[pix] = wvlCal.getSmile3(pix);
            m_LambdaCrossover[pix] = wvlCal.getMaxPos(pix);
            m_SmilePosition[pix] = wvlCal.getSmilePos(pix);
                    
        }//end for (int pix =0; ...

    }//end public void setWvlCal(WvlCal newCal)

   
    /**
     * Fills the WvlCal object this header holds and returns it, so a caller's earlier WvlCal
     * passed to setWvlCal is also changed.
     */
    public WvlCal getWvlCal()
    {

      byte[] fbyte = new byte[4];
      
      // The three dispersion coefficients sit one after another as floats at 21871, 21875 and
      // 21879.
      System.arraycopy(headb, 21871, fbyte, 0, 4);
      wvlCal.setDisp0(Endian.getLittleFloat(fbyte));
      System.out.println("Disp0: " + wvlCal.getDisp0());

      System.arraycopy(headb, 21875, fbyte, 0, 4);
      wvlCal.setDisp1(Endian.getLittleFloat(fbyte));
      System.out.println("Disp1: " + wvlCal.getDisp1());

      System.arraycopy(headb, 21879, fbyte, 0, 4);
      wvlCal.setDisp2(Endian.getLittleFloat(fbyte));
      System.out.println("Disp2: " + wvlCal.getDisp2());


      int i = 0;
      // Each smile term holds one float for each of the three heads in 12 bytes; the loop bounds
      // are the offsets of the next field.
      for (int s0=3137; s0<3149; s0+=4 )
      {
              System.arraycopy(headb, s0, fbyte, 0, 4);
              wvlCal.setSmile0(i, Endian.getLittleFloat(fbyte));
              i++;
      }
      i = 0;
      for (int s1=3149; s1<3161; s1+=4 )
      {
              System.arraycopy(headb, s1, fbyte, 0, 4);
              wvlCal.setSmile1(i, Endian.getLittleFloat(fbyte));
              i++;
      }
      i = 0;
      for (int s2=3161; s2<3173; s2+=4 )
      {
              System.arraycopy(headb, s2, fbyte, 0, 4);
              wvlCal.setSmile2(i, Endian.getLittleFloat(fbyte));
              i++;
      }
      i = 0;
      for (int s3=3173; s3<3185; s3+=4 )
      {
              System.arraycopy(headb, s3, fbyte, 0, 4);
              wvlCal.setSmile3(i, Endian.getLittleFloat(fbyte));
              i++;
      }
      i = 0;
      for (int s3=3185; s3<3197; s3+=4 )
      {
              System.arraycopy(headb, s3, fbyte, 0, 4);
              wvlCal.setMaxPos(i, Endian.getLittleFloat(fbyte));
              i++;
      }
      i = 0;
      // Smile positions are stored as ints, not floats, in the three slots before the dispersion
      // coefficients.
      for (int sp=21859; sp<21871; sp+=4 )
      {
              System.arraycopy(headb, sp, fbyte, 0, 4);
              wvlCal.setSmilePos(i, Endian.getLittleInt(fbyte));
              i++;
      }
      
        // Repeats the update done by setWvlCal so the m_ fields match the header just read, and
        // cubHeader will write them back.
        for (int b = 0; b<m_LambdaCount[0]; b++)
        {
        	m_StoredWavelength[b] = wvlCal.getDisp0() + (wvlCal.getDisp1() * b) + (wvlCal.getDisp2() * b * b);
        }//end  for (int b = 0; 

        m_SpectrometerDispersion[0] = wvlCal.getDisp0();
        m_SpectrometerDispersion[1] = wvlCal.getDisp1();
        m_SpectrometerDispersion[2] = wvlCal.getDisp2();


        for (int pix=0; pix<WvlCal.maxSmile; pix++)
        {
            m_DispersionSlopeA[pix] = wvlCal.getSmile0(pix);
            m_DispersionCurveA[pix] = wvlCal.getSmile1(pix);
            m_DispersionSlopeB[pix] = wvlCal.getSmile2(pix);
            m_DispersionCurveB[pix] = wvlCal.getSmile3(pix);
            m_LambdaCrossover[pix] = wvlCal.getMaxPos(pix);
            m_SmilePosition[pix] = wvlCal.getSmilePos(pix);
                    
        }//end for (int pix =0; ...

        return (wvlCal);
    }//end getWvlCal


//*******************************************************************************
     /**
     * Returns an array of byte objects containing the header in hypercube format
     */
public byte[] cubHeader() 
{
    // Built fresh from the m_ fields only; nothing from headb is carried over, so any field never
    // set or refreshed by a getter is written as zero.
    byte[] hb = new byte[ImageCube.HEAD_MIDIS];

    System.arraycopy ( m_Header, 0, hb, 0, 6); // fill hypercube header flags with ImageHeader values
    System.arraycopy ( m_Revision, 0, hb, 6, 9);
    System.arraycopy( Endian.putLittleInt(m_PixelDataOffset),0, hb,15, 4);
      
    hb[19] = m_ImageTypesPresentFlag;
    
    System.arraycopy ( m_HeadsOn, 0, hb, 20, 3);

    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy( Endian.putLittleShort(m_nWidth[i]),0, hb, (22+(2*i)), 2);
    }

    for (int i = 0; i < 3; i++)
    {
    	
    	System.arraycopy( Endian.putLittleShort(m_nHeight[i]),0, hb, (28+(2*i)), 2);
    }

    for (int i = 0; i < 3; i++)
    {
    	
    	System.arraycopy( Endian.putLittleShort(m_LambdaCount[i]),0, hb, (34+(2*i)), 2);
    }

    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy( Endian.putLittleFloat(m_LambdaMin[i]),0, hb, (41+(4*i)), 4);
    }

    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy( Endian.putLittleFloat(m_LambdaMax[i]),0, hb, (53+(4*i)), 4);
    }
    
    for (int j = 0; j < 768; j++)
    {
    	System.arraycopy( Endian.putLittleFloat(m_LambdaIrradCal[j]),0, hb, (65+(4*j)), 4);
    }

    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy( Endian.putLittleFloat(m_DispersionSlopeA[i]),0, hb, (3137+(4*i)), 4);
    }

    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_DispersionCurveA[i]), 0, hb, (3149+(4*i)), 4);
    }

    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_DispersionSlopeB[i]), 0, hb, (3161+(4*i)), 4);
    }
    
    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_DispersionCurveB[i]), 0, hb, (3173+(4*i)), 4);
    }

    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_LambdaCrossover[i]), 0, hb, (3185+(4*i)), 4);
    }

    for (int i = 0; i <3; i++)
    {
    	for (int j = 0; j <256; j++)
    	{
    		// Each head takes 256 floats, or 1024 bytes; head 1, entry 2 goes at 3197 + 1024 + 8 =
    		// 4229.
    		System.arraycopy(Endian.putLittleFloat(m_IntegrationTime[i][j]), 0, hb, (3197 + ((i * 1024) + (j*4))), 4);
    	}
    }
    
    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleShort(m_ImageOffsetX[i]), 0, hb, (6269+(2*i)), 2);
    }

    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleShort(m_ImageOffsetY[i]), 0, hb, (6275+(2*i)), 2);
    }
    
    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_ImageScaleX[i]), 0, hb, (6281+(4*i)), 4);
    }
    
    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_ImageScaleY[i]), 0, hb, (6293+(4*i)), 4);
    }
    
    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_ImageRotation[i]), 0, hb, (6305+(4*i)), 4);
    }
    
    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleInt(m_LensID[i]), 0, hb, (6317+(4*i)), 4);
    }
    
    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_LensZoom[i]), 0, hb, (6329+(4*i)), 4);
    }
    
    System.arraycopy(m_bTeleExtender, 0, hb, 6343, 3);
      
    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_FocusSetting[i]), 0, hb, (6346+(4*i)), 4);
    }

    System.arraycopy(Endian.putLittleInt(m_IntensifierGainSetting), 0, hb, 6358, 4);
   
    for (int i = 0; i < 2; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_DetectorBiasVoltage[i]), 0, hb, (6362+(4*i)), 4);
    }
      
    System.arraycopy (Endian.putLittleShort(m_SpectralImagingMode), 0, hb, 6368, 2);

    System.arraycopy (Endian.putLittleFloat(m_ScanSpeed), 0, hb, 6370, 4);

    System.arraycopy(m_bSnapshotImagingMode, 0, hb, 6374, 3);
    
    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_AmplifierGain[i]), 0, hb, (6377+(4*i)), 4);
    }
       
    System.arraycopy(Endian.putLittleFloat(m_InternalCalSourceLoSetting), 0, hb, 6389, 4);

 
    System.arraycopy (Endian.putLittleFloat(m_InternalCalSourceHiSetting), 0, hb, 6393, 4);


    System.arraycopy (Endian.putLittleFloat(m_RecalInterval), 0, hb, 6397, 4);

    System.arraycopy (Endian.putLittleFloat(m_TimeSinceLastSelfRecal), 0, hb, 6401, 4);

    System.arraycopy (Endian.putLittleFloat(m_TimeSinceLastLabRecal), 0, hb, 6405, 4);

    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_ArrayGlobalOffsetLevel[i]), 0, hb, (6409+(4*i)), 4);
    }

    for (int i = 0; i < 3; i++)
    {
    	for (int j = 0; j < 128; j++)
    	{
    		// Each head takes 128 floats, or 512 bytes, giving 1536 bytes that end at 7957 where
    		// the irradiance data begins.
    		System.arraycopy(Endian.putLittleFloat(m_LinearityCalFileName[i][j]), 0, hb, (6421 + ((i * 512) + (j*4))), 4);
    	}
    }
    
    for (int j = 0; j < 768; j++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_IrradCalData[j]), 0, hb, (7957+(4*j)), 4);
    }
    
    hb[11029] = m_bFixedOffsetCorrection;
    hb[11030] = m_bVariableOffsetCorrection;
    hb[11031] = m_bUniformityCorrection;
    hb[11032] = m_bAbsoluteCorrection;
    
    System.arraycopy(Endian.putLittleShort(m_StoredRegionCount), 0, hb, 11033, 2);
       
    for (int i = 0; i < 50; i++)
    {
    	System.arraycopy(Endian.putLittleInt(m_StoredRegionFileOffset[i]), 0, hb, (11035+(4*i)), 4);
    }

    for (int i = 0; i < 50; i++)
    {
    	System.arraycopy(Endian.putLittleShort(m_StoredRegionStartPixel[i]), 0, hb, (11235+(2*i)), 2);
    }
    
    for (int i = 0; i < 50; i++)
    {
    	System.arraycopy(Endian.putLittleShort(m_StoredRegionStopPixel[i]), 0, hb, (11335+(2*i)), 2);
    }
        
    System.arraycopy(Endian.putLittleShort(m_StoredWavelengthCount), 0, hb, 11435, 2);
      
    for (int j = 0; j < 768; j++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_StoredWavelength[j]), 0, hb, (11437+(4*j)), 4);
    }

    System.arraycopy(Endian.putLittleShort(m_AcquisitionTriggerSource), 0, hb, 14509, 2);

    System.arraycopy(m_AcquisitionDate, 0, hb, 14511, 11);
    System.arraycopy(m_AcquisitionTime, 0, hb, 14522, 9);
        
    for (int j = 0; j < 768; j++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_CubeScaleFactors[j]), 0, hb, (14531+(4*j)), 4);
    }
    
    for (int i = 0; i < 3; i++)
    {
    	for (int j = 0; j < 3; j++)
    	{
    		// A 3 by 3 float table stored row by row, 12 bytes per row.
    		System.arraycopy(Endian.putLittleFloat(m_IntegratorChannelScale[i][j]), 0, hb, (17603 + ((i*12) + (j * 4))), 4);
    	}
    }

    // Comments fill 1024 bytes up to 21699, where the calibration file name begins; the file name
    // fields follow in 80 byte slots.
    System.arraycopy(m_Comments, 0, hb, 20675, m_Comments.length);
      

    //Cal filename  -- string starting at end of comments
    System.arraycopy(m_CalFileName, 0, hb, 21699, m_CalFileName.length);
 
    System.arraycopy(m_DarkFileName, 0, hb, 21779, m_DarkFileName.length);
    
    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleInt(m_SmilePosition[i]), 0, hb, (21859+(4 * i)), 4);
    }
        
    for (int i = 0; i < 3; i++)
    {
    	System.arraycopy(Endian.putLittleFloat(m_SpectrometerDispersion[i]), 0, hb, (21871+(4*i)), 4);
    }
       
    System.arraycopy(m_LightFileName, 0, hb, 21883, m_LightFileName.length);
    
    return (hb);
    
}//public byte[] cubHeader()


}//end class ImageHeader
