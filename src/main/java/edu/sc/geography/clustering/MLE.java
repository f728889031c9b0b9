/*
 * Fits a Gaussian mixture by expectation–maximization, running the whole fit inside the
 * constructor. Each cluster has three parameter sets. pre* feed the posterior weights in
 * getP_WiXkO; temp* receive each loop's new estimates; final* hold the best accepted model, read
 * by getLnLikelihood, getClusterId and classifyData. Each loop estimates every cluster from the
 * same pre*, moves temp* into pre*, and scores the result. It copies the result into final* unless
 * the log-likelihood fell.
 */
package edu.sc.geography.clustering;

import static java.lang.System.out;

public class MLE {
	
	private Instances instances = null;
	private int sampleSize, numClusters, dimension;
	
	/**
	 * Upper bound on EM loops, and the length of likelihood.
	 */
	private int maxLoops = 30;
	private int actualLoops = 0;
	/**
	 * Tolerance on each prior and each mean coordinate; a loop where no change exceeds it counts
	 * as converged.
	 */
	private double epsilon = 0.001;
	
	/**
	 * Log-likelihood of the parameters found in each loop, indexed by loop number.
	 */
	private double[] likelihood = new double[maxLoops];
	
	/**
	 * Parameters from the previous loop; used for posteriors and as the centre for variance
	 * estimates.
	 */
	private double[] 	prePriors;
	private Matrix[] 	preMeans;
	private Matrix[] 	preVars;

	/**
	 * One slot per cluster, written by the per-cluster learners.
	 */
	private double[] 	tempPriors;
	private Matrix[] 	tempMeans;
	private Matrix[] 	tempVars;
	
	/**
	 * Best accepted model; starts as copies of the initial parameters.
	 */
	private double[] 	finalPriors;
	public Matrix[] 	finalMeans;
	public Matrix[] 	finalVars;
	
	/**
	 * All three init arrays must have numclusters entries, else an Exception is thrown. The
	 * dimension comes from instance 0, so instances must not be empty. Learning finishes before
	 * the constructor returns.
	 */
	public MLE(Instances instances, int numclusters, double[] initpriors, Matrix[] initmeans, Matrix[] initvars, boolean offDiagonalZero)
	throws Exception {		
		if ( initpriors.length != numclusters || initmeans.length != numclusters || initvars.length != numclusters )
			throw new Exception("Parameters error for MLE. ");
		
		this.instances 	= instances;
		this.sampleSize = instances.getNumInstances();
		this.dimension 	= instances.getInstance(0).getDimension();		
		this.numClusters = numclusters;		
	
		prePriors 	= new double[numClusters];
		preMeans 	= new Matrix[numClusters];
		preVars 	= new Matrix[numClusters];
		tempPriors 	= new double[numClusters];
		tempMeans 	= new Matrix[numClusters];
		tempVars 	= new Matrix[numClusters];
		finalPriors = new double[numClusters];
		finalMeans	= new Matrix[numClusters];
		finalVars	= new Matrix[numClusters];
		for (int i = 0; i < numClusters; i++) {
			prePriors[i]	= initpriors[i];
			preMeans[i]		= (Matrix)initmeans[i].clone();
			preVars[i]		= (Matrix)initvars[i].clone();
			finalPriors[i]	= initpriors[i];
			finalMeans[i]	= (Matrix)initmeans[i].clone();
			finalVars[i]	= (Matrix)initvars[i].clone();
		}
		learnMLEModel(offDiagonalZero);
	}
	
