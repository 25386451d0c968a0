package com.BribeRel;

/**
 * Holds a state name; subclasses supply the value through the constructor.
 */
public abstract class PlayerState {
	protected String state;

	public PlayerState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}
}
