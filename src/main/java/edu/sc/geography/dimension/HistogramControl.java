/*
 * Wraps a HistogramPanel in a Swing panel that adds a floating strip with a bin-count field and a
 * Color button, a transparent name field, and a legend of class colors labelled with their breaks.
 * The first setData call builds the HistogramPanel and its controls; later calls only pass new
 * data to it. Choosing colors in a reusable ramp dialog stores them, pushes them to the histogram,
 * redraws the legend and notifies each registered ClassificationListener. setPeer links two
 * controls so the clone actions can read the other control's histogram.
 */
package edu.sc.geography.dimension;

import edu.psu.geovista.symbolization.ColorRampPicker;
import edu.sc.geography.util.DraggablePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * User can manually control
 * 1) histogram bins
 * 2) color scale for category mapping
 *
 * configuration:
 * public setter and getter methods are for breaks and color mapping
 * to initialize its configuration before using the panel
 *
 */
public class HistogramControl extends JPanel {
    private transient HistogramPanel histogram;
    private transient JButton colorButton;
    /**
     * Class colors from the picker or from setColors; while null, resetLegend draws nothing.
     */
    private transient Color[] colors;
    /**
     * Replaced by a fresh copy on every add or remove, so a fire loop keeps walking the Vector it
     * started with.
     */
    private transient Vector classificationListeners;
    private String title="values";

    private HistogramControl peer;

    /**
     * Created in the constructor so it exists before any data arrives; init later adds it onto the
     * histogram.
     */
    private DraggablePanel legend;
    public HistogramControl(){
        legend = new DraggablePanel(this);
    }

     /**
      * Moves the legend back to the top-left corner, keeping its current size, before handing it
      * out.
      */
     public DraggablePanel getLegend() {
          legend.setBounds(0,0, legend.getWidth(), legend.getHeight());
          return legend;
     }

    /**
     * Chooses the legend label format: breaks cut to whole numbers, or cut to two decimals.
     */
    private boolean integertype=false;
    /**
     * The first call must create the histogram before init, because init reads its class count and
     * adds the controls onto it; later calls only replace the data.
     */
    public void setData(double[][] array, boolean isinteger){
        if(histogram==null){
          histogram = new HistogramPanel(this, title, array);
          integertype = isinteger;
          resetLegend();
          init();
        }else{
          integertype = isinteger;
          histogram.setData(array);
          resetLegend();
        }
    }

    /**
     * Low and high colors reach only a newly created panel; on later calls they are ignored.
     */
    public void setData(double[][] array, boolean isinteger,
                        Color low, Color high){
        if(histogram==null){
          histogram = new HistogramPanel(this, title, array, low, high);
          integertype = isinteger;
          resetLegend();
          init();
        }else{
          integertype = isinteger;
          histogram.setData(array);
          resetLegend();
        }
    }

    /**
     * Breaks are set after the data on both paths, so they are in place before the legend is
     * redrawn.
     */
    public void setData(double[][] array, boolean isinteger, double[] manualbreaks){
        integertype = isinteger;
        if(histogram==null){
          histogram = new HistogramPanel(this, title, array);
          histogram.setBreaks(manualbreaks);
          resetLegend();
          init();        
        }else{
          histogram.setData(array);
          histogram.setBreaks(manualbreaks);
          resetLegend();
        }
    }

    /**
     * One-dimensional variant; it leaves integertype and the legend untouched.
     */
    public void setData(double[] array){
        if(histogram==null){
          histogram = new HistogramPanel(this, title, array);
          init();
        }else{
          histogram.setData(array);
        }
    }

    /**
     * Stored so a histogram created later gets the title too.
     */
    public void setTitle(String name){
        title = name;
        if(histogram!=null) histogram.setTitle(title);
    }

    /**
     * Links both ways: after a.setPeer(b), b's peer is a as well.
     */
    public void setPeer(HistogramControl peer){
        this.peer = peer;
        peer.peer = this;
    }

