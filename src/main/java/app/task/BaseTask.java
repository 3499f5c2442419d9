/*
 * Runnable base for work run by TaskManager. run skips a cancelled task, marks the task running,
 * calls doTask, then marks it finished and asks its manager to drop it by id.
 */
package app.task;

import android.os.Process;

/**
 * 一个任务或请求
 */
public class BaseTask implements Runnable
{
    public static final int STATE_PENDING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_CANCELLED = 3;
    /**
     * Counts tasks built with the default constructor, which get ids -1, -2 and so on, so they
     * never equal an explicit id, which must be above 0.
     */
    static int instanceCount;
    protected TaskManager manager;    // Task manager
    protected int id;                // Task id
    protected int state = STATE_PENDING; // Current state


    public BaseTask()
    {
        manager = null;
        instanceCount++;
        id = -instanceCount;
    }

    public void setManager(TaskManager manager)
    {
        this.manager = manager;
    }


    /**
     * Get this task id
     *
     * @return ID
     */
    public int getId()
    {
        return id;
    }

    public boolean isCancelled()
    {
        return (state == STATE_CANCELLED);
    }

    public boolean isPending()
    {
        return (state == STATE_PENDING);
    }

    public boolean isRunning()
    {
        return (state == STATE_RUNNING);
    }

    /**
     * 启动任务
     */
    public void run()
    {
        // Check state
        if (isCancelled())
            return;

        // Set priority to background
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Set state to running
        state = STATE_RUNNING;

        // Execute task
        this.doTask();

        // Set state to finished
        state = STATE_FINISHED;

        // Remove from manager
        if (manager != null && !isCancelled())
        {
            // Removing the entry frees the id, so addTask accepts it again.
            manager.removeTask(id);
        }
    }

    /**
     * 子类重写，普通请求任务
     */
    protected void doTask()
    {

    }

    /**
     * 取消任务
     */
    public void cancel()
    {
        // Only the state changes: a doTask already running is not stopped here, and a pending task
        // returns at the start of run.
        this.state = STATE_CANCELLED;
    }


    public BaseTask(int id)
    {
        manager = null;
        if (id <= 0)
            throw new RuntimeException("task id must more than 0!");
        this.id = id;
    }

}
