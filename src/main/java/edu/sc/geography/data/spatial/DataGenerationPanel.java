/*
 * Builds a Swing panel that produces an array of SpatialPoint objects and notifies registered
 * DataListeners when a new array is ready. The points are generated in the 0 to 100 square in an
 * even, random or clustered pattern, loaded from CSV or a shapefile, or drawn by hand. Radio
 * buttons store the chosen pattern, the text field supplies the count, and each control button
 * runs one private action. Generated and loaded arrays pass through setPoints, which mirrors the y
 * values within their own range before listeners are told. Listeners then read the shared array
 * through getPoints.
 */
package edu.sc.geography.data.spatial;

import edu.sc.geography.data.DataEvent;
import edu.sc.geography.data.DataGenerationManual;
import edu.sc.geography.data.DataListener;
import edu.sc.geography.data.DatasetGeneratorManual;
import edu.sc.geography.util.IntegerTextField;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

//class for generating points

public class DataGenerationPanel extends JPanel
{

  /**
   * When true, manualPoints prints the array size before and after the drawing dialog.
   */
  private boolean debug = true;
  private SpatialPoint [] points = null;
  /**
   * Stays random until a radio button is pressed, even though no button starts out selected.
   */
  private int pattern_type = PatternType.PATTERN_RANDOM;
  private int number_SpatialPoint = 500;
  /**
   * Its text is parsed by getNumberPoints each time Generate is pressed. It is built with 500, the
   * same value as the default count.
   */
  private IntegerTextField pointNumField = new IntegerTextField(500, 6);

  /**
   * Copy-on-write list. Add and remove replace it with a changed clone, so a fire loop that
   * already holds the old Vector walks a list that does not change under it.
   */
  private transient Vector dataListeners;

