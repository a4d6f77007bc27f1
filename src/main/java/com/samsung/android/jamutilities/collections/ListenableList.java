/*
 * Wraps a List so that each change made through it, its sublists or its iterators calls onChanged
 * on every registered listener once the change has been applied. Reads go straight to the wrapped
 * list. The listener list is shared by reference: sublists and iterators get the same ArrayList,
 * so a listener added or removed on any of them affects all of them. Listeners only learn that
 * something changed, not what, and they run synchronously on the thread doing the mutation.
 */
package com.samsung.android.jamutilities.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class ListenableList<E> implements List<E> {
	private final List<E> list;
	/**
	 * Listeners are called in registration order. A listener must not add or remove listeners from
	 * inside onChanged, because the for-each loops over this ArrayList would then throw
	 * ConcurrentModificationException.
	 */
	private final List<OnChangeListener> listeners;
	
	public ListenableList(List<E> list) {
		super();
		
		this.list = list;
		this.listeners = new ArrayList<OnChangeListener>();
	}
	
	/**
	 * Used by subList so the view notifies the same listener collection as its parent instead of
	 * starting with an empty one.
	 */
	private ListenableList(List<E> list, List<OnChangeListener> listeners) {
		super();
		
		this.list = list;
		this.listeners = listeners;
	}
	
	/**
	 * Only remove on the returned iterator notifies the given listeners; hasNext and next just
	 * delegate.
	 */
	public static <E> Iterator<E> listenableIterator(Iterator<E> iterator, List<OnChangeListener> listeners) {
		return new ListenableIterator<E>(iterator, listeners);
	}
	
	public static <E> ListIterator<E> listenableListIterator(ListIterator<E> listIterator, List<OnChangeListener> listeners) {
		return new ListenableListIterator<E>(listIterator, listeners);
	}
	
	/**
	 * Notifies every time, since inserting at an index either changes the list or throws. An
	 * out-of-range location throws before any listener runs.
	 */
	@Override
	public void add(int location, E object) {
		this.list.add(location, object);
		
		for(OnChangeListener listener : this.listeners)
			listener.onChanged();
	}
 
	/**
	 * Notifies only when the wrapped list returns true, and no listener runs if it throws. The
	 * addAll overloads follow the same rule.
	 */
	@Override
	public boolean add(E object) {
		boolean result = this.list.add(object);
		
		if(result)
			for(OnChangeListener listener : this.listeners)
				listener.onChanged();
		
		return result;
	}
	
	@Override
	public boolean addAll(int location, Collection<? extends E> collection) {
		boolean result = this.list.addAll(location, collection);
		
		if(result)
			for(OnChangeListener listener : this.listeners)
				listener.onChanged();
		
		return result;
	}
	
	@Override
	public boolean addAll(Collection<? extends E> collection) {
		boolean result = this.list.addAll(collection);
		
		if(result)
			for(OnChangeListener listener : this.listeners)
				listener.onChanged();
		
		return result;
	}
	
	/**
	 * Duplicates are caught through contains, which uses equals, so registering the same listener
	 * twice still gives one call per change.
	 */
	public void addListener(OnChangeListener listener) {
		if(!this.listeners.contains(listener))
			this.listeners.add(listener);
	}

	/**
	 * Compares sizes because List.clear returns nothing. Clearing a list that is already empty
	 * sends no notification.
	 */
	@Override
	public void clear() {
		int previousSize = size();
		this.list.clear();
		
		if(size() != previousSize)
			for(OnChangeListener listener : this.listeners)
				listener.onChanged();
	}

	@Override
	public boolean contains(Object object) {
		return this.list.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return this.list.containsAll(collection);
	}

	/**
	 * Equality and hash code come from the wrapped list's contents, so listeners play no part in
	 * either.
	 */
	@Override
	public boolean equals(Object object) {
		return this.list.equals(object);
	}

	@Override
	public E get(int location) {
		return this.list.get(location);
	}

	@Override
	public int hashCode() {
		return this.list.hashCode();
	}

	@Override
	public int indexOf(Object object) {
		return this.list.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return this.list.isEmpty();
	}

	/**
	 * Iterators share this list's listeners, so removing through an iterator notifies exactly as
	 * remove on the list does.
	 */
	@Override
	public Iterator<E> iterator() {
		return listenableIterator(this.list.iterator(), this.listeners);
	}

	@Override
	public int lastIndexOf(Object object) {
		return this.list.lastIndexOf(object);
	}

	@Override
	public ListIterator<E> listIterator() {
		return listenableListIterator(this.list.listIterator(), this.listeners);
	}

	@Override
	public ListIterator<E> listIterator(int location) {
		return listenableListIterator(this.list.listIterator(location), this.listeners);
	}

	@Override
	public E remove(int location) {
		E result = this.list.remove(location);
		
		for(OnChangeListener listener : this.listeners)
			listener.onChanged();
		
		return result;
	}

	@Override
	public boolean remove(Object object) {
		boolean result = this.list.remove(object);
		
		if(result)
			for(OnChangeListener listener : this.listeners)
				listener.onChanged();
		
		return result;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean result = this.list.removeAll(collection);
		
		if(result)
			for(OnChangeListener listener : this.listeners)
				listener.onChanged();
		
		return result;
	}
	
	public boolean removeListener(OnChangeListener listener) {
		return this.listeners.remove(listener);
	}
	
	@Override
	public boolean retainAll(Collection<?> collection) {
		boolean result = this.list.retainAll(collection);
		
		if(result)
			for(OnChangeListener listener : this.listeners)
				listener.onChanged();
		
		return result;
	}

	/**
	 * Notifies even when the new element equals the one it replaces, since the two are never
	 * compared.
	 */
	@Override
	public E set(int location, E object) {
		E result = this.list.set(location, object);
		
		for(OnChangeListener listener : this.listeners)
			listener.onChanged();
		
		return result;
	}

	@Override
	public int size() {
		return this.list.size();
	}

	/**
	 * The sublist shares both the backing range and the listener list. For example, subList(1,
	 * 3).clear() on a five-element list leaves three elements and notifies this list's listeners
	 * once.
	 */
	@Override
	public List<E> subList(int start, int end) {
		return new ListenableList<E>(this.list.subList(start, end), this.listeners);
	}

	@Override
	public Object[] toArray() {
		return this.list.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return this.list.toArray(array);
	}
	
	private static class ListenableIterator<E> implements Iterator<E> {
		private final Iterator<E> iterator;
		private final List<OnChangeListener> listeners;
		
		private ListenableIterator(Iterator<E> iterator, List<OnChangeListener> listeners) {
			super();
			this.iterator = iterator;
			this.listeners = listeners;
		}
		
		@Override
		public boolean hasNext() {
			return this.iterator.hasNext();
		}

		@Override
		public E next() {
			return this.iterator.next();
		}

		/**
		 * Notification comes after delegation, so if the wrapped remove throws (for example
		 * IllegalStateException before any next), no listener is called.
		 */
		@Override
		public void remove() {
			this.iterator.remove();
			
			for(OnChangeListener listener : this.listeners)
				listener.onChanged();
		}
	}
	
	private static class ListenableListIterator<E> implements ListIterator<E> {
		private final ListIterator<E> listIterator;
		private final List<OnChangeListener> listeners;
		
		private ListenableListIterator(ListIterator<E> listIterator, List<OnChangeListener> listeners) {
			super();
			this.listIterator = listIterator;
			this.listeners = listeners;
		}

		@Override
		public void add(E object) {
			this.listIterator.add(object);
			
			for(OnChangeListener listener : this.listeners)
				listener.onChanged();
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
			this.listIterator.remove();
			
			for(OnChangeListener listener : this.listeners)
				listener.onChanged();
		}

		@Override
		public void set(E object) {
			this.listIterator.set(object);
			
			for(OnChangeListener listener : this.listeners)
				listener.onChanged();
		}
	}
	
	/**
	 * Takes no arguments, so a listener has to re-read the list to find out what changed.
	 */
	public static interface OnChangeListener {
		public void onChanged();
	}
}
