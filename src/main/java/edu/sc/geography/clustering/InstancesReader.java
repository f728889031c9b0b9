/*
 * Loads comma-separated records into an Instances collection, where each record is dimension
 * numbers followed by a word label. The constructor opens the file, hands it to buildInstances,
 * and closes it even if parsing throws; getInstances returns what was built. Commas between values
 * are skipped without using up a value slot. Parsing stops at the first unexpected token and keeps
 * every completed record.
 */
package edu.sc.geography.clustering;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;

public class InstancesReader {

	Instances instances = null;
    public InstancesReader(String filename, int dimension) throws Exception
    {
        Reader r = null;
        try
        {
            r = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
        }
        catch (FileNotFoundException fnee)
        {
            throw fnee;
        }

        try
        {
            buildInstances(r, dimension);
        }
        finally
        {
            r.close();
        }
    }

    public void buildInstances(Reader r, int dimension)
    {
        StreamTokenizer st = new StreamTokenizer(r);
        // Character 130 becomes whitespace, while a comma stays an ordinary character and so
        // arrives as its own token with ttype ','.
        st.whitespaceChars(130, 130);
        instances = new Instances();

        int count = 0;
        try
        {
            while(true)
            {
                Instance instance = new Instance(dimension);
                int i=0;

                for(; i<dimension; i++)
                {
                    st.nextToken();
                    try
                    {
                    	// Decrementing i cancels the loop's increment, so a comma leaves the slot
                    	// unfilled. Example: the tokens 5.1 , 3.5 fill slots 0 and 1 in three
                    	// steps.
                    	if(st.ttype==','){
                    		i--;
                    	}else if(st.ttype==StreamTokenizer.TT_NUMBER)
                        {
                            instance.setDataCell(i, st.nval);
                        }
                        else
                        {
                            System.out.println("Data reading error: not number!");
                            return;
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }//end of i-for

                
                // With dimension 4, the first call after the fourth number returns the comma
                // before the label, and the second call returns the label word.
                st.nextToken();
                st.nextToken();//skip one token before the label
                
                
                if(st.ttype == StreamTokenizer.TT_WORD)
                {
                    instance.setLabel(st.sval);
                }
                else
                {
                    System.out.println("Data reading error: not label!");
                    return;
                }
                instances.addInstance(instance);
                count++;

            }//end of while(true)
        }
        catch(Exception ee)
        {
            // Reached only if a call throws. End of input itself returns TT_EOF, which stops
            // parsing through the not-number branch.
            System.out.println("Probabaly it's the end of file: count:" + count);
            return;
        }

    }

    public Instances getInstances()
    {
        return instances;
    }
	
	
	
	/**
	 * Builds a reader for one four-value file and discards it; any failure is printed.
	 */
	public static void main(String[] args) {
		String filename 
		= "E:\\Users\\jdoe\\Course_PatternRecognition\\data\\iris\\iris_jdoe.data";
        InstancesReader fr = null;
        int dimension = 4;
        
        try
        {
            fr = new InstancesReader(filename, dimension);
            int i=0;
        }
        catch(Exception ee)
        {
            ee.printStackTrace();
        }
        int i=0;
	}
}
