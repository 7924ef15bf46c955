/*
 * Runs submitted tasks on one shared cached thread pool, created on the first start call.
 */
package com.lorsazo.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EXecuteServiceUtil {
	
	public static ExecutorService executor =  null;
	
	
	public static void start(Runnable r)
	{
		if(executor == null)
		{
			executor = Executors.newCachedThreadPool();
		}	
		executor.submit(r);
	}

}
