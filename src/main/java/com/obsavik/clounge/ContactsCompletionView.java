/*
 * A token input field for recipients that draws each chosen Person as a small view and turns free
 * text into a Person when no suggestion was picked.
 */
package com.obsavik.clounge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;

public class ContactsCompletionView extends TokenCompleteTextView {

	public ContactsCompletionView(Context context) {
		super(context);
	}

	public ContactsCompletionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View getViewForObject(Object object) {

		Person p = (Person)object;

		LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view;
		// Access kinds "A" and "U" use the contact layout, "B" the address-book layout, and
		// anything else the department layout.
		if(p.getAccessKind().equals("A") || p.getAccessKind().equals("U")) {
			view = (LinearLayout) l.inflate(R.layout.contact_token, (ViewGroup)ContactsCompletionView.this.getParent(), false);
		} else if(p.getAccessKind().equals("B")){
			view = (LinearLayout) l.inflate(R.layout.contact_addressbook, (ViewGroup)ContactsCompletionView.this.getParent(), false);
		} else {
			view = (LinearLayout) l.inflate(R.layout.contact_dept, (ViewGroup)ContactsCompletionView.this.getParent(), false);
		}

		// Shows the email instead when the name is null or empty.
		if(p.getName() == null || p.getName().equals("")){
			((TextView)view.findViewById(R.id.name)).setText(p.getEmail());
		} else {
			((TextView)view.findViewById(R.id.name)).setText(p.getName());
		}

		return view;
	}

	@Override
	protected Object defaultObject(String completionText) {
		// Simple guess whether the text is an email address or not
		int index = completionText.indexOf('@');
		// Text without '@' becomes both the name and, with spaces removed plus a fixed domain, the
		// email ("ab cd" gives "abcd@…"). Text with '@' keeps the part before it as the name and
		// the whole text as the email.
		if (index == -1) {
			return new Person(completionText, completionText.replace(" ", "") + "@example.com", "A",0, 0, null);
		} else {
			return new Person(completionText.substring(0, index), completionText, "A",0, 0, null);
		}
	}

}
