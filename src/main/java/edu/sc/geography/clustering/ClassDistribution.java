/*
 * Counts how many instances carry each name in a fixed list and formats the counts as text. The
 * names are copied at construction and every count starts at zero; toString lists them in the
 * constructor's order.
 */
package edu.sc.geography.clustering;

public class ClassDistribution {
	private String[] names;
    private int[] frequency;

    public ClassDistribution(String[] names)
    {
        int len = names.length;
        this.names = new String[len];
        frequency = new int[len];
        for(int i=0; i<len; i++)
        {
            this.names[i] = names[i];
            frequency[i] = 0;
        }
    }

    /**
     * Matching is exact string equality; an unknown name is ignored, and if names repeat, only the
     * first match is counted.
     */
    public void addInstance(String name)
    {
        for(int i=0; i<names.length; i++)
        {
            if(name.compareTo(names[i])==0)
            {
                frequency[i] = frequency[i]+1;
                break;
            }
        }
    }

    @Override
    public String toString()
    {
        String text = "";
        text += "\nInstance Label Distribution:\n";
        for(int i=0; i<names.length; i++)
        {
            text += "\t" + names[i] + " :  " + frequency[i] + "\n";
        }
        return text;

    }

}
