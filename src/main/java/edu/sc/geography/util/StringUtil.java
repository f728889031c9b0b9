package edu.sc.geography.util;

public class StringUtil {
	
	/**
	 * prepend extra Char to a String until it reaches the expected length
	 * @param string		the original string
	 * @param length		the expected length
	 * @param padChar		the char to be added
	 */
	static public String padStart(String string, int length, char padChar) {
		
		  // Returns the string unchanged when it is already at least length long. padStart("7", 3,
		  // '0') gives "007".
		  int padLength = length - string.length();
		  if (padLength <= 0) {
		      return string;
		  } else {
		      for (int i=0;i<padLength;i++) {
		          string = padChar + string;
		      }
		      return string;
		  }
		}

}
