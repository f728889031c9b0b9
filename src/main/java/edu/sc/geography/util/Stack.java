package edu.sc.geography.util;

import java.io.Serializable;

/**
 * Array-backed last-in, first-out store that grows by 100 slots whenever it is full.
 */
public class Stack implements Serializable{
	  private Object[] objectStack;
	  private int head=0;

	  public Stack(){
		 objectStack = new Object[100];
	  }
	  
	  /**
	   * A capacity of 0 still works, because the first push grows the array to 100. A negative
	   * capacity throws NegativeArraySizeException.
	   */
	  public Stack(int capacity){
		  objectStack = new Object[capacity];
	  }
	  
	  /**
	   * Pop out the last object.
	   * @return
	   */
	  public Object popOut(){
		  // An empty stack returns null, so a pushed null cannot be told apart from an empty
		  // stack.
		  if(head == 0) return null;
		  head --;
		  return objectStack[head];
	  }
	  
	  /**
	   * Peek the last object
	   * @return
	   */
	  public Object peek(){
		  if(head == 0) return null;
		  
		  return objectStack[head-1];
	  }
	  
	  /**
	   * pushIn and alloate more stack if necessary
	   * @param obj
	   */
	  public void pushIn(Object obj){
		  int stacklen = objectStack.length;
		  if(head == stacklen){ //increase stack size 100 if out of capacity
			  Object[] newstack = new Object[stacklen + 100];
			  System.arraycopy(objectStack, 0, newstack, 0, stacklen);
			  objectStack = newstack;
		  }
		  objectStack[head] = obj;
		  head ++;
	  }
	  
	  public boolean hasMoreObjects(){
		  if(head >0)return true;
		  else return false;
	  }
	  
	  public boolean empty(){
		  if(head >0) return false;
		  else return true;
	  }
	  
	  public int size(){
		  return head;
	  }
	  
	  public void clear(){
		  // Only the count resets; old references stay in the array until they are overwritten.
		  head=0;
	  }
}
