/*
 * Draws normal values scaled by a mean and standard deviation, or uniform values in [0,1), from a
 * per-instance java.util.Random; main writes 3000 uniform draws to a one-column CSV through
 * savetoFile.
 */
package edu.sc.geography.util;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Random;

public class NormalData {

	/**
	 * Each instance has its own generator, so creating a new instance does not affect
	 * earlier ones.
	 */
	private Random normal;
	
	public NormalData(){
		normal = new Random();
	}
	
	public NormalData(long seed){
		normal = new Random(seed);
	}
	
	public double nextNormalValue(double mean, double stddev){
		// With stddev 0 it prints a message and returns the mean.
		if(stddev==0){
			System.out.println("###error: stddev = 0 !");
		    return mean;
		}else{
		    // nextGaussian has mean 0 and deviation 1, so with mean 10 and stddev 2 a draw of 1.5
		    // gives 13.0.
		    return normal.nextGaussian()*stddev+mean;
		}
	}
	public double nextRandomValue(){
		return normal.nextDouble();
	}
	public static void main(String[] args){
		int n = 3000;
		double[] values = new double[n];
		NormalData normal = new NormalData();
		for( int i=0;i<n;i++){
			values[i]=normal.nextRandomValue();
		}
		savetoFile("random data",values,"random_data_3000");
	}
	
	/**
	 * Writes the title line, then one value per line; exceptions are printed and swallowed, so
	 * callers cannot tell whether the file was written.
	 */
	public static void savetoFile(String title, double[] values, String filename) {
		try {
			FileOutputStream fostream = new FileOutputStream("f:\\data\\NormalDistribution\\"+filename+".csv");
			DataOutputStream p = new DataOutputStream(fostream);
			String dataStr = "";
			dataStr += title + "\n";
			for (int i = 0; i < values.length; i++) {
				dataStr += values[i]+ "\n";
			}
			p.writeBytes(dataStr);
			p.flush();
			fostream.close();
			p.close();
		} catch (Exception ee) {
			ee.printStackTrace();
			return;
		}	
	}
}
