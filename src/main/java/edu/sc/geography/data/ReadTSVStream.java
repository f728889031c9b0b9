/*
 * Reads tab-separated text line by line. The constructor consumes the header line to fix the
 * column count, and each getNextRow call splits one further line into a caller-supplied array
 * sized to that count. Empty cells become null and enclosing double quotes are removed.
 */
package edu.sc.geography.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class ReadTSVStream {
	public int colCount=0;
	private BufferedReader r;
	private String[] elements;
	private String line;
	public String[] colNames=null;
	
	public ReadTSVStream(String fileName) throws Exception{
		File file = new File(fileName);
		r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
		line = r.readLine();
		if(line==null) {
			this.colCount=0;
			colNames=new String[0];
			return;
		}
		// An empty first line still splits into one element, giving a column count of one.
		elements = line.split("\t");
		colCount=elements.length;
		colNames=elements;
	}
	
	public ReadTSVStream(InputStreamReader inputstream) throws Exception{
		r = new BufferedReader(inputstream);
		line = r.readLine();
		if(line==null) {
			this.colCount=0;
			colNames=new String[0];
			return;
		}
		elements = line.split("\t");
		colCount=elements.length;
	}
	
	public void close() throws IOException{
		if(r!=null) r.close();
	}
	
	public boolean getNextRow(String[] values) throws IOException{
		line = r.readLine();
		// Returns true at end of input and false when a row was filled, so reading loops run while
		// it returns false.
		if(line==null) return true;
		if(values.length!=colCount) throw new IOException("The provide value holder has a different length. ");
		for(int i=0; i<values.length; i++) values[i]=null;
		elements = line.split("\t");
		// Rows shorter than the header leave the trailing slots null; fields beyond the column
		// count are dropped.
		for(int i=0; i<values.length && i<elements.length; i++) {
			values[i] = elements[i].trim();
			if(values[i].isEmpty()) values[i]=null;
			else{
				// strip surrounding double quotes
				if(values[i].startsWith("\"") && values[i].endsWith("\"") && values[i].length()>2  && !Pattern.matches("[a-zA-Z]+", values[i])) values[i]=values[i].substring(1,values[i].length()-1);
			}
		}
		return false;
	}
	public static void main(String[] args){
		try {
			ReadTSVStream csv = new ReadTSVStream("c:/WORK/testcsv.txt");
			int col = csv.colCount;
			String[] s = new String[col];
			while(csv.getNextRow(s)==false){
				for(int i=0; i<s.length-1; i++)
					System.out.print(s[i]+",");
				System.out.println(s[s.length-1]);
			}
			csv.close();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
