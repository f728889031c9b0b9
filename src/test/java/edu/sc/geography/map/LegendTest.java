package edu.sc.geography.map;

import static org.junit.Assert.*;

import edu.sc.geography.util.findDataFolder;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LegendTest {

	@Test
	public void mainShowsTheClassLegendWithItsFullLegendAndExport() throws Exception {
		// the folder Legend reads: under "guolab" if the working folder has it, else "null/..."
		File csv = new File(findDataFolder.find("guolab") + "/migration2000/continental_cnty_simplified.csv");
		File top = csv.getParentFile().getParentFile();
		boolean made = !top.exists();
		csv.getParentFile().mkdirs();
		PrintWriter w = new PrintWriter(csv);
		w.println("id,name,x,pop");
		for (int i = 0; i < 40; i++)
			w.println(i + "," + (i * 7 % 11) + "," + i + "," + (i * i % 97 + i));
		w.close();
		final Legend[] legend = new Legend[1];
		try {
			Legend.main(new String[0]);
			for (Frame f : Frame.getFrames())
				if (f.isVisible() && ((JFrame) f).getContentPane().getComponent(0) instanceof Legend) {
					legend[0] = (Legend) ((JFrame) f).getContentPane().getComponent(0);
					f.dispose();
				}
		} finally {
			csv.delete();
			csv.getParentFile().delete();
			if (made)
				top.delete();
		}
		final Legend l = legend[0];
		assertEquals("pop", l.getTitle());
		int classes = l.getClassBreaks().length;

		// a double click on the small legend opens the full one
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				l.canvas.dispatchEvent(new MouseEvent(l.canvas, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			}
		});
		JDialog full = null;
		for (Window win : Window.getWindows())
			if (win instanceof JDialog && win.isVisible())
				full = (JDialog) win;
		assertSame(l.fullcanvas, full.getContentPane().getComponent(0));
		assertEquals(l.fullcanvas.getBoxWidth() * 8, full.getWidth()); // sized for quantities

		// the export: white background, a row per class in the palette colours
		File png = new File(Files.createTempDirectory("legend").toFile(), "legend.jpg");
		l.exportToImage(png.getPath());
		BufferedImage img = ImageIO.read(new File(png.getParent(), "legend.png"));
		assertEquals(Color.white.getRGB(), img.getRGB(1, 1));
		assertFalse(full.isVisible());
		int boxes = 0;
		int rgb = -1;
		for (int y = 30; y < img.getHeight(); y++) { // below the title
			int c = img.getRGB(25, y);
			if (c != rgb && c != Color.white.getRGB() && c != Color.gray.getRGB())
				boxes++;
			rgb = c;
		}
		assertEquals(classes, boxes);
		// the open last class is labelled "> 112", not with Double.MAX_VALUE, so its text ends
		// well inside the legend
		assertEquals(Double.MAX_VALUE, l.getClassBreak(classes - 1), 0);
		int rowTop = 30 + (img.getHeight() - 50) / classes * (classes - 1);
		for (int x = img.getWidth() - 60; x < img.getWidth(); x++)
			for (int y = rowTop; y < img.getHeight() - 20; y++)
				assertEquals(Color.white.getRGB(), img.getRGB(x, y));
		for (Window win : Window.getWindows())
			win.dispose();
	}
}
