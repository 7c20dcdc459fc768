package jclass.chart;

import java.util.Vector;

/**
 * Stand-in for the data source interface of an outside chart component that no registry here
 * serves: the methods SRFrame, RadCalFrame and SpecFitFrame implement. Row 0 holds the x values
 * and each further row one y series.
 */
public interface Chartable {

    Object getDataItem(int row, int column);

    Vector getRow(int row);

    int getDataInterpretation();

    int getNumRows();

    String[] getPointLabels();

    String getSeriesName(int row);

    String getSeriesLabel(int row);

    String getName();
}
