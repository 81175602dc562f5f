/*
 * The CMS free list statistics printed with a collection (PrintFLSStatistics): total free space,
 * largest chunk, number of blocks, average block size and tree height.
 */
package com.bravaza.censum.event.generational;

public class BinaryTreeDictionary {

    private final long totalFreeSpace;
    private final long maxChunkSize;
    private final int numberOfBlocks;
    private final long averageBlockSize;
    private final int treeHeight;

    public BinaryTreeDictionary(long totalFreeSpace, long maxChunkSize, int numberOfBlocks, long averageBlockSize, int treeHeight) {
        this.totalFreeSpace = totalFreeSpace;
        this.maxChunkSize = maxChunkSize;
        this.numberOfBlocks = numberOfBlocks;
        this.averageBlockSize = averageBlockSize;
        this.treeHeight = treeHeight;
    }

    public long getTotalFreeSpace() {
        return totalFreeSpace;
    }

    public long getMaxChunkSize() {
        return maxChunkSize;
    }

    public int getNumberOfBlocks() {
        return numberOfBlocks;
    }

    public long getAverageBlockSize() {
        return averageBlockSize;
    }

    public int getTreeHeight() {
        return treeHeight;
    }
}