    /**
     * offDiagonalZero selects the diagonal-covariance learner for every cluster.
     */
    private void learnMLEModel(boolean offDiagonalZero) {
    	actualLoops = 0;
    	boolean stop = false;
    	double pFinal=0;
    	boolean firstTime = true;

    	while (stop == false) {
    		if (actualLoops >= maxLoops) 
    			break;
    		// Assume convergence; any cluster whose prior or mean moved more than epsilon clears
    		// this flag.
    		stop = true;
    		out.println("\n-------------- loop: " + (actualLoops + 1));
    		for (int i = 0; i < numClusters; i++) {
    			if (offDiagonalZero == true) {
    				if (learnClusterModelAssumeZeroOffDiagonal(i) == false)
    					stop = false;
    			} else {
    				if (learnClusterModel(i) == false)
    					stop = false;
    			}
    		}
    		// Copied only after every cluster is estimated, so all clusters in a loop use the same
    		// posteriors.
    		for (int Ci = 0; Ci < numClusters; Ci++) {
    			prePriors[Ci] = tempPriors[Ci];
    			preMeans[Ci] = tempMeans[Ci];
    			preVars[Ci] = tempVars[Ci];
    		}
    		// getLnLikelihood reads final*, so final* points at the new parameters for scoring and
    		// is restored right after.
    		double[] keptPriors = finalPriors;
    		Matrix[] keptMeans = finalMeans;
    		Matrix[] keptVars = finalVars;
    		finalPriors = prePriors;
    		finalMeans = preMeans;
    		finalVars = preVars;
    		likelihood[actualLoops] = getLnLikelihood();
    		finalPriors = keptPriors;
    		finalMeans = keptMeans;
    		finalVars = keptVars;
    		if (actualLoops == 0) 
    			pFinal = likelihood[actualLoops];
    	    // A score below the best one ends the run and keeps the earlier final*; otherwise the
    	    // new parameters are accepted. Scores -500, -480, -490 leave final* at the -480 loop
    	    // and stop after the third loop.
    	    if (actualLoops > 0 && likelihood[actualLoops] < pFinal) 
    	    	stop = true;
    	    else {
    	    	for (int i = 0; i < numClusters; i++) {
    	    		finalPriors[i] = prePriors[i];
    	    		finalMeans[i] = preMeans[i];
    	    		finalVars[i] = preVars[i];
    	    		pFinal = likelihood[actualLoops];
    	    	}
    	    }
    	    // Counted even for a rejected loop, so its score appears in the likelihood history.
    	    actualLoops++;
    	}
    	out.println("====================================" + "\n\t"
				+ "Final Model:" + "\n"
				+ "====================================");
    	for (int i = 0; i < numClusters; i++) {
    		out.println("\nlearnClusterModel (" + i + "): \n prior: "
					+ finalPriors[i] + "\n mean: " + finalMeans[i] + "\n var: "
					+ finalVars[i]);
    	}
    	out.println("====================================" + "\n"+"====================================");
    }
    
    /**
     * Assigns each instance to its highest-density cluster and adds its label there. An exception,
     * including a cluster id of -1, stops the tally and the partial counts are returned.
     */
    public ClassDistribution[] classifyData(String[] classNames) {
    	ClassDistribution[] distributions = new ClassDistribution[numClusters];
		for (int i = 0; i < numClusters; i++) {
			distributions[i] = new ClassDistribution(classNames);
		}
		try{
			for (int i = 0; i < sampleSize; i++) {
				Instance ins = instances.getInstance(i);
				Matrix Xk = ins.getDataMatrix();
				int Ci = getClusterId(Xk);
				distributions[Ci].addInstance(ins.getLabel());
			}
			return distributions;
		}catch(Exception ee){
			ee.printStackTrace();
		}
		return distributions;
    }
    
