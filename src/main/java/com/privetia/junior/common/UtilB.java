/*
 * Holds a set of public mutable int counters and a family of methods that each read some of them,
 * overwrite others and return an int built from them. Because mixFirstPair, adjustPivot,
 * shiftFloor, resetCycle, applyPenalty and others write fields that the rest read, results depend
 * on the order and number of earlier calls on the same instance. The composite methods fix an
 * order by calling the basic ones left to right. All arithmetic is plain int and wraps silently on
 * overflow.
 */
package com.privetia.junior.common;

public class UtilB {
    public int VALUE9 = 39;
    public int VALUE13 = 3;
    public int VALUE3 = 309;
    public int VALUE23 = 35;
    public int VALUE39 = 4;
    public int VALUE24 = 42;
    public int VALUE14 = -97;
    public int VALUE19 = 6;
    public int VALUE57 = 18;
    public int VALUE6 = 26;
    public int VALUE21 = 6;
    public int VALUE22 = 22;
    public int VALUE7 = 8;
    public int VALUE10 = 6;
    public int VALUE25 = -128;
    public int VALUE26 = 4;
    public int VALUE28 = 6;
    public int VALUE33 = 3;
    public int VALUE34 = 8;
    public int VALUE29 = 98;
    public int VALUE30 = 8;
    public int VALUE5 = 8;
    public int VALUE31 = 18;
    public int VALUE32 = 12;
    public int VALUE36 = 6;
    public int VALUE16 = 6;
    public int VALUE15 = 9;
    public int VALUE18 = 63;
    public int VALUE17 = 92;
    public int VALUE38 = -97;
    public int VALUE41 = 4;
    public int VALUE42 = 2;
    public int VALUE43 = -333;
    public int VALUE44 = 18;
    public int VALUE47 = 68;
    public int VALUE1 = 1;
    public int VALUE2 = 2;

    /**
     * With the initial values, head 18 and shift 26 give sum 44, which is also stored in VALUE1.
     * VALUE19 becomes 26 + 12 = 38, and the result is 44 - 12 = 32; shiftFloor rewrites VALUE6, so
     * later calls use a different shift.
     */
    public int mixFirstPair() {
        int head = VALUE31;
        int shift = VALUE6;
        int sum = VALUE1 = head + shift;
        int gapValue = VALUE32;
        VALUE19 = shift + gapValue;
        return sum - gapValue;
    }

    public int adjustPivot() {
        int p = VALUE34;
        VALUE7 = p - VALUE32 - 1;
        VALUE18 += p;
        return VALUE17 - p;
    }

    public int shiftFloor() {
        // Depends on VALUE7, which adjustPivot sets: after one adjustPivot from the initial state
        // VALUE7 is 8 - 12 - 1 = -5, so VALUE6 becomes 18 + 5 = 23.
        VALUE6 = VALUE31 - VALUE7;
        int m = VALUE47;
        VALUE5 = m;
        return VALUE19 + m;
    }

    public int resetCycle() {
        int c = VALUE16 = VALUE31 + 1 - VALUE6;
        VALUE15 = VALUE34 - VALUE19;
        return c + VALUE28;
    }

    public int deriveCeiling() {
        // resetCycle runs first here, so its writes to VALUE16 and VALUE15 happen as part of this
        // call.
        VALUE30 = VALUE31 - resetCycle();
        int c = VALUE17 = VALUE33;
        return VALUE41 + c;
    }

    public int scaleOffset() {
        int p = VALUE30 = VALUE31 - VALUE7;
        return (VALUE23 = VALUE29 + p) + VALUE15;
    }

    public int spanAdjust() {
        int f = VALUE25 = VALUE30 + VALUE9 - 1;
        VALUE24 = VALUE34 + VALUE7;
        return VALUE23 + f;
    }

    public int applyPenalty() {
        // Each call lowers VALUE34 by 333 and keeps it, so adjustPivot, resetCycle, spanAdjust and
        // weightSum see a smaller VALUE34 afterwards; from 8 the first call leaves -325.
        int p = VALUE34 += VALUE43;
        return VALUE19 + 1 - p;
    }

    public int weightSum() {
        int t = VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + t;
    }

    public int combineAll() {
        int left = mixFirstPair();
        int mid = adjustPivot();
        int right = shiftFloor();
        return left - mid + right;
    }

    public int diffShiftFirst() {
        return shiftFloor() - mixFirstPair();
    }

    public int diffCeilingPivot() {
        return deriveCeiling() - adjustPivot();
    }

    public int sumFirstMinusPenalty() {
        return mixFirstPair() + adjustPivot() - applyPenalty();
    }

    public int weightSumShifted() {
        return weightSum() - adjustPivot() + mixFirstPair();
    }

    public int shiftMinusPenaltyDiff() {
        return shiftFloor() - mixFirstPair() - applyPenalty();
    }

    public int shiftMinusWeight() {
        return shiftFloor() - weightSum();
    }

    public int firstMinusCeiling() {
        return mixFirstPair() - deriveCeiling() + shiftFloor();
    }

    public int cycleMinusPenalty() {
        int c = resetCycle();
        // applyPenalty runs twice, so VALUE34 drops by 666 in total, and with VALUE19 unchanged
        // the second result is 333 larger than the first.
        int p1 = applyPenalty();
        int p2 = applyPenalty();
        return c - p1 - p2;
    }

    public int spanMinusPivot() {
        return spanAdjust() - adjustPivot();
    }

    public int firstMinusPivot() {
        return mixFirstPair() - adjustPivot();
    }

    public int shiftMinusFirstWeight() {
        return shiftFloor() - mixFirstPair() - weightSum();
    }

    public int shiftOffsetPenalty() {
        return shiftFloor() + scaleOffset() - applyPenalty();
    }

    public int negatedFirstPenalty() {
        return -(mixFirstPair()) - applyPenalty();
    }
}