  public DataGenerationPanel()
  {
    //create radio buttons
    ButtonGroup patternButtonGroup = new ButtonGroup();
    JRadioButton randomButton = new JRadioButton("Random Points");
    JRadioButton clusterButton = new JRadioButton("Clustered Points");
    JRadioButton evenButton = new JRadioButton("Evenly Distributed");

    patternButtonGroup.add(randomButton);
    patternButtonGroup.add(clusterButton);
    patternButtonGroup.add(evenButton);

    // Each radio button only records the pattern. No points are made until Generate is pressed.
    randomButton.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent e) {setPattern(PatternType.PATTERN_RANDOM);}
    });
    clusterButton.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent e) {setPattern(PatternType.PATTERN_CLUSTER);}
    });
    evenButton.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent e) {setPattern(PatternType.PATTERN_EVEN);}
    });

    JPanel typePanel = new JPanel(new GridLayout(3,1));
    typePanel.setBorder(BorderFactory.createTitledBorder("SpatialPoint Pattern Types"));
    typePanel.add(randomButton);
    typePanel.add(clusterButton);
    typePanel.add(evenButton);
    //create text field for number of points
    JPanel numberPanel = new JPanel();
    numberPanel.setBorder(BorderFactory.createTitledBorder("How many points?"));
    numberPanel.add(pointNumField);
    //create user triggered buttons
    JButton generateButton = new JButton("Generate Points");
    generateButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e) {generatePoints(); }
      }
    );
    JButton loadButton = new JButton("Load Points (CSV)");
    loadButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e) {loadPointsFromCSV(); }
      }
    );
    JButton loadSHPButton = new JButton("Load Points (SHP)");
    loadSHPButton.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e) {loadPointsFromSHP(); }
        }
    );

    JButton saveButton = new JButton("Save Points");
    saveButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e) {savePoints(); }
      }
    );
    JButton manualButton = new JButton("Manually Draw");
    manualButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e) {manualPoints(); }
      }
    );
    //create panel for user buttons
    JPanel buttonPanel = new JPanel(new GridLayout(5,1));
    buttonPanel.setBorder(BorderFactory.createTitledBorder("Control Buttons"));
    buttonPanel.add(generateButton);
    buttonPanel.add(loadButton);
    buttonPanel.add(loadSHPButton);
    buttonPanel.add(manualButton);
    buttonPanel.add(saveButton);

    //put it all together
    this.setLayout(new GridLayout(1,3));
    this.add(typePanel);
    this.add(numberPanel);
    this.add(buttonPanel);
  }

  /*****************************************************
   * //get & set methods//
   *****************************************************
   */
  public SpatialPoint[] getPoints()
  {
    return points;
  }

  /**
   * Stores ps as the current array even when it is null. It then flips y in place on the caller's
   * own point objects.
   */
  private void setPoints(SpatialPoint[] ps)
  {
    points = ps;
    if (points == null)
    {
      return;
    }
    //flip the y axis within the range of the data
    double ymax = Integer.MIN_VALUE;
    double ymin = Integer.MAX_VALUE;
    double tempy=0;
    
    for (int i = 0; i < points.length; i++)
    {
    	tempy = points[i].getY();
    	if (tempy>ymax)
    	{
    		ymax = tempy;
    	}
    	if (tempy < ymin)
    	{
    		ymin = tempy;
    	}
    }
    for (int i = 0; i < points.length; i++)
    {
    	// Mirrors y within [ymin, ymax]. For example, with y values 10, 30 and 90: 10 becomes 90,
    	// 30 becomes 70, and 90 becomes 10.
    	points[i].setY(ymax- points[i].getY() + ymin);
    }
  }

  private int getPatternType()
  {
    return pattern_type;
  }

  private int getNumberPoints()
  {
    // Text that is not an integer makes Integer.valueOf throw NumberFormatException. Nothing on
    // the Generate path catches it.
    return Integer.valueOf(pointNumField.getText().trim()).intValue();
  }

  private void setPattern(int pattern)
  {
    pattern_type = pattern;
  }

  /*******************************************
   * // main functions //
   *******************************************
   */

  //generate points of the chosen pattern
  private void generatePoints()
  {
    int SpatialPoint_num = getNumberPoints();
    int pattern = getPatternType();
    // Unlike the load actions, this always notifies listeners after generating.
    setPoints(read_points(SpatialPoint_num, pattern));
    fireDataReadyEvent(new DataEvent(this));
  }

  //handle loading from disk
  private void loadPointsFromCSV()
  {
    // Even a null result replaces the current points. Listeners are told only when a non-null
    // array came back.
    setPoints(DataGenerationManual.loadPointsFromCSV());
    if (getPoints() != null)
    {
      fireDataReadyEvent(new DataEvent(this));
    }
  }
  private void loadPointsFromSHP()
  {
	  setPoints(DataGenerationManual.loadPointsFromSHP());
	  if (getPoints() != null)
	  {
		  fireDataReadyEvent(new DataEvent(this));
	  }
  }

  //handle saving to disk
  private void savePoints()
  {
    // Does nothing when no points exist yet.
    if (getPoints() != null)
    {
      DataGenerationManual.savePointsAsCSV(getPoints());
    }
  }

  //handle GUI edit
  private void manualPoints()
  {
    DatasetGeneratorManual dgm = new DatasetGeneratorManual();
    if (debug)
    {
      if (points != null)
      {
        System.out.println("Current datasize =" + points.length);
      }
    }
    // Passes the current array to the dialog only if it has points, otherwise null. The result is
    // assigned directly without going through setPoints, so no y flip happens here.
    if (points != null && points.length >0)
    {
      points = dgm.showDialog(points);
    }
    else
    {
      points = dgm.showDialog(null);
    }
    if (debug)
    {
      if (points != null)
      {
        System.out.println("Data is manually changed... " + points.length);
      }
    }
    // Listeners hear of the change only when the dialog returns at least one point.
    if (points != null && points.length > 0)
    {
      fireDataReadyEvent(new DataEvent(this));
    }
  }

  //handle generating three different styles - even, random, clustered
  private SpatialPoint[] read_points(int n, int pattern)
  {
    // Sized for n points. A negative n makes this throw NegativeArraySizeException.
    SpatialPoint [] array = new SpatialPoint[n];

    //use even distribution
    int i=0;
    if (pattern == PatternType.PATTERN_EVEN)
    {
      // Grid side is the square root of n rounded to the nearest whole number. The spacing leaves
      // one gap of margin on each side. For n = 10: side 3, spacing 25, giving points at 25, 50
      // and 75 on each axis.
      int sqroot = (int) (Math.sqrt(n)+0.5);
      double ratio = 100. / (sqroot+1.);
      // x is the outer loop, so the grid fills column by column. For n = 13 the side is 4 (16
      // cells), and the method returns once 13 points are placed.
      for (int x=1; x<=sqroot; x++)
      {
        for (int y=1; y<=sqroot; y++)
        {
          array[i] = new SpatialPoint(x*ratio, y*ratio);
          i++;
          if (i>=n)
          {
            return array;
          }
        }
      }
      // When the grid has fewer cells than n, the array is cut to the points made. For n = 10 that
      // is 9 points.
      if (i<n)
      {
        SpatialPoint [] temp = new SpatialPoint[i];
        System.arraycopy(array, 0, temp, 0, i);
        array = temp;
      }
      return array;
    }

    //if random or cluster, start model here//

    //randomly generate two cluster centers
    double cx1 = Math.random()*30. + 20.;
    double cy1 = Math.random()*30. + 20.;
    double cx2 = Math.random()*30. + 50.;
    double cy2 = Math.random()*30. + 50.;
    if (Math.random()>0.5)
    {
      cx2 = cy1;
      cx1 = cy2;
    }

    // Each pass first adds one uniform point in [0, 100) on each axis. The random pattern stops
    // there.
    while (i<n)
    {
      double x = Math.random()*100.;
      double y = Math.random()*100.;

      if (pattern == PatternType.PATTERN_RANDOM)
      {
        array[i]= new SpatialPoint(x,y);
        i++;
        continue;
      }
      array[i] = new SpatialPoint(x,y);
      i++;
      // Stopping two short of n leaves room for the pair added below, so the array never
      // overflows. The last slots are always uniform points.
      if (i >= (n-2))
      {
        continue;
      }
      // factor2 skips clustering half the time. factor then picks a square of side 40, 25 or 15
      // around each center, or adds nothing when it is 0.75 or more. A clustered pass therefore
      // adds a pair with probability 3/8.
      double factor = Math.random();
      double factor2 = Math.random();

      if (factor2 < 0.5)
      {
        continue;
      }
      //pick the spread around the cluster centers at random
      if (factor < 0.25)
      {
        // Square of side 40 centered on the first center; the pair below uses the second center.
        double px = cx1-20. + Math.random()*40.;
        double py = cy1-20. + Math.random()*40.;
        array[i] = new SpatialPoint(px, py);
        i++;
        //again for the second center
        px = cx2-20. + Math.random()*40.;
        py = cy2-20. + Math.random()*40.;
        array[i] = new SpatialPoint(px, py);
        i++;
      }
      else
      {
        if (factor < 0.5)
        {
          double px = cx1 - 12.5 + Math.random()*25.;
          double py = cy1 - 12.5 + Math.random()*25.;
          array[i] = new SpatialPoint(px, py);
          i++;
          //again for the second center
          px = cx2 - 12.5 + Math.random()*25.;
          py = cy2 - 12.5 + Math.random()*25.;
          array[i] = new SpatialPoint(px, py);
          i++;
        }
        else
        {
          if (factor < 0.75)
          {
            double px = cx1 - 7.5 + Math.random()*15.;
            double py = cy1 - 7.5 + Math.random()*15.;
            array[i] = new SpatialPoint(px, py);
            i++;
            //again for the second center
            px = cx2 - 7.5 + Math.random()*15.;
            py = cy2 - 7.5 + Math.random()*15.;
            array[i] = new SpatialPoint(px, py);
            i++;
          }
        }
      }
    }
    return array;
  }


  /*************************
   * DATA EVENT METHODS //
   *************************
   */

  public synchronized void removeDataListener(DataListener listener)
  {
    // Clones before removing so that an event loop already running keeps its own list.
    if (dataListeners != null && dataListeners.contains(listener))
    {
      Vector v = (Vector) dataListeners.clone();
      v.removeElement(listener);
      dataListeners = v;
    }
  }

  public synchronized void addDataListener(DataListener listener)
  {
    // Starts with capacity 2. A listener that is already registered is not added twice.
    Vector v = dataListeners == null ? new Vector(2) : (Vector) dataListeners.clone();
    if (!v.contains(listener))
    {
      v.addElement(listener);
      dataListeners = v;
    }
  }

  /**
   * Calls DataReadyEvent on each listener in registration order, using the Vector held at the
   * moment the loop starts.
   */
  protected void fireDataReadyEvent(DataEvent e)
  {
    if (dataListeners != null)
    {
      Vector listeners = dataListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
      {
        ((DataListener) listeners.elementAt(i)).DataReadyEvent(e);
      }
    }
  }

  /**
   * Same walk as fireDataReadyEvent, but it calls DataChangedEvent. Nothing in this class calls
   * it.
   */
  protected void fireDataChangedEvent(DataEvent e)
  {
    if (dataListeners != null)
    {
      Vector listeners = dataListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ((DataListener) listeners.elementAt(i)).DataChangedEvent(e);
      }
    }
  }
}
