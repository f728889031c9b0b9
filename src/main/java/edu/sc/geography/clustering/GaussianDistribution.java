/*
 * Evaluates normal probability densities. getGaussianProb handles a single variable, and
 * getGaussianProbM handles a column-vector mean with a square covariance matrix, using Matrix
 * transpose, inverse, multiply and determinant. main runs only testDensity, which prints a fixed
 * constant next to the density computed at the mean of a diagonal four-dimensional covariance.
 * testTotalProbM and testTotalProb add up density times step size or ring area outward from the
 * mean. They stop once the density falls to 0.001 or below, giving a running total that can be
 * compared with one.
 */
package edu.sc.geography.clustering;

public class GaussianDistribution {

	
	/**
	 * variance is the squared spread, and the result is
	 * exp(-(x-mean)^2/(2*variance))/sqrt(2*pi*variance). Example: mean 0, variance 1 and x 0 give
	 * 1/sqrt(2*pi), about 0.3989.
	 */
	public static double getGaussianProb(double mean, double variance, double x)
    {
        double value = 0;
        value = x - mean;
        value = Math.pow(value, 2);
        value = 0-value;
        value = value / (2 * variance);
        value = Math.exp(value);

        double rootVar =  Math.pow(variance, 0.5);
        double root2Pi =  Math.pow(2*Math.PI, 0.5);
        value = value / (rootVar * root2Pi);
        return value;
    }

    public static double getGaussianProbM(Matrix mean, Matrix variance, Matrix x) throws Exception
    {
        // mean and x must be d-by-1 columns and variance must be d-by-d, otherwise an exception is
        // thrown before any arithmetic.
        if(mean.getCol() !=1 || x.getCol()!=1 || mean.getRow() != x.getRow()
             || variance.getRow()!=variance.getCol() || variance.getRow()!=mean.getRow())
        {

            throw new Exception("Parameters for Gaussian distribution is bad.");
        }
        int dim = x.getRow();
        double value = 0;
        Matrix result = null;
        // Builds the quadratic form (x-mean)^T * inverse(variance) * (x-mean), which for these
        // shapes is a 1-by-1 matrix.
        result = Matrix.minus(x, mean).getTranpose();
        result = Matrix.multiplyMatrixes(result, variance.getInversion());
        result = Matrix.multiplyMatrixes(result, Matrix.minus(x, mean));

        if(result.getRow()==1 && result.getCol()==1)
        {
            value = result.getCell(0, 0);
            value = value * (-0.5);
            value = Math.exp(value);
        }
        else
        {
            throw new Exception("Result of the multiply is not a scalar value.");
        }
        // Divides by sqrt(det(variance)) * (2*pi)^(d/2). Example: d=2 with an identity variance
        // gives det 1 and a factor of 2*pi, so the density at the mean is about 0.159.
        double determinantVar = Matrix.determinant(variance);
        double rootDet = Math.pow(determinantVar, 0.5);
        double halfDim = (double)dim/2;
        double root2Pi = Math.pow((2*Math.PI),halfDim);

        value = value / (rootDet * root2Pi);
        return value;
    }

    
    public static void main(String[] args) {
        testDensity();

    }

    public static void testDensity()
    {
        Matrix variance = new Matrix(4, 4);
        variance.setCell(0, 0, 0.3184);
        variance.setCell(1, 1, 0.0818);
        variance.setCell(2, 2, 0.3380 );
        variance.setCell(3, 3, 0.0911);

        Matrix mean = new Matrix(4, 1);
        mean.setCell(0, 0, 6.6176);
        mean.setCell(1, 0, 3.0166);
        mean.setCell(2, 0, 5.4580);
        mean.setCell(3, 0, 1.9730);

        
        
        double pr = 0;
        // A fixed constant divided by the square root of another fixed constant, printed just
        // before the computed density for comparison.
        pr = 0.025330295910584444;
        
        double tt  = Math.pow(0.8019761260160002e-3, 0.5);
        pr *= 1/tt;
        System.out.println(pr);

        double value = 0.0;
        try
        {
            // Passing mean as x makes the exponent zero, so the printed value is just
            // 1/(sqrt(det)*(2*pi)^2) for this four-dimensional case.
            value = getGaussianProbM(mean, variance, mean);
        }
        catch(Exception ee)
        {
            ee.printStackTrace();
        }
        System.out.println("In testDensityM: MultiGaussian value: "+ value);
    }

    public static void testTotalProbM()
    {
        double interval = 0.01;
        double x0 = 0;
        double totalProb = 0;

        Matrix mean = new Matrix(2, 1);
        Matrix variance = new Matrix(2, 2);
        Matrix x = new Matrix(2, 1);
        mean.setCell(0, 0, 0.0);
        mean.setCell(1, 0, 0.0);

        variance.setCell(0, 0, 1.0);
        variance.setCell(1, 1, 1.0);

        x.setCell(0, 0, 0.0);
        x.setCell(1, 0, 0.0);
        
        double value = 0.0;
        try
        {
            value = getGaussianProbM(mean, variance, x);
        }
        catch(Exception ee)
        {
            ee.printStackTrace();
        }
        System.out.println("In testTotalProbM: MultiGaussian value: "+ value);

        try
        {
            while(value > 0.001)
            {
                // Both coordinates move by interval, so each step evaluates the density on the
                // diagonal at distance sqrt(2)*interval from the mean.
                x.setCell(0, 0, mean.getCell(0, 0) - interval);
                x.setCell(1, 0, mean.getCell(1, 0) - interval);
                value = getGaussianProbM(mean, variance, x);

                // The weight 2*pi*(interval^2-(interval-0.01)^2) is the area of the ring between
                // radii sqrt(2)*(interval-0.01) and sqrt(2)*interval. Example: the first step,
                // with interval 0.01, gives about 0.000628.
                double prob = value * (Math.PI*interval*interval*2 - Math.PI*2*(interval-0.01)*(interval-0.01));
                
                totalProb += prob;

                interval+=0.01;
            }

        }
        catch(Exception ee)
        {
            ee.printStackTrace();
        }
        System.out.println("In testTotalProbM: Total Prob:"+totalProb);
    }

    public static void testTotalProb()
    {
        double interval = 0.01;
        double x0 = 0;
        double totalProb = 0;
        double value = getGaussianProb(0.0, 2.0, 0);
        System.out.println("In testTotalProb: " + value);
        // Each step adds rectangles of width 0.01 at x0-interval and x0+interval, and stops once
        // the larger of the two densities is 0.001 or below.
        while(value > 0.001)
        {
          double v1 = getGaussianProb(0.0, 2.0, x0-interval);
          double v2 = getGaussianProb(0.0, 2.0, x0+interval);
          totalProb += v1*0.01 + v2*0.01;
          value = v1 > v2 ? v1 : v2;
          interval+=0.01;
        }

        System.out.println("In testTotalProb: Total Prob:"+totalProb);
    }

	
}
