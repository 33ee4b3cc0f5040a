/*
 * Records a history of int values as nested levels, each level a stack in a ten-slot array indexed
 * by level. push adds to the current level, pushLevel opens the next level seeded with one value,
 * and pop or goBack step back and return the value left on top through peek. The level and
 * topIndex fields are shared by every method and decide what canGoBack reports.
 */
package cn.garmevio.pMix.account.base;

import java.util.Stack;

public class IntStackHistory {
    private Stack<Integer>[] stacks = new Stack[10];
    private int level = 0;
    private int topIndex;

    public IntStackHistory() {
        Stack<Integer> cleans = new Stack<Integer>();
        cleans.clear();
    }

    /**
     * Gives 0 when no stack has ever been created at the current level.
     */
    private int peek() {
        int top;
        if (this.stacks[this.level] != null) {
            this.topIndex = this.stacks[this.level].size() - 1;
            top = this.stacks[this.level].get(this.topIndex).intValue();
        } else {
            top = 0;
        }
        return top;
    }

    public void push(int value) {
        if (this.stacks[this.level] == null) {
            this.stacks[this.level] = new Stack<Integer>();
        }
        this.stacks[this.level].push(Integer.valueOf(value));
        this.topIndex = this.stacks[this.level].size() - 1;
    }

    /**
     * Clears any values left at this level by an earlier branch before seeding it.
     */
    public void pushLevel(int value) {
        this.level++;
        if (this.stacks[this.level] == null) {
            this.stacks[this.level] = new Stack<Integer>();
        }
        this.stacks[this.level].clear();
        this.stacks[this.level].push(Integer.valueOf(value));
        this.topIndex = this.stacks[this.level].size() - 1;
    }

    /**
     * topIndex above 0 means the current level holds at least two values.
     */
    public boolean canGoBack() {
        return this.level > 0 || this.topIndex > 0;
    }

    public int pop() {
        if (this.stacks[this.level].size() == 0) {
            this.level--;
        }
        this.stacks[this.level].pop();
        this.topIndex = this.stacks[this.level].size() - 1;
        if (this.topIndex < 0 && this.level > 0) {
            this.level--;
        }
        return peek();
    }

    public int goBack() {
        int top;
        if (this.level > 0) {
            this.stacks[this.level].clear();
            this.level--;
            top = peek();
        } else {
            top = 0;
        }
        return top;
    }
}
