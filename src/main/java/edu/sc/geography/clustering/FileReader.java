/*
 * Reads whitespace-separated records from a file into an Instances collection, where each record
 * is dimension numbers followed by one word label. The constructor opens the file, parses all of
 * it through buildInstances, and closes the reader even if parsing throws. getInstances then
 * returns the result. Parsing stops at the first token that is not a number where a value is
 * expected or not a word where a label is expected. Every record completed before that point is
 * kept.
 */
package edu.sc.geography.clustering;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;

public class FileReader {

	Instances instances = null;
    public FileReader(String filename, int dimension) throws Exception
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
        // Character 130 is treated as whitespace on top of the tokenizer's defaults.
        st.whitespaceChars(130, 130);
        instances = new Instances();

        int count = 0;
        while(true)
        {
            Instance instance = new Instance(dimension);
            int i=0;
            try
            {
                // An exception inside the per-value try is printed and the loop moves on, so that
                // cell keeps its initial 0.
                for(; i<dimension; i++)
                {
                    try
                    {
                        st.nextToken();
                        if(st.ttype==StreamTokenizer.TT_NUMBER)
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
                }
                // When input runs out after a full record, the next value read returns TT_EOF, so
                // parsing normally ends through the not-number branch above.
                st.nextToken();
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
            }
            catch(Exception ee)
            {
                // Reached if nextToken or addInstance throws; count is the number of records
                // already added.
                System.out.println("Probabaly it's the end of file: count:" + count);
                return;
            }
        }
    }

    public Instances getInstances()
    {
        return instances;
    }

}