    /**
     * Compares final* densities without priors; ties keep the lower index. Starting prob at -1
     * lets any non-negative density win; on an exception the index found so far, possibly -1, is
     * returned.
     */
    public int getClusterId( Matrix Xk){
    	double prob = -1;
		int Ci = -1;
		try {
			for (int i = 0; i < numClusters; i++) {
				double value = GaussianDistribution.getGaussianProbM(finalMeans[i], finalVars[i], Xk);
				if (value > prob) {
					prob = value;
					Ci = i;
				}
			}
			return Ci;
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return Ci;
    }
    
    /**
     * Diagonal M-step for cluster Ci: the prior is the mean posterior, and the mean is the
     * weight-averaged point. Posteriors 0.2, 0.5 and 0.8 give prior 0.5 and weights 2/15, 1/3 and
     * 8/15. Each variance is the weighted squared distance from the previous mean preMeans[Ci],
     * not the new one. Returns true when the prior and every mean coordinate moved at most
     * epsilon.
     */
    private boolean learnClusterModelAssumeZeroOffDiagonal(int Ci) {
		double prior = 0;
		double sumProb = 0;
		Matrix probX = new Matrix(dimension, 1);
		Matrix probV = new Matrix(dimension, dimension);
		Matrix Xk_U = new Matrix(dimension, 1);
		Matrix Xk_U_t = new Matrix(dimension, dimension);
		try {
			for (int i = 0; i < sampleSize; i++) {
				Instance ins = instances.getInstance(i);
				double[] data = ins.getData();
				Matrix Xk = new Matrix(dimension, 1);
				for (int d = 0; d < dimension; d++) {
					Xk.setCell(d, 0, data[d]);
				}
				double p = getP_WiXkO(Ci, Xk);
				sumProb += p;
			}
			prior = sumProb / sampleSize; // cluster probability
			for (int i = 0; i < sampleSize; i++) {
				Instance ins = instances.getInstance(i);
				double[] data = ins.getData();
				Matrix Xk = new Matrix(dimension, 1);
				for (int d = 0; d < dimension; d++) {
					Xk.setCell(d, 0, data[d]);
				}
				double p = getP_WiXkO(Ci, Xk);
				p = p / sumProb;
				probX = Matrix.plus(probX, Matrix.multiplyMatrixeByNumber(Xk, p)); // probX + Xk*p
			}
			double[] vars = new double[dimension];
			for(int i = 0; i < dimension; i++)
				vars[i] = 0;
			// Posteriors are recomputed for every dimension, so this pass costs dimension times
			// the earlier ones.
			for(int d = 0; d < dimension; d++) {
				for (int i = 0; i < sampleSize; i++) {
					Instance ins = instances.getInstance(i);
					Matrix Xk = ins.getDataMatrix();
					double p = getP_WiXkO(Ci, Xk);
					p = p / sumProb;
					double v = Xk.getCell(d, 0);
					double m = preMeans[Ci].getCell(d, 0);
					double temp = (v - m) * (v - m);
					vars[d] = vars[d] + temp * p;
				}
			}
			for (int i = 0; i < dimension; i++) {
				probV.setCell(i, i, vars[i]);
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		boolean stop = true;
		if (Math.abs(prior - prePriors[Ci]) > epsilon)
			stop = false;
		out.println("\nlearnClusterModel (" + Ci + "): \n prior: " + prior
				+ "\n mean: " + probX + "\n var: " + probV);
		for(int i = 0; i < dimension; i++){
			if(Math.abs(probX.getCell(i, 0) - preMeans[Ci].getCell(i, 0)) > epsilon) stop = false;
		}
		tempPriors[Ci] = prior;
		tempMeans[Ci] = probX;
		tempVars[Ci] = probV;
		return stop;
	}
    
    /**
     * Full-covariance variant. New parameters go to temp* only; pre* is updated after all
     * clusters of the loop have been estimated.
     */
    public boolean learnClusterModel(int Ci) {
		double prior = 0;
		double sumProb = 0;
		Matrix probX = new Matrix(dimension, 1);
		Matrix probV = new Matrix(dimension, dimension);
		Matrix Xk_U = new Matrix(dimension, 1);
		Matrix Xk_U_t = new Matrix(dimension, dimension);
		try {
			for (int i = 0; i < sampleSize; i++) {
				Instance ins = instances.getInstance(i);
				double[] data = ins.getData();
				Matrix Xk = new Matrix(dimension, 1);
				for (int d = 0; d < dimension; d++) {
					Xk.setCell(d, 0, data[d]);
				}
				double p = getP_WiXkO(Ci, Xk);
				sumProb += p;
			}
			// The prior is the mean posterior over all samples.
			prior = sumProb / sampleSize;
			for (int i = 0; i < sampleSize; i++) {
				Instance ins = instances.getInstance(i);
				double[] data = ins.getData();
				Matrix Xk = new Matrix(dimension, 1);
				for (int d = 0; d < dimension; d++) {
					Xk.setCell(d, 0, data[d]);
				}
				double p = getP_WiXkO(Ci, Xk);
				p = p / sumProb;
				probX = Matrix.plus(probX, Matrix.multiplyMatrixeByNumber(Xk, p));
			}
			for (int i = 0; i < sampleSize; i++) {
				Instance ins = instances.getInstance(i);
				double[] data = ins.getData();
				Matrix Xk = new Matrix(dimension, 1);
				for (int d = 0; d < dimension; d++) {
					Xk.setCell(d, 0, data[d]);
				}
				double p = getP_WiXkO(Ci, Xk);
				p = p / sumProb;
				// The deviation is taken from the previous mean, so the covariance is Σ w·(x−old
				// mean)(x−old mean)ᵀ, with weights summing to 1.
				Xk_U = Matrix.minus(Xk, preMeans[Ci]);
				Xk_U_t = Xk_U.getTranpose();
				Matrix temp = Matrix.multiplyMatrixes(Xk_U, Xk_U_t);
				probV = Matrix.plus(probV, Matrix.multiplyMatrixeByNumber(temp, p));
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		// The test matches the diagonal variant: the prior and each mean coordinate must be within
		// epsilon.
		boolean stop = true;
		if (Math.abs(prior - prePriors[Ci]) > epsilon)
			stop = false;
		out.println("\nlearnClusterModel (" + Ci + "): \n prior: " + prior
				+ "\n mean: " + probX + "\n var: " + probV);
		for(int i = 0; i < dimension; i++){
			if(Math.abs(probX.getCell(i, 0) - preMeans[Ci].getCell(i, 0)) > epsilon) stop = false;
		}
		tempPriors[Ci] = prior;
		tempMeans[Ci] = probX;
		tempVars[Ci] = probV;
		return stop;
	}
    
    /**
     * Sums the log of the mixture density under final*; a sample with zero density makes the total
     * negative infinity.
     */
    public double getLnLikelihood() {
		double likelihood = 0;
		try {
			for (int i = 0; i < sampleSize; i++) {

				Instance ins = instances.getInstance(i);
				Matrix Xk = ins.getDataMatrix();
				double value = getMaxP_Xk_Theta(Xk);
				value = Math.log(value);
				likelihood = likelihood + value;
			}
			return likelihood;
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return likelihood;
	}
    
    /**
     * Mixture density Σ prior·N(x) over all clusters using final*, the same computation as
     * getP_Xk_Theta; returns the partial sum on an exception.
     */
    public double getMaxP_Xk_Theta(Matrix Xk) {
    	double prob = 0;
		try {
			for (int i = 0; i < numClusters; i++) {
				double value = GaussianDistribution.getGaussianProbM(finalMeans[i], finalVars[i], Xk);
				value = value * finalPriors[i];
				prob = prob + value;
			}
			return prob;
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return prob;
	}
    
    /**
     * Prior-weighted density sum under final*; if a density fails, the sum gathered so far is
     * returned.
     */
    public double getP_Xk_Theta(Matrix Xk) {
    	double prob = 0;
		try {
			for (int i = 0; i < numClusters; i++) {
				double value = GaussianDistribution.getGaussianProbM(finalMeans[i], finalVars[i], Xk);
				value = value * finalPriors[i];
				prob = prob + value;
			}
			return prob;
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return prob;
	}
    
    /**
     * One line per counted loop, with each score rounded to steps of 0.0001.
     */
    public String getLikelihoodHistory() {
    	String text = "\n";
		for (int i = 0; i < actualLoops; i++) {
			double value = round(likelihood[i], 0.0001);
			text += "Loop(" + (i + 1) + "): " + Double.toString(value)+ "\n";
		}
		return text;
    }
    
    /**
     * Truncates toward zero onto steps of precision: with 0.5, 3.7 gives 3.5 and -3.7 gives -3.5.
     * The divisor is 1/precision truncated to int, which equals 1/precision only when that
     * quotient is whole.
     */
    public double round(double value, double precision) {
		value = (long)( value/precision );
		value = (double)value / (int)(1/precision);
		return value;	
	}
    
    /**
     * Posterior P(cluster Ci | x) = prior_Ci·N_Ci(x) / Σ prior_i·N_i(x), using pre*. If every
     * density is zero this is 0/0, which is NaN; so is it when a density cannot be evaluated.
     */
    public double getP_WiXkO(int Ci, Matrix Xk) {
		// old clusters
		double result = 0;
		double upPart = 0;
		double lowSum = 0;
		try {
			for (int i = 0; i < numClusters; i++) {
				double val = GaussianDistribution.getGaussianProbM(preMeans[i], preVars[i], Xk);
				val = val * prePriors[i];
				lowSum += val;
				if (i == Ci)
				{
					upPart = val;
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
			return Double.NaN;
		}
		// When lowSum is positive, these posteriors sum to 1 over all clusters for a given point.
		result = upPart / lowSum;
		return result;
	}

}
