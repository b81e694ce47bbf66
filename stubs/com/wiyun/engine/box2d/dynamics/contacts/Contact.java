// Stand-in for the WiEngine game engine: a contact of two fixtures, jbox2d's, handed to listeners as a handle valid for one step.
package com.wiyun.engine.box2d.dynamics.contacts;

import java.util.ArrayList;

public class Contact {
	private static final ArrayList<org.jbox2d.dynamics.contacts.Contact> sContacts = new ArrayList<org.jbox2d.dynamics.contacts.Contact>();
	private final org.jbox2d.dynamics.contacts.Contact mContact;

	private Contact(org.jbox2d.dynamics.contacts.Contact contact) {
		mContact = contact;
	}

	public static Contact from(int handle) {
		return new Contact(sContacts.get(handle));
	}

	/** Called by World's listener. */
	public static int handle(org.jbox2d.dynamics.contacts.Contact contact) {
		sContacts.add(contact);
		return sContacts.size() - 1;
	}

	/** Called by World after each step. */
	public static void clear() {
		sContacts.clear();
	}

	public void setEnabled(boolean enabled) {
		mContact.setEnabled(enabled);
	}
}
