/*
 * Agenda section: the fixed fragment_agenda layout, inflated fresh each time the view is created;
 * the container only lends its layout parameters and is not attached to.
 */
package com.calvavel.airtelconnect.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvavel.airtelconnect.R;

public class AgendaFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_agenda, container, false);
	}

}
