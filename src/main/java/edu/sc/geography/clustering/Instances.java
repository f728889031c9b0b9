/*
 * Growable array of Instance objects kept in insertion order. Whenever an add fills the array, it
 * grows by 200, so a free slot always exists for the next add. getInstance rejects any index
 * outside 0 to count-1.
 */
package edu.sc.geography.clustering;

public class Instances {
		/**
		 * Instances of the data object.
		 */
		private Instance[] instances = null;
		private int dataLength = 0;
		private int initLength = 200;
		private int incrLength  = 200;
	
		public Instances() 
		{ 
			instances = new Instance[initLength];
		}

		public void addInstance(Instance instance)
		{
			this.instances[dataLength] = instance;
			dataLength++;
			if(dataLength==instances.length)
			{
				Instance[] newIns = new Instance[dataLength+incrLength];
				System.arraycopy(instances, 0, newIns, 0, dataLength);
				instances = newIns;
			}
		}

		public int getNumInstances()
		{
			return dataLength;
		}

		public Instance getInstance(int idx) throws Exception
		{
			if(idx<0 || idx >= dataLength)
			{
				throw new Exception("Bad index: no instance at this position. ");
			}

			return this.instances[idx];
		}

	}
