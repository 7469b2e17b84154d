package com.fr.bitmap.color;

/**
 * An item with the number of times it was counted; starts at 1.
 */
public class CountedItem<E> {

	private final E item;
	private int count = 1;

	public CountedItem(E item) {
		this.item = item;
	}

	public E getItem() {
		return item;
	}

	public int getCount() {
		return count;
	}

	public void increment() {
		count++;
	}

	public void decrement() {
		count--;
	}
}
