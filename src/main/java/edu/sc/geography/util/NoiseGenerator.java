package edu.sc.geography.util;

import java.util.Random;

/**
 * Static helpers that perturb a square float matrix in place. Every method changes the caller's
 * array and returns nothing.
 */
public class NoiseGenerator {

	/**
	 * add Gaussion noise to a sequence data with given mean and deviation
	 * @param rand
	 * @param values
	 * @param mean
	 * @param dev
	 * @param min - the lowest value for the noised value
	 * @param max - the highest value for the noised value
	 * @param noiseDiagonal - if true, also add noise to the diagonal cells in the matrix. 
	 * 		  If not, keep all the diagonal cell values unchanged
	 */
	public static void getGaussianNoise(Random rand, float[][] values, float mean, float dev, Float min, Float max, boolean noiseDiagonal){
		double v;
		// A null or NaN bound falls back to Float.MIN_VALUE, the smallest positive float, so the
		// lower clamp then keeps results above zero.
		if(min == null || Float.isNaN(min)){
			min = Float.MIN_VALUE;
		}
		if(max == null || Float.isNaN(max)){
			max = Float.MAX_VALUE;
		}
		
		for(int i=0; i<values.length; i++){
			// The column count comes from row 0, so all rows are taken to be that long.
			for(int j=0; j<values[0].length; j++){
				if(noiseDiagonal == false && i == j)continue;
				if(values[i][j]!=0f){
					v = rand.nextGaussian()*dev+mean;
					// Nonzero cells get multiplicative noise: with v = 0.1 a cell of 50 becomes
					// 55.
					values[i][j]= (float) (values[i][j]+values[i][j]*v);
				}else{ //if values =0, add a Gaussian noise to it
					v = rand.nextGaussian()*dev+mean;
					// Scaling zero would leave it at zero, so a zero cell takes the raw draw
					// instead.
					values[i][j]=(float) v;
				}

				//reset values to be larger than min or smaller than max if noise is out of bound
				if(min!=Float.NaN && values[i][j]<min)
					values[i][j]=min;
				if(max!=Float.NaN && values[i][j]>max)
					values[i][j]=max;
			}
		}
	}
	
	/**
	 * getRandomNoise
	 * add random noises to a connectivity matrix based on the population of sources and destinations.  
	 * @param rand
	 * @param values
	 * @param pop
	 * @param noiseV - noise value
	 * @param nNoises - number of noised cells
	 * @param min - the lowest value for the noised value
	 * @param max - the highest value for the noised value
	 * @param noiseDiagonal - if true, also add noise to the diagonal cells in the matrix. 
	 * 		  If not, keep all the diagonal cell values unchanged. 
	 */
	public static void getRandomNoise(Random rand, float[][] values, float[] pop, float noiseV, int nNoises, Float min, Float max, boolean noiseDiagonal){
		if(min == null || Float.isNaN(min)){
			min = Float.MIN_VALUE;
		}
		if(max == null || Float.isNaN(max)){
			max = Float.MAX_VALUE;
		}
		
		// Cumulative ranges: pop {10,30,20,50} gives [0,10],[10,40],[40,60],[60,110] and a total
		// of 110. The int compound assignment truncates fractional populations.
		int totalPop=0;
		int[][] popIdex = new int[pop.length][2];
		for(int i=0; i<pop.length; i++){
			popIdex[i][0]=totalPop;
			totalPop+=pop[i];
			popIdex[i][1]=totalPop;
		}
		
		int n = 0;
		int v1,v2;
		float temp;
		boolean sign;
		int o_id, d_id;
		Random random = new Random();
		// Only accepted changes are counted, and rejected draws are simply retried until nNoises
		// cells have changed.
		while(n < nNoises){
			// nextInt throws IllegalArgumentException when totalPop is zero or negative.
			v1 = rand.nextInt(totalPop);  
			v2 = rand.nextInt(totalPop);  
			o_id = -1; 
			d_id = -1;
			// Ranges share endpoints and the first match wins, so a draw of 10 maps to index 0.
			for(int i=0; i<popIdex.length; i++){
				if(v1>=popIdex[i][0] && v1<=popIdex[i][1]){
					o_id = i;
					break;
				}
			}
			for(int i=0; i<popIdex.length; i++){
				if(v2>=popIdex[i][0] && v2<=popIdex[i][1]){
					d_id = i;
					break;
				}
			}
			
			// The sign comes from a separate unseeded Random, so seeding rand alone does not
			// repeat the result.
			sign = random.nextBoolean();
			
			if(o_id < 0 || d_id < 0){
			}else{
				if(noiseDiagonal==false && o_id == d_id){
				}else{
					temp = (sign)?values[o_id][d_id]+ noiseV:
							values[o_id][d_id] - noiseV; 
					//reset values to be larger than min or smaller than max if noise is out of bound
					if(temp > min && temp < max){
						// A change is kept only when the new value lies strictly between min and
						// max.
						values[o_id][d_id] = temp;
						n++;
					}
				}
			}
		}
	}

