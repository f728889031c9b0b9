package edu.sc.geography.dimension;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * Histogram of all values with class breaks drawn as vertical lines over class-colored bars. The
 * inner breaks are dragged with the mouse. Every change of the breaks is reported through the
 * owner's fireClassificationChangedEvent.
 *
 * breaks holds numberofclasses+1 entries, breaks[0] the minimum and the last the maximum; a value
 * is in the first class b with value < breaks[b+1], the maximum in the last class.
 */
public class HistogramPanel extends JPanel {

    int numberofclasses = 5;

    double[] breaks;

    private HistogramControl owner;

    private String title;

    private double[] values; // sorted, without NaN

    private Color low = new Color(55, 0, 106);

    private Color high = new Color(231, 223, 255);

    private Color[] colors;

    private int numberofbins = 40;

    // plot area margins; the legend and the controls sit above the plot
    private int left = 40, right = 20, top = 100, bottom = 30;

    private int dragged = -1; // index of the break being dragged

    public HistogramPanel(HistogramControl owner, String title, double[][] values) {
        this.owner = owner;
        this.title = title;
        init();
        setData(values);
    }

    public HistogramPanel(HistogramControl owner, String title, double[][] values, Color low, Color high) {
        this.owner = owner;
        this.title = title;
        this.low = low;
        this.high = high;
        init();
        setData(values);
    }

    public HistogramPanel(HistogramControl owner, String title, double[] values) {
        this.owner = owner;
        this.title = title;
        init();
        setData(values);
    }

    private void init() {
        setBackground(Color.darkGray);
        MouseAdapter dragger = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                dragged = findBreak(e.getX());
            }

            public void mouseDragged(MouseEvent e) {
                if (dragged < 0) return;
                double v = toValue(e.getX());
                // a break stays between its neighbours
                v = Math.max(breaks[dragged - 1], Math.min(breaks[dragged + 1], v));
                breaks[dragged] = v;
                repaint();
            }

