/*
 * Shows gift notices in two stacked item views and batches gifts that share a sender and gift id.
 * addGift does one of three things: it appends to an active per-key queue, merges into a waiting
 * entry, or queues a new key. assignSlots then promotes waiting keys into at most two active
 * queues and binds each one to a free slot index. It starts one SlotWorker per binding on a thread
 * pool created when first needed. Each worker pops one gift at a time, posts it with its slot
 * index to the handler and pauses; when its queue is empty it unbinds the slot, posts a clear
 * message and calls assignSlots again.
 */
package com.fenvovan.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvovan.model.KtvGiftInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GiftTipView extends LinearLayout{
    /**
     * Number of item views and of keys that can be active at once; both initViews and assignSlots
     * bound their loops by it.
     */
    private final int slotCount = 2;
    /**
     * Active keys mapped to the FIFO of gifts still to display; assignSlots only creates entries
     * while fewer than slotCount exist.
     */
    private Map<String,List<KtvGiftInfo>> giftQueues;
    /**
     * Waiting keys in arrival order; assignSlots always takes from the front.
     */
    private List<String> pendingKeys;
    /**
     * One merged gift per waiting key; its count accumulates repeat sends until the key becomes
     * active.
     */
    private Map<String,KtvGiftInfo> pendingGifts;
    /**
     * Slot index to the active key shown there; an absent index means the slot is free.
     */
    private SparseArray<String> slotKeys;
    List<GiftTipSlot>  itemViews;
    /**
     * The Handler(Callback) constructor binds to the creating thread's looper, so worker posts are
     * handled there: what 0 carries a slot and a gift, what 1 a slot to clear.
     */
    private Handler handler = new Handler(new GiftTipHandlerCallback(this));

    private ExecutorService executor;
    final Object lock = new Object();
    /**
     * Set on detach and cleared on attach; workers leave their loop once they see it set.
     */
    private boolean released;

    public GiftTipView(Context context) {
        super(context);
        initViews();
    }

    public GiftTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Joins sender and gift id, e.g. sender 12 and gift 7 give "12_7"; a null gift gives null,
     * which addGift rejects.
     */
    private String keyOf(KtvGiftInfo gift) {
        return gift != null ? gift.senderId + "_" + gift.giftId : null;
    }

    public synchronized void addGift(KtvGiftInfo ktvGiftInfo) {
        synchronized (lock) {
            if(ktvGiftInfo != null){
                String giftKey= keyOf(ktvGiftInfo);
                if(TextUtils.isEmpty(giftKey)){
                    return;
                }
                // If the key is active, the gift is appended for its worker. If it is waiting,
                // only the count is added: waiting count 3 plus a new count 2 leaves one waiting
                // gift of count 5, and that first object is the one changed.
                if(giftQueues.containsKey(giftKey)){
                    List<KtvGiftInfo> queue = giftQueues.get(giftKey);
                    if(queue==null) {
                        queue = Collections.synchronizedList(new ArrayList<KtvGiftInfo>());
                        giftQueues.put(giftKey,queue);
                    }
                    queue.add(ktvGiftInfo);
                }else if(pendingGifts.containsKey(giftKey)){
                    pendingGifts.get(giftKey).count +=ktvGiftInfo.count;
                }else{
                    pendingGifts.put(giftKey,ktvGiftInfo);
                    if(!pendingKeys.contains(giftKey)){
                        pendingKeys.add(giftKey);
                    }
                }

                assignSlots();
            }
        }

    }

    /**
     * Returns the lowest slot index with no key bound, or 0 when every slot is bound.
     */
    private int getBestIndex(){
        int index=0;
        for(int i=0;i<slotCount;i++){
            if( slotKeys.indexOfKey(i)<0){
               index=i;
               break;
            }
        }
        return index;
    }

    private void assignSlots(){
        synchronized (lock) {
            // Promotes waiting keys in arrival order until two queues are active; a key whose
            // waiting gift is missing is dropped.
            while( giftQueues.size() <slotCount &&pendingKeys.size() >0){
                String keyNew= pendingKeys.remove(0);
                if(!TextUtils.isEmpty(keyNew)&&pendingGifts.containsKey(keyNew)){
                    KtvGiftInfo ktvGiftInfo = pendingGifts.remove(keyNew);
                    List<KtvGiftInfo> queue = Collections.synchronizedList(new ArrayList<KtvGiftInfo>());
                    queue.add(ktvGiftInfo);
                    giftQueues.put(keyNew,queue);
                }
            }

            // Binds each active key that has no slot yet and starts one worker for it; keys
            // already bound keep their running worker.
            if( slotKeys.size() <slotCount && giftQueues.size() >0) {
                Set<Map.Entry<String, List<KtvGiftInfo>>> giftsEntries = giftQueues.entrySet();
                for (Map.Entry<String, List<KtvGiftInfo>> entry : giftsEntries) {
                    String key = entry.getKey();
                    if( slotKeys.indexOfValue(key)<0){
                        int nIndex = getBestIndex();
                        slotKeys.put(nIndex, key);
                        // The pool is built on first need, and again after a detach has nulled it,
                        // with one thread more than the processor count.
                        if (executor == null) {
                                int numCpu = Runtime.getRuntime().availableProcessors();
                                executor = Executors.newFixedThreadPool(numCpu + 1);
                        }
                        Runnable worker = new SlotWorker(nIndex);
                        executor.execute(worker);
                    }
                }

            }
        }
    }


    private void initViews() {
        setOrientation(VERTICAL);
        pendingKeys = Collections.synchronizedList(new ArrayList<String>());
        pendingGifts = Collections.synchronizedMap(new HashMap<String, KtvGiftInfo>());
        giftQueues = Collections.synchronizedMap(new HashMap<String, List<KtvGiftInfo>>());
        itemViews = new ArrayList<GiftTipSlot>();
        slotKeys = new SparseArray<>();
        // Both item views exist from the start, hidden, and a slot index equals the view's child
        // order.
        for (int i = 0; i < slotCount; i++) {
            GiftTipItemView v = new GiftTipItemView(getContext());
            v.setVisibility(View.INVISIBLE);
            itemViews.add(v);
            addView(v);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (lock) {
            // Lets workers run again after re-attach; the next assignSlots rebuilds the pool.
            released = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }
    private void releaseResources(){
        synchronized (lock) {
            released = true;
            if (executor != null && !executor.isShutdown()) {
                // shutdownNow interrupts sleeping workers; the released flag and the cleared slot
                // table then end their loops.
                executor.shutdownNow();
                executor = null;
            }
            if (pendingGifts != null) {
                pendingGifts.clear();
            }
            if (giftQueues != null) {
                giftQueues.clear();
            }
            if (pendingKeys != null) {
                pendingKeys.clear();
            }
            if (slotKeys != null) {
                slotKeys.clear();
            }
        }

    }


    public class SlotWorker implements Runnable{
        public int slot;
        public SlotWorker(int nSlot) {
            slot = nSlot;
        }

        @Override
        public void run() {
            while (!released) {
                String strKey = "";
                synchronized (lock) {
                    strKey = slotKeys.get(slot);
                }
                // The slot table was cleared or this slot was unbound, so this worker has nothing
                // left to show.
                if(TextUtils.isEmpty(strKey)) {
                    break;
                }
                List<KtvGiftInfo> queue;
                synchronized (lock) {
                    queue = giftQueues.get(strKey);
                    // Empty queue: the key and slot are freed, the handler is told to clear the
                    // slot, and a waiting key may take it. The lock is already held here, and
                    // assignSlots takes it again reentrantly.
                    if (queue == null || queue.size() == 0) {
                        giftQueues.remove(strKey);
                        slotKeys.remove(slot);
                        Message message=handler.obtainMessage();
                        message.what=1;
                        message.arg1=slot;
                        handler.sendMessage(message);
                        assignSlots();
                        break;
                    }
                    KtvGiftInfo ktvGiftInfo = queue.remove(0);
                    if (ktvGiftInfo != null) {
                        Message message=handler.obtainMessage();
                        message.what=0;
                        message.arg1=slot;
                        message.obj=ktvGiftInfo;
                        handler.sendMessage(message);
                    }
                }

                // shorter pause while more gifts of the same kind are queued
                if (queue.size() > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // After the last gift the slot waits three seconds before the next pass
                        // finds the queue empty and frees it; three gifts appear at 0, 1 and 2
                        // seconds, and the slot clears at about 5.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}
