package edu.sc.geography.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * Reads CSV lines of row id, column id and value into a square, symmetric float matrix.
 */
public class ReadCSVmatrix {
	public static final int TYPE_NUMBER=0;
	public static final int TYPE_STRING=1;

	public String[] colName;  //column names
	public float[][] values;
	private File file = null;
	public boolean hasColNames=true;
	
	/**
	 * Parsing happens here; errors are printed, and cells not read stay zero.
	 */
	public ReadCSVmatrix(String fileName, boolean hasNames, int matrixsize, int numColumnsInFile, int rowIDCol, int colIDcol, int valueIdcol){
		file = new File(fileName);
		hasColNames = hasNames;
		readFile(matrixsize, numColumnsInFile, rowIDCol, colIDcol, valueIdcol);
	}
	
	public ReadCSVmatrix(File file, boolean hasNames, int matrixsize, int numColumnsInFile, int rowIDCol, int colIDcol, int valueIdcol){
		this.file=file;
		this.hasColNames = hasNames;
		readFile(matrixsize, numColumnsInFile, rowIDCol, colIDcol, valueIdcol);
	}
	
	/**
	 * read file
	 */
	private void readFile(int matrixsize, int numColumnsInFile, int rowIDCol, int colIDcol, int valueIdcol){
		colName=new String[numColumnsInFile];
		// IDs in the file must lie in 0..matrixsize-1. A larger one throws, and reading stops at
		// that line.
		values = new float[matrixsize][matrixsize];
		Reader r=null;
		try{
			r = new FileReader(file);
			StreamTokenizer st = new StreamTokenizer(r);
			setReaderProperties(st);
			//read header
			if(hasColNames){
				readColumnNames(st);
			}
			readData(st, matrixsize, numColumnsInFile, rowIDCol, colIDcol, valueIdcol);
			r.close();
		} catch (Exception ee) {
			ee.printStackTrace();
			return;
		}
	}

	/**
	 * Tokens between separators are joined with spaces into one field, and a ',' or newline closes
	 * the field.
	 */
	private void readData(StreamTokenizer st, int matrixsize, int numColumnsInFile, int rowIDcol, int colIDcol, int valuecol) {
		int col = 0;
		int row = 0;
		try {
			String previous = "";
			String[] tempvalues = new String[numColumnsInFile];
			int count = 0;
			while (st.ttype != StreamTokenizer.TT_EOF) {
				if (st.sval != null) { 
					previous += st.sval+" "; //sval returns for numbers given pi or some word, collect the value
				}else if(st.ttype == st.TT_NUMBER){
					// Whole numbers drop the ".0" so Integer.valueOf can parse IDs: 3.0 becomes
					// "3", while 2.5 stays "2.5".
					if( Double.compare(st.nval, (int)(st.nval)) == 0)
						previous += String.valueOf( (int) (st.nval));
					else previous += String.valueOf(st.nval);
				}else if (st.ttype == ',' || st.ttype == '\n') {
					// A line with more fields than numColumnsInFile throws and ends reading.
					tempvalues[count] =previous.trim() ;
					count++;
					previous = "";
				}
	
				// Each newline stores one record; a last line with no trailing newline is stored
				// after the loop.
				if (st.ttype == '\n') {
					count = 0;					
					col =  Integer.valueOf(tempvalues[colIDcol]);
					row =  Integer.valueOf(tempvalues[rowIDcol]);
					values[row][col]=Float.valueOf(tempvalues[valuecol]);
					// The mirror write keeps the matrix symmetric. When both (i,j) and (j,i)
					// appear, the later line sets both cells.
					values[col][row]=values[row][col];
				}
				st.nextToken();
			}
			if (count > 0 || previous.trim().length() > 0) {
				tempvalues[count] = previous.trim();
				col =  Integer.valueOf(tempvalues[colIDcol]);
				row =  Integer.valueOf(tempvalues[rowIDcol]);
				values[row][col]=Float.valueOf(tempvalues[valuecol]);
				values[col][row]=values[row][col];
			}
		} catch (Exception ee) {
			ee.printStackTrace();
			return;
		}
	}
	
