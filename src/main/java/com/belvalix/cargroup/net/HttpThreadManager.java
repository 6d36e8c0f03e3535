/*
 * Process-wide pool for background HTTP tasks, created on the first GetInstance call. The queue is
 * unbounded, so tasks beyond the 4 core threads wait in the queue, and the pool does not grow
 * toward its maximum of 8.
 */
package com.belvalix.cargroup.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpThreadManager
{
	private ThreadPoolExecutor threadPool;  
	
	private static HttpThreadManager instance = null;
	private HttpThreadManager(){
		 threadPool= new ThreadPoolExecutor(  
			        4, 8, 3,  
			        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());  
	}
	public static HttpThreadManager GetInstance(){
    	if(instance == null)
    		instance = new HttpThreadManager();
    	return instance;
    }
	
	public synchronized void addTask(Runnable task) {  
    	threadPool.execute(task);   
    }
}
