/*
 * Wraps iterators so callers can read through a collection but not change it through the wrapper.
 * Each factory method returns a private forwarding class. Traversal and index queries go straight
 * to the wrapped iterator, while every mutating operation throws UnsupportedOperationException
 * without touching it. The wrapper holds a reference to the iterator, so changes made to the
 * backing collection by other code still show through and can trip the wrapped iterator's own
 * concurrent-modification checks.
 */
package com.samsung.android.jamutilities.collections;

import java.util.Iterator;
import java.util.ListIterator;

public class CollectionUtils {
	public static <E> Iterator<E> unmodifiableIterator(Iterator<E> iterator) {
		return new UnmodifiableIterator<E>(iterator);
	}
	
	public static <E> ListIterator<E> unmodifiableListIterator(ListIterator<E> listIterator) {
		return new UnmodifiableListIterator<E>(listIterator);
	}
	
	private static class UnmodifiableIterator<E> implements Iterator<E> {
		private final Iterator<E> iterator;
		
		private UnmodifiableIterator(Iterator<E> iterator) {
			super();
			this.iterator = iterator;
		}
		
		@Override
		public boolean hasNext() {
			return this.iterator.hasNext();
		}
		
		@Override
		public E next() {
			return this.iterator.next();
		}
		
		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
	
	private static class UnmodifiableListIterator<E> implements ListIterator<E> {
		private final ListIterator<E> listIterator;
		
		private UnmodifiableListIterator(ListIterator<E> listIterator) {
			super();
			this.listIterator = listIterator;
		}

		/**
		 * add, remove and set all throw without calling the wrapped iterator, so its cursor
		 * position is left exactly as it was.
		 */
		@Override
		public void add(E object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean hasNext() {
			return this.listIterator.hasNext();
		}

		@Override
		public boolean hasPrevious() {
			return this.listIterator.hasPrevious();
		}

		@Override
		public E next() {
			return this.listIterator.next();
		}

		@Override
		public int nextIndex() {
			return this.listIterator.nextIndex();
		}

		@Override
		public E previous() {
			return this.listIterator.previous();
		}

		@Override
		public int previousIndex() {
			return this.listIterator.previousIndex();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void set(E object) {
			throw new UnsupportedOperationException();
		}
	}
}
