package com.fenvovan.billingUtil;

/**
 * Hands the outcome of an inventory query to its listener on the handler's thread.
 */
class InventoryResultTask implements Runnable {
    final InventoryRefreshTask task;
    final BillingResult result;
    final Inventory inventory;

    InventoryResultTask(InventoryRefreshTask task, BillingResult result, Inventory inventory) {
        this.task = task;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        task.listener.onInventoryQueried(result, inventory);
    }
}
