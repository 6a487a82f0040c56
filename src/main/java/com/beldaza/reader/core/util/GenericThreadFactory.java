/*
 * Thread factory that names each thread with a counter starting at 1, such as
 * "GenericAsyncTaskExecutor Thread #1"; the atomic counter gives concurrent calls distinct
 * numbers.
 */
package com.beldaza.reader.core.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class GenericThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount;

    public GenericThreadFactory() {
        this.threadCount = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "GenericAsyncTaskExecutor Thread #" + this.threadCount.getAndIncrement());
    }

}
