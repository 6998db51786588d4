/*
 * Robolectric tests for ContactsCompletionView placed in a bare Activity: how typed text becomes a
 * Person token, and how token views differ by access kind.
 */
package com.obsavik.clounge;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsCompletionViewTest {
	ContactsCompletionView view;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new ContactsCompletionView(activity);
		activity.setContentView(view);
	}

	/**
	 * Appending a comma is expected to finish the token; the newest Person is the last of
	 * getObjects().
	 */
	Person complete(String text) {
		view.append(text);
		view.append(",");
		return (Person) view.getObjects().get(view.getObjects().size() - 1);
	}

	@Test
	public void typedTextBecomesPerson() {
		// A plain name gets an email made of the name without spaces plus "@example.com", and kind
		// "A"; an address gives the part before "@" as name.
		Person p = complete("Jane Doe");
		assertEquals("Jane Doe", p.getName());
		assertEquals("JaneDoe@example.com", p.getEmail());
		assertEquals("A", p.getAccessKind());
		p = complete("jane@mail.org");
		assertEquals("jane", p.getName());
		assertEquals("jane@mail.org", p.getEmail());
	}

	int background(View chip) {
		return ((ColorDrawable) chip.getBackground()).getColor();
	}

	@Test
	public void chipLayoutFollowsKindAndShowsEmailWithoutName() {
		View a = view.getViewForObject(new Person("Ann", "ann@x.org", "A", 0, 0, null));
		View u = view.getViewForObject(new Person("Uma", "uma@x.org", "U", 0, 0, null));
		View b = view.getViewForObject(new Person("Bob", "bob@x.org", "B", 0, 0, null));
		View d = view.getViewForObject(new Person("", "dept@x.org", "D", 0, 0, null));
		// Kinds "A" and "U" share a background while "B" and "D" each get their own; an empty name
		// shows the email instead.
		assertEquals(background(a), background(u));
		assertNotEquals(background(a), background(b));
		assertNotEquals(background(a), background(d));
		assertNotEquals(background(b), background(d));
		assertEquals("Ann", ((TextView) a.findViewById(R.id.name)).getText().toString());
		assertEquals("dept@x.org", ((TextView) d.findViewById(R.id.name)).getText().toString());
	}
}
