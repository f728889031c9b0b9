/*
 * Mirrors console output into one Swing text area: each print call writes to System.out or
 * System.err and also appends the same text to messageBoard. That area is static, so every
 * instance writes into the same shared component.
 */
package edu.sc.geography.util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextArea;

public class SystemOutputNonstatic {
	public static JTextArea messageBoard = new JTextArea();
	protected static boolean state;
	public long time;

	/**
	 * Each new instance restyles the shared text area again, so the last construction decides the
	 * font and background.
	 */
	public SystemOutputNonstatic() {
		Font font = new Font("Monospaced", Font.BOLD, 14);
		messageBoard.setFont(font);
		messageBoard.setBackground(Color.lightGray.brighter());
	}

	public void println(String message) {
		System.out.println(message);
		messageBoard.append(message + "\n");
		// Moving the caret to the document end scrolls the area to the newest line; print does not
		// do this.
		messageBoard
				.setCaretPosition(messageBoard.getDocument().getLength());
	}

	public void println() {
		System.out.println();
		messageBoard.append("\n");
		messageBoard
				.setCaretPosition(messageBoard.getDocument().getLength());
	}

	public void print(String message) {
		System.out.print(message);
		messageBoard.append(message);
	}

	public void error(String errormessage) {
		System.err.println(errormessage);
		messageBoard.append("---ERROR---" + errormessage + "\n");
		messageBoard
				.setCaretPosition(messageBoard.getDocument().getLength());
	}
	
	public void err(String errormessage) {
		System.err.println(errormessage);
		messageBoard.append("---ERROR---" + errormessage + "\n");
		messageBoard
				.setCaretPosition(messageBoard.getDocument().getLength());
	}
}
