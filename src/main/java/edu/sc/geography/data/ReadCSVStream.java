/*
 * Reads comma-separated text one row at a time, taking the first line as the header that sets
 * colCount and colNames. Either constructor opens the reader and consumes the header. After that,
 * getNextRow fills one caller-supplied array per call, and close ends use. getNextRow returns
 * true, not false, once input runs out.
 */
package edu.sc.geography.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

/**
 	Used for Simple CSV Files
 */

public class ReadCSVStream {
	public int colCount = 0;
	public String[] colNames = null;
	
	private BufferedReader reader;
	private String line;
	private String[] elements;
	
	public ReadCSVStream( String fileName )	throws Exception
	{
		File file = new File(fileName);
	
		reader = new BufferedReader(
			   new InputStreamReader(new FileInputStream(file), "UTF8"));
	
		// read the header
		line = reader.readLine();
		// An empty source gives zero columns and an empty name array rather than null.
		if ( line == null ) 
		{  
		  colCount = 0;
		  colNames = new String[0];
		}
		else 
		{
		  // Header names are kept as split, without trimming or quote removal.
		  elements = line.split(",");
		  colCount = elements.length;
		  colNames = elements;
		}
	}

	public ReadCSVStream( InputStreamReader inputStream )	throws Exception
	{
		
		reader = new BufferedReader(inputStream);
		
		// read the header
		line = reader.readLine();
		if ( line == null ) 
		{  
		  colCount = 0;
		  colNames = new String[0];
		}
		else 
		{
		  elements = line.split(",");
		  colCount = elements.length;
		  colNames = elements;
		}
	
	}
	
	public void close() throws IOException
	{
		if ( reader != null )
			reader.close();
	}
	
	public boolean getNextRow( String[] values ) throws IOException
	{
		line = reader.readLine();
		// End of input is reported before the length check, so an exhausted stream never throws
		// here.
		if ( line == null ) return true;
		
		if ( values.length != colCount )
			throw new IOException(
					"The provide value holder has a different length. ");
		
		// clear the previous values
		for (int i = 0; i < values.length; i++)
		  values[i] = null;
		
		
		// String.split drops trailing empty fields, so "a,b,," yields two elements and the loop
		// bound leaves later slots null.
		elements = line.split(",");
		
		// leading and trailing spaces
		// double quotes at both ends
		for (int i = 0; i < values.length && i < elements.length; i++)
		{
		  values[i] = elements[i].trim();
		  // Blank cells become null, so a row "a, ,\"x\"" gives a, null and x.
		  if (values[i].isEmpty()) values[i] = null;
		  else if (values[i].startsWith("\"") && values[i].endsWith("\"") 
				  	&& values[i].length() > 2
			        && !Pattern.matches("[a-zA-Z]+", values[i]))
		  {
			values[i] = values[i].substring(1, values[i].length() - 1);
		  }
		}
		
		return false;
	}
	
	
	public static void main(String[] args) {
		
		try {
			
			ReadCSVStream csv = new ReadCSVStream( "c:/WORK/testcsv.txt" );
			int col = csv.colCount;
			String[] row = new String[col];
			
			// Loops until getNextRow reports end of input.
			while ( !csv.getNextRow(row) )
			{
				for ( int i = 0; i < row.length - 1; i++ )
					System.out.print( row[i] + "," );
				System.out.println( row[row.length - 1] );
			}
			
			csv.close();
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
	}
	
}
