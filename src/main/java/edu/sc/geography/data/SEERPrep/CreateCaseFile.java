/*
 * Copies a text file line by line into a new file, both at fixed paths, and ends each written line
 * with a single newline character. It prints a running count to the console every 1000 lines.
 * Open, read and write errors are printed as stack traces instead of being thrown.
 */
package edu.sc.geography.data.SEERPrep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class CreateCaseFile {

  public static void main(String[] args) 
  {
    CreateCaseFile creator = new CreateCaseFile();
    creator.processData();
  }
  
  public void processData()
  {
    BufferedReader br = null;
    BufferedWriter bw = null;

    int ln  = 0;
    try 
    {
      br = new BufferedReader (new InputStreamReader (new FileInputStream("F:\\_DATA\\_Gene\\SEERPrep\\Copy of formated.txt")));
      bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("F:\\_DATA\\_Gene\\SEERPrep\\javaformated.txd")));
      String line = "";
      do 
      {
    	  // readLine strips the line terminator, so the write below adds one newline back. A null
    	  // result marks the end of the file and ends the loop.
    	  line = br.readLine();
    	  if (line == null)
    	  {
    	    break;
    	  }
    	  ln ++;
    	  bw.write(line + "\n");
    	  if (ln % 1000 == 0)
    		  System.out.println (ln + ", ");
      }
      while (true);
      
      br.close();
      bw.close();
    }
    catch(FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try { if (br != null) br.close(); } catch (IOException e) { e.printStackTrace(); }
      try { if (bw != null) bw.close(); } catch (IOException e) { e.printStackTrace(); }
    }
  }
}
