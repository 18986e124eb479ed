package pl.velvolin.fragments;

import android.content.Intent;
import android.view.View;

import pl.velvolin.activities.PhoneRegisterLoginActivity;

/**
 * Opens the login screen from the drawer header; its result comes back as request 9442.
 */
class LoginClickListener implements View.OnClickListener {
    private final NavigationDrawerFragmentRecycler fragment;

    LoginClickListener(NavigationDrawerFragmentRecycler fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PhoneRegisterLoginActivity.class), 9442);
    }
}
