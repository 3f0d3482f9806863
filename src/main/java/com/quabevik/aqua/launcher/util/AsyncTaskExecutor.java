/*
 * Sends each Runnable to one of three pools from ThreadPools, picked by its TaskType; calls that
 * give no type use the General pool.
 */
package com.quabevik.aqua.launcher.util;

public class AsyncTaskExecutor {
	
	public static enum TaskType {
		General, Network, ImageDecoding
	};
	
	public static void execute(Runnable runnable) {
		executeOnType(TaskType.General, runnable);
	}

	public static void execute(TaskType taskType, Runnable runnable) {
		executeOnType(taskType, runnable);
	}
	
	/**
	 * A null taskType matches no branch and ends in IllegalArgumentException instead of being run.
	 */
	public static void executeOnType(TaskType taskType, Runnable runnable) {
		if (taskType == TaskType.General)
			ThreadPools.getGeneralPool().execute(runnable);
		else if (taskType == TaskType.Network)
			ThreadPools.getNetworkPool().execute(runnable);
		else if (taskType == TaskType.ImageDecoding)
			ThreadPools.getImageDecodingPool().execute(runnable);
		else
			throw new IllegalArgumentException("Unknown type");
	}
}
