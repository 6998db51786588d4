/*
 * Holds one contact's name, email, access kind, two int keys and an extra object, all set once by
 * the constructor; only the three strings can be read back, through getters.
 */
package com.obsavik.clounge;

/**
 * A contact shown as a token in ContactsCompletionView.
 */
public class Person {
	private String name;
	private String email;
	private String accessKind;
	private int key;
	private int subKey;
	private Object extra;

	public Person(String name, String email, String accessKind, int key, int subKey, Object extra) {
		this.name = name;
		this.email = email;
		this.accessKind = accessKind;
		this.key = key;
		this.subKey = subKey;
		this.extra = extra;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getAccessKind() {
		return accessKind;
	}
}
