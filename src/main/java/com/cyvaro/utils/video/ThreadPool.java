/*
 * Lazily creates one shared holder of a fixed pool of three worker threads; getInstance is
 * synchronized, so concurrent first calls still build only one pool.
 */
package com.cyvaro.utils.video;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	public ExecutorService executorService;
	private int num = 3;
	private static ThreadPool mThreadPool;
	private ThreadPool(){
		executorService = Executors.newFixedThreadPool(num);		
	}
	public synchronized static ThreadPool getInstance(){
		if(mThreadPool == null){
			mThreadPool = new ThreadPool();
		}
		return mThreadPool;
	}
}
