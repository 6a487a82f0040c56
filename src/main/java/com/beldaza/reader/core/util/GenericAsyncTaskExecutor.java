/*
 * Shared thread pool that also keeps a list of ManagedTask objects, so a task can wait until it is
 * first in line or cancel all the others. addTask and removeTask maintain the list, and
 * waitForTurn and cancelOthers read it under the same lock.
 */
package com.beldaza.reader.core.util;

import com.beldaza.reader.core.task.ManagedTask;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GenericAsyncTaskExecutor extends ThreadPoolExecutor {

	private static GenericAsyncTaskExecutor instance;
	protected LinkedList pendingTasks = new LinkedList();

	private GenericAsyncTaskExecutor() {
		// There are ten core threads and a queue of ten; threads beyond ten start only when that
		// queue is full, and such extra threads end after one idle second.
		super(10, Integer.MAX_VALUE, 1, TimeUnit.SECONDS, 
				new LinkedBlockingQueue(10), new GenericThreadFactory());
	}
	
	public static GenericAsyncTaskExecutor getInstance() {
		if (instance == null) {
			instance = new GenericAsyncTaskExecutor();
		}
		
		return instance;
	}
	
	public void addTask(ManagedTask task) {
		synchronized (this.pendingTasks) {
			this.pendingTasks.add(task);
		}
	}
	
	public void removeTask(ManagedTask task) {
		synchronized (this.pendingTasks) {
			this.pendingTasks.remove(task);
		}
	}
	
	public void waitForTurn(ManagedTask task, Class ignored) {
		while (true) {
			synchronized (this.pendingTasks) {
				Iterator iterator = this.pendingTasks.iterator();
				
				while (iterator.hasNext()) {
					ManagedTask next = (ManagedTask)iterator.next();
					
					// Example: with list [X, T] and X an instance of ignored, waiting for T
					// returns at once; with [Y, T] and Y not ignored, the scan stops at Y and the
					// thread sleeps 50 ms before checking again.
					if (ignored != null && ignored.isInstance(next)) {
						continue;
					} else if (next == task){
						return;
					} else {
						break;
					}
				}
			}
			
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				// An interrupt ends the wait with an unchecked ReaderException.
				throw new ReaderException(e);
			}
		}
	}
	
	public void cancelOthers(ManagedTask ignored) {
		synchronized (this.pendingTasks) {
			Iterator iterator = this.pendingTasks.iterator();
			
			while (iterator.hasNext()) {
				ManagedTask next = (ManagedTask)iterator.next();
				
				if (next != ignored) {
					next.cancel(true);
					iterator.remove();
				}
			}
		}
	}
}
