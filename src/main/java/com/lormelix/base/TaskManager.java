/*
 * Holds three fixed-size thread pools as a lazily created singleton: a general pool for network
 * and business work, a database pool of three threads and a pool of two for other tasks. Callers
 * choose a pool by choosing the add method.
 */
package com.lormelix.base;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskManager {

    private static TaskManager loadTask;
    public Executor executor;
    public Executor dataBaseExecutor;// 数据库
    public Executor otherEexecutor;

    private TaskManager() {
        // Three threads per core, at least five: 1 core gives 3, raised to 5; 4 cores give 12.
        int num = Runtime.getRuntime().availableProcessors() * 3;
        if (num < 5) {
            num = 5;
        }
        executor = Executors.newFixedThreadPool(num);// 并发可控
        dataBaseExecutor = Executors.newFixedThreadPool(3);// 并发可控
        otherEexecutor = Executors.newFixedThreadPool(2);
    }

    /**
     * The pools are created on the first call; later calls return that same instance.
     */
    public static TaskManager getInstance() {
        if (loadTask == null) {
            loadTask = new TaskManager();
            return loadTask;
        } else {
            return loadTask;
        }
    }

    /**
     * 网络，业务等 业务和ui 扩展请自己增加对应的返回池，以示分类
     */
    public void addTask(Runnable runnable) {
        if (executor != null) executor.execute(runnable);
    }

    /**
     * 数据库添加
     */
    public void addDataBaseTask(Runnable runnable) {
        if (dataBaseExecutor != null) {
            dataBaseExecutor.execute(runnable);
        }
    }

    /**
     * 其它任务
     */
    public void addOtherBaseTask(Runnable runnable) {
        if (otherEexecutor != null) {
            otherEexecutor.execute(runnable);
        }

    }

}
