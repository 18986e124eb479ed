/*
 * Runs a Facebook login that asks for the email read permission, inside nested fragments. The
 * activity initializes the SDK and adds a container fragment, whose view is a FrameLayout with id
 * 555. That container then places the login fragment inside it as a child. Results reach the
 * container and go to ActivityResultHelper.dispatch, while the login fragment forwards its own
 * results to the SDK callback manager. Its success, cancel and error callbacks do nothing.
 */
package pl.velvolin.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import pl.norravia.android.result.ActivityResultHelper;

public class FbTest extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before any fragment can use LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        if (savedInstanceState == null)
        {
            FacebookContainerFragment fcf = new FacebookContainerFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fcf).commit();
        }
    }

    public static class FacebookContainerFragment extends Fragment
    {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            FrameLayout frameLayout = new FrameLayout(getActivity());
            // The child transaction in onActivityCreated adds to this same id, so the two values
            // must match.
            frameLayout.setId(555);
            return frameLayout;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            // The child is added only on first creation; after a recreation the child fragment
            // manager restores it.
            if (savedInstanceState == null)
            {
                FacebookLoginFragment flf = new FacebookLoginFragment();
                getChildFragmentManager().beginTransaction().add(555, flf).commit();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            super.onActivityResult(requestCode, resultCode, data);
            ActivityResultHelper.dispatch(this, requestCode, resultCode, data);
        }
    }

    public static class FacebookLoginFragment extends Fragment
    {
        /**
         * Created in onActivityCreated and null before that, which is why onActivityResult checks
         * it.
         */
        CallbackManager facebookCallbackManager;

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            facebookCallbackManager = CallbackManager.Factory.create();

            // Login starts every time onActivityCreated runs, including after a recreation, and a
            // new callback manager is made each time.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));

            LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>()
            {
                @Override
                public void onSuccess(LoginResult loginResult)
                {
                }

                @Override
                public void onCancel()
                {
                }

                @Override
                public void onError(FacebookException error)
                {
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            super.onActivityResult(requestCode, resultCode, data);
            // Results that arrive before onActivityCreated has set the manager are dropped.
            if (facebookCallbackManager != null)
            {
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
