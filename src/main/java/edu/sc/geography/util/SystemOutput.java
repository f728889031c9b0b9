/*
 * Mirrors messages to the console and to one shared static JTextArea, so any window that adds
 * messageBoard shows everything printed through these methods; main shows the board in a small
 * frame.
 */
package edu.sc.geography.util;

import javax.swing.JFrame;
import javax.swing.JTextArea;

public class SystemOutput {
	
	public static JTextArea messageBoard = new JTextArea(); 

	/**
	 * print line to screen
	 * @param message
	 */
	public static void println(String message){
		System.out.println(message);
		messageBoard.append(message+"\n");
		messageBoard.validate();
	}

	/**
	 * println
	 */
	public static void println(){
		System.out.println();
		messageBoard.append("\n");
		messageBoard.validate();
	}
	
	/**
	 * print to screen
	 * @param message
	 */
	public static void print(String message){
		System.out.println(message);
		messageBoard.append(message);
		messageBoard.validate();
	}

	/**
	 * handle error message
	 * @param errormessage
	 */
	public static void error(String errormessage){
		// error and err behave the same: stderr gets the bare text while the board gets it
		// prefixed with ---ERROR--- and a newline.
		System.err.println(errormessage);
		messageBoard.append("---ERROR---"+errormessage+"\n");
		messageBoard.validate();
	}
	
	/**
	 * handle error message
	 * @param errormessage
	 */
	public static void err(String errormessage){
		System.err.println(errormessage);
		messageBoard.append("---ERROR---"+errormessage+"\n");
		messageBoard.validate();
	}
	
	public static void main(String[] arg){
		SystemOutput.println("<html><font color=red>test message.</font></html> ");
		JFrame f = new JFrame();
		f.getContentPane().add(messageBoard);
		f.setSize(200, 200);
		f.setVisible(true);
	}

	public static void handleException(Exception e) {
		try {
			// Rethrowing into its own catch only prints the stack trace; the exception never
			// reaches the caller.
			throw e;
		} catch (Exception ee) {
			ee.printStackTrace();
			return;
		}
	}
}
