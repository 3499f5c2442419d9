/*
 * Process-wide registry and thread pool for BaseTask work. initPool must run first, because it
 * creates both the executor and the map from id to task. addTask then registers each task by id
 * and submits it, and the task calls removeTask when it finishes.
 */
package app.task;

import com.utils.AppLog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 任务管理者
 */
public class TaskManager
{
    private static TaskManager instance;
    private ExecutorService executor = null;
    private HashMap<Integer, BaseTask> tasks = null;


    /**
     * @return the instance
     */
    static public TaskManager getInstance()
    {
        if (instance == null)
            instance = new TaskManager();
        return instance;
    }


    synchronized public void initPool(int threadCount)
    {
        // threadCount picks the pool: 1 gives a single thread, -1 a cached pool, 0 a fixed pool of
        // 10, and any other value a fixed pool of that size, so 4 gives 4 threads. Other negative
        // values make newFixedThreadPool throw.
        if (1 == threadCount)
        {
            executor = Executors.newSingleThreadExecutor();
        }
        else if (-1 == threadCount)
        {
            executor = Executors.newCachedThreadPool();
        }
        else if (threadCount == 0)
        {
            executor = Executors.newFixedThreadPool(10);
        }
        else
        {
            executor = Executors.newFixedThreadPool(threadCount);
        }

        // Calling initPool again replaces the map and forgets tasks registered before.
        tasks = new HashMap<>();
    }


    public synchronized boolean addTask(BaseTask task)
    {
        if (executor.isShutdown())
        {
            return false;
        }


        if (tasks.get(task.getId()) != null)
        {
            AppLog.warnf("TaskManager", "add task,but exists,id:%d", task.getId());
            return false;
        }
        AppLog.warnf("TaskManager", "add task,bu,id:%d", task.getId());
        task.setManager(this);
        tasks.put(task.getId(), task);//添加映射
        executor.submit(task);//添加到任务队列
        return true;
    }

    /**
     * 注销任务
     *
     * @param id 任务id
     */
    public synchronized void removeTask(int id)
    {
        //查找.如果存在该任务,则删除
        BaseTask task = tasks.get(id);
        AppLog.debug("TaskManager", "d:" + id);
        if (task != null)
        {
            // A cancelled pending task returns at once when the executor later runs it.
            if (task.isPending())                                //未开始的任务取消掉
                task.cancel();
            tasks.remove(id);
        }
    }

    /**
     * Runs r without registering it, so it has no id and cannot be removed.
     */
    public Future<?> submit(Runnable r)
    {
        return executor.submit(r);
    }
}
