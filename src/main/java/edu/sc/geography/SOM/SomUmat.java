package edu.sc.geography.SOM;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jh9gpz.ai.neural.som_lvq.MtEntries;

/**
 * Holds the SOM input and the map size, trains a hexagonal SOM off the Swing thread and computes
 * its U-matrix. Listeners get one ChangeEvent per finished training, on the Swing thread.
 */
public class SomUmat extends JPanel {

	/**
	 * Map sizes: 0 is automatic (about 5 * sqrt(n) nodes), the last one takes X and Y as typed.
	 */
	public JComboBox somSizeOptions = new JComboBox(new String[] { "Auto (\u2248 5\u00b7\u221an nodes)", "10 x 10",
			"15 x 15", "20 x 20", "30 x 20", "Custom" });
	private static final int[][] sizes = { null, { 10, 10 }, { 15, 15 }, { 20, 20 }, { 30, 20 }, null };

	private JTextField xField = new JTextField("10", 3);
	private JTextField yField = new JTextField("10", 3);
	private JButton trainButton = new JButton("Train SOM");
	private JProgressBar progress = new JProgressBar();
	private JLabel status = new JLabel("No SOM yet");

	private MtEntries input;
	private int xdim = 10;
	private int ydim = 10;

	private HexSOM som;
	private UMatrix umat;
	private SwingWorker<Object[], Void> worker;

	public SomUmat() {
		setLayout(new GridLayout(2, 1));
		JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sizePanel.add(new JLabel("SOM size:"));
		sizePanel.add(somSizeOptions);
		sizePanel.add(new JLabel("X"));
		sizePanel.add(xField);
		sizePanel.add(new JLabel("Y"));
		sizePanel.add(yField);
		JPanel trainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		trainPanel.add(trainButton);
		trainPanel.add(progress);
		trainPanel.add(status);
		add(sizePanel);
		add(trainPanel);
		xField.setEnabled(false);
		yField.setEnabled(false);

		somSizeOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sizeOptionChanged();
			}
		});
		trainButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (somSizeOptions.getSelectedIndex() == sizes.length - 1) {
					try {
						setSomXdim(Integer.parseInt(xField.getText().trim()));
						setSomYdim(Integer.parseInt(yField.getText().trim()));
					} catch (NumberFormatException ex) {
						status.setText("X and Y must be whole numbers");
						return;
					}
				}
				startTraining();
			}
		});
	}

	private void sizeOptionChanged() {
		int i = somSizeOptions.getSelectedIndex();
		boolean custom = i == sizes.length - 1;
		xField.setEnabled(custom);
		yField.setEnabled(custom);
		if (i == 0) {
			autoSize();
		} else if (!custom) {
			setSomXdim(sizes[i][0]);
			setSomYdim(sizes[i][1]);
		}
	}

	/**
	 * About 5 * sqrt(n) nodes on a nearly square grid.
	 */
	private void autoSize() {
		if (input == null || input.size() == 0)
			return;
		double nodes = 5 * Math.sqrt(input.size());
		int x = Math.max(2, (int) Math.round(Math.sqrt(nodes)));
		setSomXdim(x);
		setSomYdim(Math.max(2, (int) Math.round(nodes / x)));
	}

	/**
	 * Stores the input vectors as they are (they are not rescaled); training starts only with
	 * startTraining().
	 */
	public void setInputData(MtEntries entries) {
		input = entries;
		if (somSizeOptions.getSelectedIndex() == 0)
			autoSize();
	}

	public void setSomXdim(int x) {
		xdim = x;
		xField.setText(Integer.toString(x));
	}

	public void setSomYdim(int y) {
		ydim = y;
		yField.setText(Integer.toString(y));
	}

	/**
	 * Trains on the stored input and size in the background; a call while a training runs
	 * cancels it, and a cancelled training never reports. Without input this does nothing.
	 */
	public void startTraining() {
		if (input == null || input.size() == 0)
			return;
		final float[][] data = new float[input.size()][];
		for (int i = 0; i < data.length; i++)
			data[i] = input.get(i).getAttributeVector();
		final int xd = xdim, yd = ydim;

		if (worker != null)
			worker.cancel(true);
		worker = new SwingWorker<Object[], Void>() {
			protected Object[] doInBackground() {
				HexSOM s = new HexSOM(data, xd, yd);
				if (isCancelled())
					return null;
				return new Object[] { s, new UMatrix(s.getCodes()) };
			}

			protected void done() {
				if (isCancelled() || worker != this)
					return;
				worker = null;
				trainButton.setEnabled(true);
				progress.setIndeterminate(false);
				Object[] result;
				try {
					result = get();
				} catch (InterruptedException e) {
					return;
				} catch (ExecutionException e) {
					e.getCause().printStackTrace();
					status.setText("Training failed");
					return;
				}
				som = (HexSOM) result[0];
				umat = (UMatrix) result[1];
				status.setText("Trained " + xd + " x " + yd);
				fireStateChanged(new ChangeEvent(SomUmat.this));
			}
		};
		trainButton.setEnabled(false);
		progress.setIndeterminate(true);
		status.setText("Training " + xd + " x " + yd + " ...");
		worker.execute();
	}

	public SomUmat getThis() {
		return this;
	}

	/**
	 * The last trained map (getCodes()), or null before the first training.
	 */
	public HexSOM getSOM() {
		return som;
	}

	/**
	 * The U-matrix of the last trained map (getUmatInfo()), or null before the first training.
	 */
	public UMatrix getUmat() {
		return umat;
	}

	private transient Vector changeListeners;

	public synchronized void removeChangeListener(ChangeListener l) {
		if (changeListeners != null && changeListeners.contains(l)) {
			Vector v = (Vector) changeListeners.clone();
			v.removeElement(l);
			changeListeners = v;
		}
	}

	public synchronized void addChangeListener(ChangeListener l) {
		Vector v = changeListeners == null ? new Vector(2) : (Vector) changeListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			changeListeners = v;
		}
	}

	protected void fireStateChanged(ChangeEvent e) {
		if (changeListeners != null) {
			Vector listeners = changeListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((ChangeListener) listeners.elementAt(i)).stateChanged(e);
		}
	}
}
