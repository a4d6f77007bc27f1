package com.samsung.android.jamutilities.dialogs;

/**
 * HelperDialog throws a HelperDialogException instead of other exceptions
 *
 */

public class HelperDialogException extends Exception {

	/**
	 * Held here because the super constructor gets no message; getMessage returns this field
	 * instead.
	 */
	private String message;
	
	/**
	 * HelperDialog throws this instead of other exceptions.
	 */
	public HelperDialogException(String message)
	{
		super();
		
		this.message = message;
	}

	@Override
	public String getMessage()
	{
		return message;
	}
}