	/**
	 * getRandomNoise
	 * Add random noises to a connectivity matrix based on the weight of sources and destinations.  
	 * Only positive noises will be added. 
	 * @param rand
	 * @param values
	 * @param wts - the weights of sources and destinations
	 * @param noiseV - noise value added to a cell each time
	 * @param ratio - the ratio of the total noise to the sum of the matrix values
	 * @param min - the lowest value for the noised value
	 * @param max - the highest value for the noised value
	 * @param noiseDiagonal - if true, also add noise to the diagonal cells in the matrix. 
	 * 		  If not, keep all the diagonal cell values unchanged. 
	 */
	public static void getRandomNoise(Random rand, float[][] values, float[] wts, float noiseV, float ratio, Float min, Float max, boolean noiseDiagonal){
		if(min == null || Float.isNaN(min))
			min = Float.MIN_VALUE;
		if(max == null || Float.isNaN(max))
			max = Float.MAX_VALUE;
		
		// The target is ratio times the sum of the non-excluded cells in the first wts.length rows
		// and columns. For example, a sum of 500 and a ratio of 0.1 gives 50.
		float targetNoiseSum = 0;
		for(int i=0; i<wts.length; i++){
			for(int j=0; j <wts.length; j++){
				if(noiseDiagonal==false && (i == j)){
				}else
					targetNoiseSum += values[i][j];
			}
		}
		
		targetNoiseSum = targetNoiseSum * ratio;
		
		int totalWeight=0;
		int[][] wtIdx = new int[wts.length][2];
		for(int i=0; i<wts.length; i++){
			wtIdx[i][0]=totalWeight;
			totalWeight+=wts[i];
			wtIdx[i][1]=totalWeight;
		}
		
		// flow is a float, so each accepted step adds the full noiseV: with noiseV 2.5, every
		// accepted step adds 2.5.
		float flow = 0;
		int v1,v2;
		int o_id, d_id;
		float temp;
		boolean sign;
		Random random = new Random();
		while(flow < targetNoiseSum){
			v1 = rand.nextInt(totalWeight);  
			v2 = rand.nextInt(totalWeight);  
			o_id = -1; 
			d_id = -1;
			for(int i=0; i<wtIdx.length; i++){
				if(v1>=wtIdx[i][0] && v1<=wtIdx[i][1]){
					o_id = i;
					break;
				}
			}
			for(int i=0; i<wtIdx.length; i++){
				if(v2>=wtIdx[i][0] && v2<=wtIdx[i][1]){
					d_id = i;
					break;
				}
			}
			
			sign = random.nextBoolean();
			if(o_id < 0 || d_id < 0){
			}else{
				if(noiseDiagonal==false && o_id == d_id){
				}else{
					// Only noiseV is added here, so cells can only increase.
					temp = values[o_id][d_id] + noiseV;
					//reset values to be larger than min or smaller than max if noise is out of bound
					if(temp > min && temp < max){
						values[o_id][d_id] = temp;
						flow += noiseV;
					}
				}
			}
		}
	}
	
	public static void main(String[] args) {
		float[][] flowmatrix={ {5f,10f,100f,0f},
				               {100f,7f,100f,10f},
				               {0f,10f,12f,10f},
				               {90f,10f,40f,23f}};
		float[] population = {10f, 30f, 20f, 50f};
		System.out.println("Original Data: ");
        for(int i=0; i<flowmatrix.length; i++){
            String line = new String();
            for(int j=0; j<flowmatrix[0].length; j++){
            	line = line+"\t"+Float.toString(flowmatrix[i][j]);
            }
		System.out.println(line);
        }

		Random ran = new Random();
		// The int literal 12 selects the count-based overload; a float value would select the
		// ratio-based one.
		getRandomNoise(ran,flowmatrix, population, 10, 12, Float.MIN_VALUE, Float.MAX_VALUE, false);

		System.out.println("Noised Data: ");
        for(int i=0; i<flowmatrix.length; i++){
            String line = new String();
            for(int j=0; j<flowmatrix[0].length; j++){
            	line = line+"\t"+Float.toString(flowmatrix[i][j]);
            }
		System.out.println(line);
        }
	}

}
