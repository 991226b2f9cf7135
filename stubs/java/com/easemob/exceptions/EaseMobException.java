// Stand-in for the EaseMob IM SDK (no registry serves it): its checked exception.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
