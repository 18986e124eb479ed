package pl.velvolin.fragments;

import android.content.Intent;
import android.view.View;

import pl.velvolin.activities.PhoneRegisterLoginActivity;

/**
 * Opens the registration screen from the drawer header; its result comes back as request 9442.
 */
class RegisterClickListener implements View.OnClickListener {
    private final NavigationDrawerFragmentRecycler fragment;

    RegisterClickListener(NavigationDrawerFragmentRecycler fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PhoneRegisterLoginActivity.class).putExtra(PhoneRegisterLoginActivity.EXTRA_REGISTER, true), 9442);
    }
}
