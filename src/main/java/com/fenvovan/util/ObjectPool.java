/*
 * Keeps reusable objects in a circular doubly linked list around a sentinel head. Filled nodes sit
 * at the front and emptied nodes wait at the back for reuse. acquire takes the front object or
 * asks the subclass for one through createInstance. release stores an object at the front, reusing
 * an empty back node when there is one. clear empties the list and hands each stored object to
 * onRelease, and every list change happens under one lock.
 */
package com.fenvovan.util;

/**
 * <p>对象池</p>
 */
public abstract class ObjectPool<T> {

    private static class Node<DATA> {
        public DATA data;
        public Node<DATA> prev;
        public Node<DATA> next;
    }

    private Object lock = new Object();

    private Node<T> head;

    private int poolSize;

    /**
     * Counts acquire calls that found no stored object; clear resets it.
     */
    private int createCount;

    protected ObjectPool() {
        head = new Node<T>();
        head.prev = head;
        head.next = head;

        poolSize = 0;
    }

    public T acquire() {
        T ret = null;
        synchronized (lock) {
            // An empty list or an emptied front node means nothing is stored, because filled nodes
            // always come before empty ones.
            if (head.next == head || head.next.data == null) {
                ++ createCount;
            } else {
                Node<T> current = head.next;
                ret = current.data;
                current.data = null;
                // 从head后移除
                current.next.prev = head;
                head.next = current.next;
                // 添加到tail
                current.prev = head.prev;
                current.next = head;
                head.prev.next = current;
                head.prev = current;
                -- poolSize;
            }
        }
        if (ret == null) {
            // createInstance runs outside the lock, so building an object does not block other
            // callers.
            ret = createInstance();
        }

        return ret;
    }

    public void release(T object) {
        if (object == null) {
            return ;
        }

        synchronized (lock) {
            Node<T> current = null;
            // A new node is allocated only when the list is empty or its tail node still holds an
            // object.
            if (head.prev == head || head.prev.data != null) {
                current = new Node<T>();
            } else {
                current = head.prev;
                // 移除最后一个Node
                head.prev = current.prev;
                current.prev.next = head;
            }
            current.data = object;
            // 插入到head
            current.prev = head;
            current.next = head.next;
            head.next.prev = current;
            head.next = current;
            ++ poolSize;
        }
    }

    public void clear() {
        synchronized (lock) {
            while (head.next != head) {
                Node<T> current = head.next;
                if(current.data != null) {
                    onRelease(current.data);
                    current.data = null;
                }
                head.next = current.next;
                current.next.prev = head;
                // Nodes are fully unlinked, so releases after clear allocate new nodes.
                current.next = current.prev = null;
            }
            poolSize = 0;
            createCount = 0;
        }
    }

    protected abstract T createInstance();

    protected void onRelease(T object) { }
}
