package com.elnenor.resourcelibs;

/**
 * Interface defining common collection operations for resource types
 */
@SuppressWarnings("unused")
public interface ResourceCollection<ResType, ResArrType>
{
	/**
	 * Create a new instance of the collection type
	 */
	ResArrType create();

	/**
	 * Add an item to the collection
	 */
	boolean add(ResArrType arr, ResType res);

	/**
	 * Get the size of the collection
	 */
	int size(ResArrType arr);
}
