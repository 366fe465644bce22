/*
 * Collects list operations and applies them to a ListBackend in batches, then reports one merged
 * change. enqueue hands each operation to an EventDelayController built with a batch limit of 10
 * and a 1000 ms interval, which delivers pending operations back as lists. For each list, the
 * listener applies the operations to the backend in order. It gathers the returned ChangeRanges
 * along with the items actually inserted or removed, then calls changeNotifier once. flush asks
 * the controller to emit pending operations immediately.
 */
package com.alibaba.android.mozisdk.tools

import taurus.ChangeRange
import taurus.EventDelayController
import taurus.ListChangeListener

/**
 * Proxy object that protects an underlying list by throttling all change events.
 *
 * @param T Type of contained objects.
 */
class ThrottleListProxy<T>(
    tag: String?,
    private val listImpl: ListBackend<T>,
    private val changeNotifier: ListChangeListener<T>
) {

    /**
     * The listener is an inner class so it can reach listImpl and the private apply methods.
     */
    private val throttler: EventDelayController<Operation<T>> =
        EventDelayController<Operation<T>>(
            tag, MAX_BATCH_SIZE, THROTTLE_INTERVAL_MS,
            ThrottleBatchEventListener()
        )

    private inner class ThrottleBatchEventListener :
        EventDelayController.EventBatchListener<Operation<T>> {

        override fun onEvents(opList: List<Operation<T>>) {

            processOperations(opList)

            // The ranges from every operation in the batch are merged here, so listeners get one
            // notification per batch rather than one per operation.
            val finalChanges = ChangeRange()
            val insertedItems = ArrayList<T>()
            val removedItems = ArrayList<T>()

            for (op in opList) {
                when (op.type) {
                    OpType.Insert -> {
                        // A batch insert applies its items one at a time. An item whose insert
                        // returns no ranges is left out of insertedItems.
                        if (op is BatchOperation) {
                            @Suppress("UNCHECKED_CAST") val batchInsert: BatchOperation<T> =
                                op as BatchOperation<T>
                            for (item in batchInsert.items) {
                                val change: ChangeRange = insert(item)
                                if (change.hasRanges()) {
                                    finalChanges.addAll(change)
                                    insertedItems += item
                                }
                            }
                        } else {
                            @Suppress("UNCHECKED_CAST") val insertOp: ItemOperation<T> =
                                op as ItemOperation<T>
                            val change: ChangeRange = insert(insertOp.item)
                            if (change.hasRanges()) {
                                finalChanges.addAll(change)
                                insertedItems += insertOp.item
                            }
                        }

                    }
                    // Removes follow the same rule as inserts: only items whose removal reports a
                    // range reach removedItems.
                    OpType.Remove -> {
                        if (op is BatchOperation) {
                            @Suppress("UNCHECKED_CAST") val batchRemove: BatchOperation<T> =
                                op as BatchOperation<T>
                            for (item in batchRemove.items) {
                                val change: ChangeRange = remove(item)
                                if (change.hasRanges()) {
                                    finalChanges.addAll(change)
                                    removedItems += item
                                }
                            }
                        } else {
                            @Suppress("UNCHECKED_CAST") val removeOp: ItemOperation<T> =
                                op as ItemOperation<T>
                            val change: ChangeRange = remove(removeOp.item)
                            if (change.hasRanges()) {
                                finalChanges.addAll(change)
                                removedItems += removeOp.item
                            }
                        }
                    }
                    // Adjust and Sort add ranges but never add to the inserted or removed lists.
                    // Adjust must arrive as an ItemOperation, because the cast throws
                    // ClassCastException for a BatchOperation.
                    OpType.Adjust -> {
                        val change: ChangeRange =
                            adjust((op as ItemOperation<T>).item)
                        finalChanges.addAll(change)
                    }
                    OpType.Sort -> {
                        finalChanges.addAll(sort())
                    }
                    else -> {
                    }
                }
            }
            // If no operation changed anything, for example a batch that only removes absent
            // items, no notification is sent.
            if (finalChanges.hasRanges()) {
                changeNotifier.onListChanged(finalChanges, insertedItems, removedItems)
            }
        }
    }

    /**
     * A null operation is ignored. Operation constructors are internal, so only code in this
     * module can create operations.
     */
    fun enqueue(op: ItemOperation<T>?) {
        if (op != null) {
            throttler.onEvent(op)
        }
    }

    fun flush() {
        throttler.emitNow()
    }

    //Internal (applied) list operations
    private fun insert(item: T): ChangeRange {
        return listImpl.insert(item)
    }

    private fun remove(item: T): ChangeRange {
        return listImpl.remove(item)
    }

    private fun adjust(item: T): ChangeRange {
        return listImpl.adjust(item)
    }

    private fun sort(): ChangeRange {
        return listImpl.sort()
    }

    private fun processOperations(operations: List<Operation<T>>) {}

    /**
     * Each method reports the positions it changed as a ChangeRange. An empty range means no
     * change, which decides whether the item is reported to the notifier.
     */
    interface ListBackend<T> {
        fun sort(): ChangeRange

        fun insert(item: T): ChangeRange

        fun remove(item: T): ChangeRange

        fun adjust(item: T): ChangeRange
    }

    abstract class Operation<T> internal constructor(val type: OpType) {
        override fun toString(): String {
            return type.toString()
        }
    }

    class ItemOperation<T> internal constructor(type: OpType, val item: T) : Operation<T>(type)

    class BatchOperation<T> internal constructor(type: OpType, val items: List<T>) :
        Operation<T>(type)

    enum class OpType {
        Insert, Remove, Adjust, Sort
    }

    companion object {
        /**
         * Values handed to the controller: the interval in milliseconds and the batch limit.
         */
        private const val THROTTLE_INTERVAL_MS = 1000
        private const val MAX_BATCH_SIZE = 10
    }
}