	/**
	 * read column names
	 * @param st
	 */
	private void readColumnNames(StreamTokenizer st) {
		// Reads fields up to the first newline, then steps past it so readData starts on the first
		// record. Numbers here keep their ".0" form.
		int col=-1;
		try {
			String previous="";

			while ( st.ttype!= StreamTokenizer.TT_EOF) {
				if (st.sval!=null) {    
					previous+=st.sval+" "; //sval returns for numbers given pi or some word, collect the value
				}else if (st.ttype == st.TT_NUMBER){
					previous+=String.valueOf(st.nval)+" ";
				}
				else if (st.ttype == ',') {        
					col++;
					colName[col]=previous.trim();
					previous="";
				}
				else if (st.ttype == '\n') {        
					col++;
					colName[col]=previous.trim();
					st.nextToken();
					return;
				}
				st.nextToken();
			}
		} catch(Exception ee){
			ee.printStackTrace();
			return;
		}
	}
	
	/**
	 * determine Dimensionality of the data set
	 * @return
	 */
	private int determineDimensionality(){
		Reader r=null;
		try{
			r = new FileReader(file);
		} catch (Exception ee) {
			ee.printStackTrace();
			return -1;
		}
		StreamTokenizer st = new StreamTokenizer(r);
		setReaderProperties(st);
		int col = -1;
		try {
			String previous="";
			
			while ( st.ttype!= StreamTokenizer.TT_EOF) {		   			  
				if (st.ttype == ',') {        
					col++;
				}
				else if (st.ttype == '\n') {        
					col++;
					break;
				}
				st.nextToken();
			}
			r.close();
		} catch(Exception ee){
			ee.printStackTrace();
			return -1;
		}
		return col+1;
	}	
	
	/**
	 * Clear embedded commas
	 * @param value
	 * @return
	 */
	private String clearComma(String value){
		System.out.print("\n"+value);
		String retval=value;
		int idx=-1;
		int len;
		while((idx=retval.lastIndexOf(",")) != -1){ 
			len= retval.length();
			retval= retval.substring(0,idx)+retval.substring(idx+1,len);
		}
		retval=retval.trim();
				
		if((idx=retval.lastIndexOf("."))!=-1){
			retval=retval.substring(0,idx);
		}
		
		System.out.print("===>"+retval+"<");
		return retval;
	}
		
	/**
	 * @param st
	 */
	private void setReaderProperties(StreamTokenizer st) {
		//end of line is returned as a token
		st.eolIsSignificant(true);      
		// Comma (44) lies outside every word range, so it comes back as its own separator token.
		// wordChars(58,126) below turns ':' back into a word character.
		st.ordinaryChar(58);  //make : an "ordinary character", so we can use it later in the string again
		//make everything to a word character
		st.wordChars(33, 33); //make ! to a word character too
		st.wordChars(35, 43); //make # $ % & ' ( ) * et.al. wordcharacters
		st.wordChars(45, 47); // - . /
		st.wordChars(58, 126);//ordinary char is now a word char
		st.wordChars(161,255);// upper special chars
	}	
	
	/**
	 * print data to console
	 *
	 */
	public void printData(){
		// The header row prints only when hasColNames is set.
		if(hasColNames)
			for(int c=0; c<colName.length; c++){
				System.out.print(colName[c]+"\t");
			}
		System.out.println();
		for(int r=0; r<values.length; r++){
			for(int c=0; c<values[0].length; c++){
				System.out.print(values[r][c]+"\t");
			}
			System.out.println();
		}
	}
	
	/**
	 * write to csv
	 * @param data
	 * @param filename
	 */
	public static void writeToCSV(String[] colNames, String[] rowNames, double[][] data, String filename) {
		FileOutputStream fostream = null;
		try {
			fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(fostream);
			String dataStr = "";
			if(colNames != null){
				dataStr = colNames[0];
				for(int c=1; c<colNames.length; c++){
					dataStr += ","+colNames[c];
				}
				dataStr +="\n";
				p.writeBytes(dataStr);
			}
			for(int r=0; r<data.length;r++){
				if(rowNames!=null)dataStr = rowNames[r]+","+data[r][0];
				else dataStr =  data[r][0]+"";
				for(int c=1; c<data[0].length;c++){
					dataStr +=","+data[r][c];
				}
				dataStr += "\n";
				p.writeBytes(dataStr);
			}
			p.flush();
			fostream.close();
			p.close();
		} catch (Exception ee) {
			ee.printStackTrace();
			return;
		} finally {
			if (fostream != null) {
				try { fostream.close(); } catch (Exception e) { }
			}
		}

	}

}