            public void mouseReleased(MouseEvent e) {
                if (dragged < 0) return;
                dragged = -1;
                breaksChanged();
            }
        };
        addMouseListener(dragger);
        addMouseMotionListener(dragger);
    }

    public void setData(double[][] data) {
        int count = 0;
        for (int i = 0; i < data.length; i++)
            count += data[i].length;
        double[] all = new double[count];
        count = 0;
        for (int i = 0; i < data.length; i++) {
            System.arraycopy(data[i], 0, all, count, data[i].length);
            count += data[i].length;
        }
        setData(all);
    }

    /**
     * Keeps the number of classes and derives equal-interval breaks from the new values.
     */
    public void setData(double[] data) {
        double[] temp = new double[data.length];
        int count = 0;
        for (int i = 0; i < data.length; i++) {
            if (!Double.isNaN(data[i]))
                temp[count++] = data[i];
        }
        values = new double[count];
        System.arraycopy(temp, 0, values, 0, count);
        Arrays.sort(values);
        breaks = equalIntervalBreaks(numberofclasses);
        repaint();
    }

    private double getMin() {
        return values.length == 0 ? 0 : values[0];
    }

    private double getMax() {
        return values.length == 0 ? 0 : values[values.length - 1];
    }

    private double[] equalIntervalBreaks(int n) {
        double[] b = new double[n + 1];
        double min = getMin(), max = getMax();
        for (int i = 0; i <= n; i++)
            b[i] = min + (max - min) * i / n;
        b[n] = max;
        return b;
    }

    /**
     * The given breaks replace the derived ones; the number of classes follows them.
     */
    public void setBreaks(double[] manual) {
        breaks = manual;
        numberofclasses = manual.length - 1;
        breaksChanged();
    }

    public void setNumberOfClasses(int n) {
        numberofclasses = n;
        breaks = equalIntervalBreaks(n);
        breaksChanged();
    }

    public void setTitle(String title) {
        this.title = title;
        repaint();
    }

    public void setColors(Color[] cs) {
        colors = cs;
        repaint();
    }

    /**
     * Places the breaks over this panel's values so that class k holds as many values as the
     * peer's class k (in proportion when the two hold different numbers of values).
     */
    public void cloneWithCountsSetByPeer(HistogramPanel peer) {
        setCountsOfClasses(peer.getCountsOfClasses(), false);
    }

    /**
     * As cloneWithCountsSetByPeer, with the peer's classes taken in reverse order.
     */
    public void cloneReverseWithCountsSetByPeer(HistogramPanel peer) {
        setCountsOfClasses(peer.getCountsOfClasses(), true);
    }

    private int[] getCountsOfClasses() {
        int[] counts = new int[numberofclasses];
        for (int i = 0; i < values.length; i++)
            counts[getClassOf(values[i])]++;
        return counts;
    }

    private void setCountsOfClasses(int[] counts, boolean reverse) {
        int n = counts.length;
        int total = 0;
        for (int k = 0; k < n; k++)
            total += counts[k];
        numberofclasses = n;
        breaks = new double[n + 1];
        breaks[0] = getMin();
        breaks[n] = getMax();
        int cum = 0;
        for (int k = 0; k < n - 1; k++) {
            cum += reverse ? counts[n - 1 - k] : counts[k];
            int idx = (total == 0) ? 0 : (int) Math.round((double) cum / total * values.length);
            if (idx > values.length - 1)
                idx = values.length - 1;
            // class k ends just before the first value of class k+1
            breaks[k + 1] = values.length == 0 ? 0 : values[idx];
        }
        breaksChanged();
    }

    private int getClassOf(double value) {
        for (int b = 0; b < numberofclasses; b++) {
            if (value < breaks[b + 1])
                return b;
        }
        return numberofclasses - 1;
    }

    private Color getClassColor(int k) {
        Color[] cs = colors;
        if (cs == null || cs.length == 0) {
            cs = new Color[numberofclasses];
            for (int i = 0; i < numberofclasses; i++) {
                double t = numberofclasses == 1 ? 0 : (double) i / (numberofclasses - 1);
                cs[i] = new Color((int) (low.getRed() + (high.getRed() - low.getRed()) * t),
                        (int) (low.getGreen() + (high.getGreen() - low.getGreen()) * t),
                        (int) (low.getBlue() + (high.getBlue() - low.getBlue()) * t));
            }
        }
        // the same class-to-ramp mapping as the measure matrix
        return cs[(int) (((double) k / numberofclasses) * cs.length)];
    }

    private void breaksChanged() {
        repaint();
        Color[] cs = new Color[numberofclasses];
        for (int k = 0; k < numberofclasses; k++)
            cs[k] = getClassColor(k);
        owner.fireClassificationChangedEvent(new ClassificationEvent(owner, breaks, cs));
    }

    private int toX(double v) {
        double min = getMin(), max = getMax();
        int w = getWidth() - left - right;
        if (max == min) return left;
        return left + (int) ((v - min) / (max - min) * w);
    }

    private double toValue(int x) {
        double min = getMin(), max = getMax();
        int w = getWidth() - left - right;
        if (w <= 0) return min;
        return min + (double) (x - left) / w * (max - min);
    }

    /**
     * The inner break whose line is within 4 pixels of x, or -1.
     */
    private int findBreak(int x) {
        if (breaks == null) return -1;
        for (int i = 1; i < breaks.length - 1; i++) {
            if (Math.abs(toX(breaks[i]) - x) <= 4)
                return i;
        }
        return -1;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth() - left - right;
        int h = getHeight() - top - bottom;
        g.setFont(new Font("Dialog", Font.BOLD, 12));
        g.setColor(Color.white);
        if (title != null)
            g.drawString(title, getWidth() - right - g.getFontMetrics().stringWidth(title), 20);
        if (w <= 0 || h <= 0 || values.length == 0)
            return;

        double min = getMin(), max = getMax();
        int[] counts = new int[numberofbins];
        for (int i = 0; i < values.length; i++) {
            int bin = (max == min) ? 0 : (int) ((values[i] - min) / (max - min) * numberofbins);
            if (bin >= numberofbins) bin = numberofbins - 1;
            counts[bin]++;
        }
        int maxcount = 0;
        for (int i = 0; i < numberofbins; i++)
            maxcount = Math.max(maxcount, counts[i]);

        for (int i = 0; i < numberofbins; i++) {
            int x0 = left + i * w / numberofbins;
            int x1 = left + (i + 1) * w / numberofbins;
            int bh = (int) ((double) counts[i] / maxcount * h);
            double center = min + (max - min) * (i + 0.5) / numberofbins;
            g.setColor(getClassColor(getClassOf(center)));
            g.fillRect(x0, top + h - bh, x1 - x0, bh);
            g.setColor(Color.black);
            g.drawRect(x0, top + h - bh, x1 - x0, bh);
        }

        g.setColor(Color.white);
        g.drawLine(left, top + h, left + w, top + h);
        g.drawString(String.valueOf(((int) (min * 100.)) / 100.), left, top + h + 15);
        String maxlabel = String.valueOf(((int) (max * 100.)) / 100.);
        g.drawString(maxlabel, left + w - g.getFontMetrics().stringWidth(maxlabel), top + h + 15);
        g.drawString(String.valueOf(maxcount), 5, top + 10);

        // the breaks between classes
        g.setColor(Color.red);
        for (int i = 1; i < breaks.length - 1; i++) {
            int x = toX(breaks[i]);
            g.drawLine(x, top - 10, x, top + h);
            g.fillRect(x - 3, top - 10, 7, 7);
        }
    }
}