    private Color foreground = Color.yellow;
    private Color background = Color.darkGray;
    /**
     * Runs once, from the first setData, after the histogram exists; all controls share yellow on
     * dark gray.
     */
    private void init(){

        colorButton = new JButton("Color");
        colorButton.setBackground(background);
        colorButton.setForeground(foreground);
        colorButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
              chooseColorScheme();
          }
        });

        JButton cloneButton = new JButton("Clone");
        cloneButton.setBackground(background);
        cloneButton.setForeground(foreground);
        cloneButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
              cloneHistogram();
          }
        });


        JButton cloneRButton = new JButton("RClone");
        cloneRButton.setBackground(background);
        cloneRButton.setForeground(foreground);
        cloneRButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
              cloneRHistogram();
          }
        });


        // Starts at the current class count; pressing Enter parses the text, and non-numeric text
        // makes Integer.valueOf throw NumberFormatException.
        JTextField numberofclassesBox = new JTextField(String.valueOf(histogram.numberofclasses),2);
        numberofclassesBox.setBackground(background);
        numberofclassesBox.setForeground(foreground);

        numberofclassesBox.addActionListener(new ActionListener(){
             public void actionPerformed(ActionEvent e){
                JTextField box = (JTextField)e.getSource();
                int n = Integer.valueOf(box.getText());
                setNumberOfClasses(n);
             }
        });
        // Holds the Bins label, the count field and the Color button, and is placed at (350,50) at
        // its preferred size.
        DraggablePanel dpanel = new DraggablePanel(this);

        dpanel.setLayout(new FlowLayout());
        JLabel label = new JLabel(" Bins:");
        label.setBackground(background);
        label.setForeground(foreground);
        label.setBorder(BorderFactory.createEtchedBorder());

        // Editable, transparent red label field in its own draggable panel at the top-left.
        JTextField namefield = new JTextField("", 15);

        namefield.setOpaque(false);
        namefield.setForeground(Color.red);
        namefield.setFont(new Font("Dialog", Font.BOLD, 14));
        DraggablePanel p = new DraggablePanel(this);
        p.setOpaque(false);
        p.add(namefield);

        JPanel panel = new JPanel(new GridLayout(1,2));
        panel.add(label);
        panel.add(numberofclassesBox);

        dpanel.add(panel);

        dpanel.add(colorButton);
        dpanel.setSize(dpanel.getPreferredSize());
        dpanel.setBounds(350,50, dpanel.getWidth(), dpanel.getHeight());
        legend.setBounds(0,0, legend.getWidth(), legend.getHeight());
        p.setBounds(0,0, p.getWidth(), p.getHeight());
        p.setSize(p.getPreferredSize());
        p.setBorder(null);
        namefield.setBorder(null);

        dpanel.setOpaque(false);
        // With no layout manager, the fixed bounds given to dpanel, legend and p are kept.
        histogram.setLayout(null);
        histogram.add(dpanel);
        histogram.add(legend);
        histogram.add(p);
        setPreferredSize(new Dimension(800, 300));

        setLayout(new BorderLayout());
        add(histogram, BorderLayout.CENTER);
        repaint();
    }

    private void setNumberOfClasses(int n){
        histogram.setNumberOfClasses(n);
    }
  
    /**
     * The dialog is not modal, so this returns at once; colors change only when OK is pressed.
     */
    private void chooseColorScheme(){
        initializeRampColorPicker();
        dialog.setVisible(true);
    }


    private void cloneHistogram(){
        if(peer.histogram!=null){
          histogram.cloneWithCountsSetByPeer(peer.histogram);
        }
    }

    private void cloneRHistogram(){
        if(peer.histogram!=null){
          histogram.cloneReverseWithCountsSetByPeer(peer.histogram);
        }
    }


    /**
     * Picker is built lazily on first use; the dialog hangs off a hidden frame created with each
     * control.
     */
    ColorRampPicker picker = null;
    JFrame dummyFrame = new JFrame();
    JDialog dialog = new JDialog(dummyFrame,  "Ramp Color Picker", false);

    /**
     * The first call seeds the ramp from the ends of the current colors, or from defaults when
     * there are none, and builds the dialog. Every call sets the swatch count to at least 3: 2
     * classes give 3 swatches, 7 give 7.
     */
    private void initializeRampColorPicker(){
        int color_count = histogram.numberofclasses;
        if(picker==null){
          picker = new ColorRampPicker();
          if(colors==null){
            picker.setHighColor(new Color(231,223,255));
            picker.setLowColor(new Color(55,0,106));
          }else{
            picker.setLowColor(colors[0]);
            picker.setHighColor(colors[colors.length-1]);
          }
          if(color_count<3)
            picker.setNSwatches(3);
          else
            picker.setNSwatches(color_count);

          // the command buttons
          JButton okButton = new JButton("OK");
          okButton.addActionListener(new ActionListener(){
               public void actionPerformed(ActionEvent e){
                 resetRampColors();
               }
          });

          JButton cancelButton = new JButton("Close");
          cancelButton.addActionListener(new ActionListener(){
               public void actionPerformed(ActionEvent e){
                 cancelRampColors();
               }
          });

          dialog.getContentPane().setLayout(new BorderLayout());
          dialog.getContentPane().add(picker, BorderLayout.CENTER);
          JPanel buttonPanel = new JPanel(new GridLayout(1,2));
          buttonPanel.add(okButton);
          buttonPanel.add(cancelButton);
          dialog.getContentPane().add(buttonPanel,BorderLayout.SOUTH);
          dialog.setLocation(500, 500);
          dialog.setSize(360,180);

        } else {
          if(color_count<3)
            picker.setNSwatches(3);
          else
            picker.setNSwatches(color_count);
        }

    }

    /**
     * Hides the dialog and keeps the previous colors.
     */
    private void cancelRampColors(){
        dialog.setVisible(false);
    }

    /**
     * OK leaves the dialog open; the event carries the current breaks, and firing it also redraws
     * the legend.
     */
    private void resetRampColors(){
        colors = picker.getColors();
        histogram.setColors(colors);

        // send colors to controled panel
        fireColorChangedEvent(new ClassificationEvent(this, histogram.breaks, colors));
    }

    /**
     * legend showing breaks and colors
     */
    private void resetLegend(){
        // Does nothing until colors, legend, histogram and breaks all exist.
        if(colors==null || legend==null || histogram==null || histogram.breaks==null)
          return;
        int numcolors = colors.length;
        int i=0;
        JPanel c;
        legend.removeAll();
        // Top row holds one swatch per color and the bottom row one label per color, so breaks
        // needs at least as many entries as colors.
        legend.setLayout(new GridLayout(2, numcolors));
        for(i=0;i<numcolors; i++){
           c = new JPanel();
           c.setBackground( colors[i] );
           legend.add(c);
        }

        JLabel l;
        // Labels after the first show ">" when the break has a fractional part and ">=" otherwise:
        // 4.5 gives ">4", 5.0 gives ">=5".
        if(integertype){
           l = new JLabel(String.valueOf((int)histogram.breaks[0]));
           legend.add(l);
           for(i=1; i<numcolors; i++){
              if( ((int)histogram.breaks[i])<histogram.breaks[i] )
                 l = new JLabel(">"+String.valueOf(((int)histogram.breaks[i]) ));
              else
                 l = new JLabel(">="+String.valueOf(((int)histogram.breaks[i]) ));
              legend.add(l);
           }
        } else {
           // Values are cut, not rounded, to two decimals: 3.14159 becomes 3.14, below the break,
           // so it shows ">3.14", while 2.5 shows ">=2.5".
           l = new JLabel(String.valueOf( ((int)(histogram.breaks[0]*100.))/100.));
           legend.add(l);
           for(i=1; i<numcolors; i++){
              if( ((int)(histogram.breaks[i]*100.))/100. < histogram.breaks[i] )
                 l = new JLabel(">"+String.valueOf( ((int)(histogram.breaks[i]*100.))/100.));
              else
                 l = new JLabel(">="+String.valueOf( ((int)(histogram.breaks[i]*100.))/100.));
              legend.add(l);
           }

        }
        // Each color gets 75 pixels, so 5 colors make a legend 375 by 45; validate then lays out
        // the new children.
        legend.setBounds(0,0,numcolors*75, 45);
        histogram.validate();
    }

    /**
     * Returns the stored array itself, or null before any colors are set.
     */
    public Color[] getColors(){
        return colors;
    }

    /**
     * Sends the colors only to listeners, with null breaks; the histogram's own colors stay
     * unchanged.
     */
    public void setColors(Color[] cs){
        colors = cs;
        fireColorChangedEvent(new ClassificationEvent(this, null, colors));
    }

    /**
     * Returns the histogram's own breaks array, or null before any data is set.
     */
    public double[] getBreaks(){
        if(histogram!=null) return histogram.breaks;
        return null;
    }

    /**
     * Copy-on-write removal; an unknown listener is ignored.
     */
    public synchronized void removeClassificationListener(ClassificationListener l){
        if(classificationListeners == null || !classificationListeners.contains(l))
            return;
        Vector v = (Vector)classificationListeners.clone();
        v.removeElement(l);
        classificationListeners = v;
    }

    /**
     * Copy-on-write add; a listener already present is not added twice.
     */
    public synchronized void addClassificationListener(ClassificationListener l){

        Vector v = classificationListeners == null ? new Vector(2) :
                                                 (Vector) classificationListeners.clone();
        if (!v.contains(l)){
            v.addElement(l);
            classificationListeners = v;
        }
    }

    /**
     * Redraws the legend first, then notifies listeners in the order they were added.
     */
    protected void fireClassificationChangedEvent(ClassificationEvent e){
        resetLegend();
        if (classificationListeners != null){
            Vector listeners = classificationListeners; int count = listeners.size();
            for( int i = 0; i < count; i++){
                ((ClassificationListener) listeners.elementAt(i)).classificationChangedEvent(e);
            }
        }
        return;
    }

    /**
     * Same order as classification events, but calls colorChangedEvent.
     */
    protected void fireColorChangedEvent(ClassificationEvent e){
        resetLegend();
        if (classificationListeners != null){
            Vector listeners = classificationListeners; int count = listeners.size();
            for( int i = 0; i < count; i++){
                ((ClassificationListener) listeners.elementAt(i)).colorChangedEvent(e);
           }
        }
        return;
    }


}
