/*
 * Runs one clustering demo: it reads four-value labelled instances with InstancesReader, seeds
 * three clusters, asks MLE to classify the data, and prints the likelihood history and each
 * cluster's label counts. Cluster i is seeded from one randomly drawn instance in positions 50*i
 * to 50*i+49, so the file needs at least 150 records or getInstance throws. Each seed also gets an
 * identity covariance and an equal prior. Any exception, whether from reading, indexing or MLE, is
 * printed and the program ends.
 */
package edu.sc.geography.clustering;

public class BuildMLE {

	public static void main(String[] args) {
		String filename 
			= "V:\\Data_Mining_Data\\C4_5\\UCI\\iris_data.txt";
	        InstancesReader fr = null;
	        int dimension = 4;
	        String[] classNames = {"Iris-setosa", "Iris-versicolor", "Iris-virginica"};
	        // Equal priors of one third each, so they sum to one across the three clusters passed
	        // to MLE.
	        double[] initPriors = {1.0/3.0, 1.0/3.0, 1.0/3.0};
	        Matrix[] initMeans = new Matrix[3];
	        Matrix[] initVars = new Matrix[3];
	        
	        try
	        {
	            fr = new InstancesReader(filename, dimension);
	            Instances instances = fr.getInstances();
	            // These starting values are always overwritten by the random draws in the loop
	            // below.
	            int[] xs = {6, 65, 105};
	            // Holds the index drawn for the first cluster; it is set only while it still
	            // equals -1.
	            int fix = -1;
	            for(int i=0; i<3; i++)
	            {
	                // Picks one instance from each block of 50: truncating random*50 gives 0..49,
	                // then 50*i is added. Example: i=2, random 0.4 gives 20+100 = 120.
	                double random = Math.random();

	                random = random * (double)(50);

	                xs[i] = (int)(random);
	                xs[i] += 50*i;
	                if(fix==-1)
	                {
	                	
	                    fix = xs[i];
	                }
	                System.out.println("Random sample number: " + xs[i] );
	                Instance ins = instances.getInstance(xs[i]);

	                Matrix Xk = ins.getDataMatrix();
	                System.out.println("Initial mean: "+ Xk);
	                initMeans[i] = Xk;

	                // Each cluster starts with a dimension-by-dimension identity covariance: 1 on
	                // the diagonal and 0 elsewhere.
	                Matrix vars = new Matrix(dimension, dimension);
	                for(int d=0; d<dimension; d++)
	                {
	                    for(int dd = 0; dd<dimension; dd++)
	                    {
	                        if(dd == d)
	                        {
	                            vars.setCell(d, d, 1);
	                        }
	                        else
	                        {
	                            vars.setCell(d, dd, 0);
	                        }
	                    }
	                }
	                initVars[i] = vars;
	                

	            }

	            // The three arrays must each hold one entry per cluster, matching the cluster
	            // count of 3.
	            MLE mle = new MLE(instances, 3, initPriors, initMeans, initVars, false);

	            // classNames is passed on so that each returned ClassDistribution counts labels
	            // against these same three names.
	            ClassDistribution[] dis = mle.classifyData(classNames);
	            System.out.println("LnLikelihood History: " + mle.getLikelihoodHistory());
	            for(int i=0; i<dis.length; i++)
	            {
	                System.out.println("Cluster " + i + dis[i]);
	            }
	        }
	        catch(Exception ee)
	        {
	            ee.printStackTrace();
	        }
	    }
	
	}
