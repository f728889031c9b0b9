package edu.sc.geography.util;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that accepts only an integer: digits and a leading '-'. It may be left empty.
 */
public class IntegerTextField extends JTextField {

	public IntegerTextField(int initialValue, int columns) {
		super(new IntegerDocument(), String.valueOf(initialValue), columns);
	}

	static class IntegerDocument extends PlainDocument {
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			if (str == null)
				return;
			String text = getText(0, getLength());
			String result = text.substring(0, offs) + str + text.substring(offs);
			if (result.matches("-?[0-9]*"))
				super.insertString(offs, str, a);
		}
	}
}
