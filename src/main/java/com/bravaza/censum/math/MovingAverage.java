/*
 * Keeps time-stamped values in two parallel arrays used as a ring buffer. Head and tail are
 * ever-increasing counters mapped to slots by a power-of-two mask. add grows the arrays by
 * doubling when full, writes at the head, and then trims from the tail while the span from
 * timeAtPreviousTail to the newest time exceeds range. A tail that is only partly outside the
 * range is shortened, and its value is scaled in proportion. average divides the retained sum by
 * that span, giving a per-time rate rather than a mean of samples.
 */
package com.bravaza.censum.math;

import java.util.Arrays;

/**
 * <p>
 * A <code>MovingAverage</code> is designed to calculate the average within a moving time window. Unlike other types of moving average, such as a daily average or 5 day rolling daily and average,
 * a <code>MovingAverage</code> can be controlled such that it you can specify that you want to keep only the last 10 minutes, 1 hour or 8 week worth of data etc.
 * 
 * <p>
 * As an example of how this might be useful at reducing the number of data points if you have a 24 hour period with 100,000 events and want to keep only the last hour worth, you can create a
 * MovingAverage with range 1 hour and as you add data points, it will only keep the most recent hour of data.
 */
public class MovingAverage {

  /**
   * The range of the MovingAverage in time
   */
  private final double range;

  /**
   * The time at the previous tail so that we can correctly calculate the start time of the range boundary
   */
  private double timeAtPreviousTail = 0;

  /**
   * The current time values of MovingAverage
   */
  private double[] timings = new double[64];

  /**
   * The list of values that match in index to the list of times within this MovingAverage
   */
  private double[] values = new double[64];

  /**
   * The current bitmask to restrict to the range of timings and data
   */
  private int mask = 0x3F;

  /**
   * The head of the data which is the newest item
   */
  private int head = -1;

  /**
   * The tail of the data which is the oldest item. We keep this tail moving so that we only keep the most recent items within the range
   */
  private int tail = 0;

  /**
   * Creates a <code>MovingAverage</code> over the given time range.
   * 
   * @param range specifies the time range to use
   */
  public MovingAverage(double range) {

    // Written as a negation so that NaN, for which every comparison is false, is also rejected.
    if (!(range > 0))
      throw new IllegalArgumentException("range must be a positive non-zero integer");

    this.range = range;
  }

  /**
   * @return the most recent time in the list (head)
   */
  public double peekTimeHead() {
    // While empty, head is -1, and -1 & mask selects the last slot, which holds 0 at first.
    return timings[head & mask];
  }

  /**
   * @return the oldest time in the range
   */
  public double peekTimeTail() {
    return timings[tail & mask];
  }

  /**
   * <p>
   * Adds a new item to the calculation.
   * 
   * <p>
   * <strong>NOTE:</strong> The caller is responsible for ensuring that the timestamp associated with the value is in increasing order
   * 
   * @param time the time of the value
   * @param value the value that needs to contribute to the MovingAverage
   */
  public void add(double time, double value) {

    // Growing before writing keeps the new item from landing on the live tail slot.
    if (isFull())
      grow();

    // Ring buffer: head and tail only ever grow and are mapped into the arrays through the mask
    timings[++head & mask] = time;
    values[head & mask] = value;

    while (peekTimeHead() - timeAtPreviousTail > range) {
      // The tail lies wholly outside the range, so drop it
      if (peekTimeHead() - peekTimeTail() >= range) {
        // The dropped item's time becomes the start of the span that span() and the loop condition
        // measure from.
        timeAtPreviousTail = peekTimeTail();
        tail++;
        continue;
      }
      // 0 < portion <= 1. Describes how much of the peekTimeTail -> previous peak time range to discard
      final double portion = (range - (peekTimeHead() - peekTimeTail())) / (peekTimeTail() - timeAtPreviousTail);
      // The span now starts at the range boundary, where the kept part of the tail begins
      timeAtPreviousTail = peekTimeHead() - range;
      // We now divy up the value linearly based on the proportion of the range time us the current total
      values[tail & mask] = values[tail & mask] * portion;
      // At most one partial trim happens per add.
      break;
    }

  }

  /**
   * Calculates the average over the range of values that we are retaining
   */
  public double average() {
    double sum = 0.0;
    // The loop runs over the logical counters, so wrap-around is handled by the mask. When empty,
    // both sum and span are 0, and the result is NaN.
    for (int i = tail; i <= head; i++)
      sum += values[i & mask];

    return sum / span();
  }

  public boolean isEmpty() {
    // Head starts at -1 and tail at 0, so a new instance is empty.
    return tail - 1 == head;
  }

  public boolean isFull() {
    // Example: tail 0 and head 63 with 64 slots means every slot is live.
    return head - tail == values.length - 1;
  }

  public boolean isReady() {
    // timeAtPreviousTail stays 0 until the first tail is dropped, so early readiness is measured
    // from time 0.
    return span() >= range;
  }

  private double span() {

    if (isEmpty())
      return 0;

    return peekTimeHead() - timeAtPreviousTail;
  }

  private void grow() {
    // Example: mask 0x3F becomes 0x7F, matching the capacity going from 64 to 128.
    final int newMask = (mask << 1) + 1;
    final double[] newTimings = new double[timings.length << 1];
    final double[] newValues = new double[values.length << 1];
    // Re-place the live items so they stay reachable through the new mask
    for (int i = tail; i <= head; i++) {
      newTimings[i & newMask] = timings[i & mask];
      newValues[i & newMask] = values[i & mask];
    }
    timings = newTimings;
    values = newValues;
    mask = newMask;
  }
}
