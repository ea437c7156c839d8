/*
 * Keeps one process-wide registry of running network tasks, keyed by request name. requestData and
 * upLoadData start a DataRequestTask and record it, and the remove methods cancel or drop entries.
 * A new request under a name already in use replaces the entry without cancelling the older task.
 */
package com.sf.client.fmk.control;

import android.os.AsyncTask;

import com.sf.client.fmk.connect.DataRequestTask;

import java.util.HashMap;
import java.util.List;

public class DataRequestControl {

	private static DataRequestControl instance = null;
	private HashMap<String, AsyncTask> taskMap = new HashMap<String, AsyncTask>();
	/**
	 * Holds only the most recently created task.
	 */
	private DataRequestTask dataReuestTask;

	private DataRequestControl() {

	};

	public static DataRequestControl getInstance() {
		synchronized (DataRequestControl.class) {
			if (instance == null) {
				instance = new DataRequestControl();
			}
		}
		return instance;
	}

	/***
	 * 清理所有的Task
	 */
	public void removeAllTask() {
		for (String key : taskMap.keySet()) {

			// cancel(true) also interrupts a task that is already running.
			taskMap.get(key).cancel(true);
		}
		taskMap.clear();
		System.gc();
	}

	/***
	 * 清理单个Task
	 */
	public void removeOneTask(String key) {
		if(taskMap.get(key)!=null){
			taskMap.get(key).cancel(true);
		}
		// Removing a missing key is harmless; the entry goes whether or not a task was found.
		taskMap.remove(key);
		System.gc();
	}

	/***
	 * 移除已完成的Task，同名的新Task不受影响
	 */
	public void removeFinishedTask(String key, DataRequestTask task) {
		// Compares by identity, so a finishing older task cannot remove a newer one registered
		// under the same name.
		if (taskMap.get(key) == task) {
			taskMap.remove(key);
		}
	}

	public void addTask(String requestName, DataRequestTask dataReuestTask) {
		taskMap.put(requestName, dataReuestTask);
		
	}

	/***
	 * 发送一般数据
	 * 
	 * @param customer
	 *            传递进来类对象
	 * @Param requestName: 请求标识
	 * @param conType
	 *            连接类型
	 */
	@SuppressWarnings("unchecked")
	public void requestData(RequestObject customer, String requestName,
			String url, int conType, HashMap<String, String> head,
			HashMap<String, String> params) {
		dataReuestTask = new DataRequestTask(customer, requestName);
		// The task is started before it is recorded, so the map entry appears just after execute
		// returns.
		dataReuestTask.execute(url, conType, head, params);
		addTask(requestName, dataReuestTask);
	}
	
	/***
	 * 文件上传（图片或语音）
	 * 
	 * @param customer
	 *            传递进来类对象
	 * @Param requestName: 请求标识
	 * @param conType
	 *            连接类型
	 * @param filePath
	 *            附件的文件路径
	 */
	public void upLoadData(RequestObject customer, String requestName,
			String url, int conType, HashMap<String, String> head,
			HashMap<String, String> params, List<String> filePath) {
		dataReuestTask = new DataRequestTask(customer, requestName);
		
		dataReuestTask.execute(url, conType, head, params,filePath);
		addTask(requestName, dataReuestTask);
	}

}
