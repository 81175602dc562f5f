/*
 * Keeps back and forward histories of section names by listening to the bus. onChange compares
 * each new section with the heads of both stacks to tell a back step, a forward step and a fresh
 * visit apart. canMove and getMove only inspect a stack, so a caller moves by publishing the
 * peeked name.
 */
package com.bravaza.censum.view.sections;

import java.util.Stack;

public class ViewTimeline implements SectionChangeListener {

	private final Stack<String>	backStack	= new Stack<String>();
	private final Stack<String>	forwardStack	= new Stack<String>();

    public enum Direction {
        BACK, FORWARD
    }

    private String current;

    public ViewTimeline() {
		SectionChangeBus.INSTANCE.subscribe(this);
    }

    public boolean canMove(Direction direction) {
        Stack<String> stack = getStack(direction);
        return !stack.isEmpty();
    }

    public String getMove(Direction direction) {
        Stack<String> stack = getStack(direction);
        // Peeks without popping. On an empty stack this throws, so canMove must be checked first.
        return stack.peek();
    }

    private Stack<String> getStack(Direction direction) {
        return direction == Direction.BACK ? backStack : forwardStack;
    }

    public void onChange(Object origin, String sectionName) {
		if(sectionName.equals(current)){
			return;
		}

		// Is our arrival in the backstack or the forwardstack?
		String previous = current;
		current = sectionName;

		// Let's not start a forwardstack from nothing
		if(previous == null)
			return;

		if (hasHead(sectionName, backStack)) {
			// Only a change published with this timeline as its origin counts as a step back. E.g.
			// with history A, B and current C, publishing B leaves back [A] and forward [C]; from
			// any other origin B is a fresh visit, leaving back [A, B, C].
			if (origin == this) {
				backStack.pop();
				forwardStack.push(previous);
			} else {
				backStack.push(previous);
				forwardStack.clear();
			}
		} else {
			backStack.push(previous);
			// A destination matching the forward head is a forward step and consumes that entry;
			// any other destination drops the forward history.
			if (hasHead(sectionName, forwardStack)) {
				forwardStack.pop();
			} else {
				forwardStack.clear();
			}
		}

	}

	private static boolean hasHead(String section, Stack<String> stack) {
		return !stack.isEmpty() && section.equals(stack.peek());
	}
}
